/*
 * Binder callback contract for connection status and device info; the proxy sends these calls and
 * the Stub receives them.
 */
package com.quasavex.picovrlib.hummingbird;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IHBAIDLServiceCallback extends IInterface
{
  public abstract void feedbackConnectStatus(int connectStatus)
    throws RemoteException;

  public abstract void feedbackDeviceInfo(String deviceName, String macAddress, int deviceType)
    throws RemoteException;
}
