/*
 * Declares the binder calls a client uses to read a controller's orientation, motion and keys, to
 * drive scanning, connecting and firmware upgrade, to query versions and device type, and to
 * register for callbacks. Each method throws RemoteException because the call may cross into the
 * service's process and fail if that process dies.
 */
package com.quasavex.picovrlib.hummingbird;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the HummingBird controller service; transaction codes are fixed by the
 * proxy and the stub.
 */
public abstract interface HummingBirdAIDLService extends IInterface
{
  public abstract float[] getHBSensorState()
    throws RemoteException;

  public abstract int[] getHBKeyEvent()
    throws RemoteException;

  public abstract int getConnectionState()
    throws RemoteException;

  public abstract void resetHBSensor()
    throws RemoteException;

  public abstract String getConnectDeviceMac()
    throws RemoteException;

  public abstract void scanBleDevice(boolean enable)
    throws RemoteException;

  public abstract int getServicePID()
    throws RemoteException;

  public abstract void connectHummingBird(String macAddr)
    throws RemoteException;

  public abstract void disconnectHummingBird()
    throws RemoteException;

  public abstract float[] getAngularVelocity()
    throws RemoteException;

  public abstract float[] getAcceleration()
    throws RemoteException;

  public abstract void setDisconnectManuallyFlag(boolean disconnect)
    throws RemoteException;

  /**
   * The path is opened by the service's process, not the caller's, so the file must be readable
   * from there.
   */
  public abstract void setBinPath(String binPath, boolean softVersion)
    throws RemoteException;

  public abstract boolean startUpgrade()
    throws RemoteException;

  public abstract boolean stopUpgrade()
    throws RemoteException;

  public abstract String getBLEImageType()
    throws RemoteException;

  public abstract long getBLEVersion()
    throws RemoteException;

  public abstract String getFileImageType()
    throws RemoteException;

  public abstract long getFileVersion()
    throws RemoteException;

  public abstract int getScanState()
    throws RemoteException;

  /**
   * The callback is itself a binder object, which lets the service call back into the client's
   * process; the same object is what unregisterCallback takes to stop those calls.
   */
  public abstract void registerCallback(IHBAIDLServiceCallback cb)
    throws RemoteException;

  public abstract void unregisterCallback(IHBAIDLServiceCallback cb)
    throws RemoteException;

  public abstract int getHbHandness()
    throws RemoteException;

  public abstract String getHBServiceVersion()
    throws RemoteException;

  public abstract int getHBServiceVersionCode()
    throws RemoteException;

  public abstract void setPlatformType(int platformType)
    throws RemoteException;

  public abstract void setPlatformAbility(int type, int ability)
    throws RemoteException;

  public abstract int getTriggerKeyEvent()
    throws RemoteException;

  public abstract int getTemperature()
    throws RemoteException;

  public abstract int getDeviceType()
    throws RemoteException;

  public abstract void setBootReconnect()
    throws RemoteException;

  public abstract String getControllerVersion()
    throws RemoteException;
}
