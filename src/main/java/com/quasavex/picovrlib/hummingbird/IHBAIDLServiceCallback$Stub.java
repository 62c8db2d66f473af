/*
 * Receiving side of the callback interface. A subclass implements the two methods, and onTransact
 * turns incoming transactions into calls to them. asInterface returns the local object when the
 * binder is in the same process and otherwise wraps it in the proxy.
 */
package com.quasavex.picovrlib.hummingbird;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IHBAIDLServiceCallback$Stub extends Binder
  implements IHBAIDLServiceCallback
{
  public IHBAIDLServiceCallback$Stub()
  {
    // Registering the descriptor lets queryLocalInterface in asInterface find this object for
    // callers in the same process.
    attachInterface(this, "com.quasavex.picovrlib.hummingbird.IHBAIDLServiceCallback");
  }

  public static IHBAIDLServiceCallback asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface localInterface = binder.queryLocalInterface("com.quasavex.picovrlib.hummingbird.IHBAIDLServiceCallback");
    if ((localInterface != null) && ((localInterface instanceof IHBAIDLServiceCallback)))
      return (IHBAIDLServiceCallback)localInterface;
    return new HBAIDLServiceCallbackProxy(binder);
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    default:
      return super.onTransact(code, data, reply, flags);
    case 1:
      // Checks the token the proxy wrote first and throws on a mismatch before any argument is
      // read.
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.IHBAIDLServiceCallback");
      feedbackConnectStatus(data.readInt());
      reply.writeNoException();
      return true;
    case 2:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.IHBAIDLServiceCallback");
      // Arguments are read in the order the proxy wrote them: name, MAC address, type.
      feedbackDeviceInfo(data.readString(), data.readString(), data.readInt());
      reply.writeNoException();
      return true;
    case INTERFACE_TRANSACTION:
    }
    // Reached only by the interface-query code, which falls through to here and answers with the
    // descriptor.
    reply.writeString("com.quasavex.picovrlib.hummingbird.IHBAIDLServiceCallback");
    return true;
  }
}
