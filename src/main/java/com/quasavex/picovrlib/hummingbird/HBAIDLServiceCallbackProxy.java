/*
 * Client side of the callback interface: each call packs its arguments into a Parcel after the
 * interface token, sends them through the wrapped IBinder under a transaction code, and rethrows
 * any exception the remote side wrote into the reply. Codes 1 and 2 and the argument order must
 * match what the Stub's onTransact reads.
 */
package com.quasavex.picovrlib.hummingbird;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class HBAIDLServiceCallbackProxy
  implements IHBAIDLServiceCallback
{
  private IBinder remote;

  HBAIDLServiceCallbackProxy(IBinder remote)
  {
    this.remote = remote;
  }

  @Override
  public final IBinder asBinder()
  {
    return this.remote;
  }

  @Override
  public final void feedbackConnectStatus(int connectStatus)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.IHBAIDLServiceCallback");
      data.writeInt(connectStatus);
      // Flags 0 makes this a blocking two-way call, so the caller waits until the reply parcel is
      // filled.
      this.remote.transact(1, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      // Both parcels return to the pool even when transact or readException throws.
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void feedbackDeviceInfo(String deviceName, String macAddress, int deviceType)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.IHBAIDLServiceCallback");
      data.writeString(deviceName);
      data.writeString(macAddress);
      data.writeInt(deviceType);
      this.remote.transact(2, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
