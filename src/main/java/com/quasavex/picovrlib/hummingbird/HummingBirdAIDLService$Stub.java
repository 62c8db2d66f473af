/*
 * Serves the HummingBird service interface on the service side. asInterface hands callers either
 * the local object or a proxy. onTransact decodes each incoming code, checks the interface token,
 * reads the arguments in the order they were written and calls the abstract method a subclass
 * implements. It then writes an exception header followed by any result, with booleans carried as
 * ints and versions as longs. Subclasses never touch parcels; all marshalling stays in this class.
 */
package com.quasavex.picovrlib.hummingbird;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class HummingBirdAIDLService$Stub extends Binder
  implements HummingBirdAIDLService
{
  public HummingBirdAIDLService$Stub()
  {
    // Binding this object to the descriptor lets queryLocalInterface return it, so callers in the
    // same process get the object itself from asInterface.
    attachInterface(this, "com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
  }

  public static HummingBirdAIDLService asInterface(IBinder binder)
  {
    // A null binder gives a null interface rather than an exception.
    if (binder == null)
      return null;
    IInterface localInterface = binder.queryLocalInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
    if ((localInterface != null) && ((localInterface instanceof HummingBirdAIDLService)))
      return (HummingBirdAIDLService)localInterface;
    // Any binder that is not a local HummingBirdAIDLService, including one from another process,
    // is wrapped in a proxy that sends transactions.
    return new HummingBirdAIDLServiceProxy(binder);
  }

  @Override
  public IBinder asBinder()
  {
    // The stub is itself the Binder, so it returns this.
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // Codes 1 to 32 must match the transaction codes HummingBirdAIDLServiceProxy sends.
    switch (code)
    {
    default:
      // The default branch sits first, but Java matches cases by value rather than position;
      // unlisted codes go to Binder.onTransact.
      return super.onTransact(code, data, reply, flags);
    case 1:
      // enforceInterface throws a SecurityException when the caller's token names another
      // interface, and it does so before any argument is read.
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      float[] sensorState = getHBSensorState();
      // The exception header is written before the result because the reading side consumes it
      // first with readException.
      reply.writeNoException();
      reply.writeFloatArray(sensorState);
      return true;
    case 2:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      int[] keyEvent = getHBKeyEvent();
      reply.writeNoException();
      reply.writeIntArray(keyEvent);
      return true;
    case 3:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      int connectionState = getConnectionState();
      reply.writeNoException();
      reply.writeInt(connectionState);
      return true;
    case 4:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      resetHBSensor();
      reply.writeNoException();
      return true;
    case 5:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      String connectDeviceMac = getConnectDeviceMac();
      reply.writeNoException();
      reply.writeString(connectDeviceMac);
      return true;
    case 6:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      // Booleans arrive as ints, nonzero meaning true.
      scanBleDevice(data.readInt() != 0);
      reply.writeNoException();
      return true;
    case 7:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      int servicePID = getServicePID();
      reply.writeNoException();
      reply.writeInt(servicePID);
      return true;
    case 8:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      // The address arrives as a String and is passed on unchecked; a null string stays null.
      connectHummingBird(data.readString());
      reply.writeNoException();
      return true;
    case 9:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      disconnectHummingBird();
      reply.writeNoException();
      return true;
    case 10:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      float[] angularVelocity = getAngularVelocity();
      reply.writeNoException();
      reply.writeFloatArray(angularVelocity);
      return true;
    case 11:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      float[] acceleration = getAcceleration();
      reply.writeNoException();
      reply.writeFloatArray(acceleration);
      return true;
    case 12:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      setDisconnectManuallyFlag(data.readInt() != 0);
      reply.writeNoException();
      return true;
    case 13:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      // Reads the path string first and then an int that counts as true when nonzero, so the
      // sender must write them in that order.
      setBinPath(data.readString(), data.readInt() != 0);
      reply.writeNoException();
      return true;
    case 14:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      boolean started = startUpgrade();
      reply.writeNoException();
      // The boolean result is sent back as 1 or 0.
      reply.writeInt(started ? 1 : 0);
      return true;
    case 15:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      boolean stopped = stopUpgrade();
      reply.writeNoException();
      reply.writeInt(stopped ? 1 : 0);
      return true;
    case 16:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      String bleImageType = getBLEImageType();
      reply.writeNoException();
      reply.writeString(bleImageType);
      return true;
    case 17:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      long bleVersion = getBLEVersion();
      reply.writeNoException();
      // The version is written as a 64-bit long, so the reading side must use readLong, not
      // readInt.
      reply.writeLong(bleVersion);
      return true;
    case 18:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      String fileImageType = getFileImageType();
      reply.writeNoException();
      reply.writeString(fileImageType);
      return true;
    case 19:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      long fileVersion = getFileVersion();
      reply.writeNoException();
      reply.writeLong(fileVersion);
      return true;
    case 20:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      int scanState = getScanState();
      reply.writeNoException();
      reply.writeInt(scanState);
      return true;
    case 21:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      // The received binder, possibly null, is converted by
      // IHBAIDLServiceCallback$Stub.asInterface before registerCallback sees it.
      registerCallback(IHBAIDLServiceCallback$Stub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      return true;
    case 22:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      // Unregistration converts the binder the same way as registration.
      unregisterCallback(IHBAIDLServiceCallback$Stub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      return true;
    case 23:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      int handness = getHbHandness();
      reply.writeNoException();
      reply.writeInt(handness);
      return true;
    case 24:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      String serviceVersion = getHBServiceVersion();
      reply.writeNoException();
      reply.writeString(serviceVersion);
      return true;
    case 25:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      int serviceVersionCode = getHBServiceVersionCode();
      reply.writeNoException();
      reply.writeInt(serviceVersionCode);
      return true;
    case 26:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      setPlatformType(data.readInt());
      reply.writeNoException();
      return true;
    case 27:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      // The two ints are read left to right into the first and second parameters of
      // setPlatformAbility.
      setPlatformAbility(data.readInt(), data.readInt());
      reply.writeNoException();
      return true;
    case 28:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      int triggerKeyEvent = getTriggerKeyEvent();
      reply.writeNoException();
      reply.writeInt(triggerKeyEvent);
      return true;
    case 29:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      int temperature = getTemperature();
      reply.writeNoException();
      reply.writeInt(temperature);
      return true;
    case 30:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      int deviceType = getDeviceType();
      reply.writeNoException();
      reply.writeInt(deviceType);
      return true;
    case 31:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      // No arguments and no result; the reply holds only the exception header.
      setBootReconnect();
      reply.writeNoException();
      return true;
    case 32:
      data.enforceInterface("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
      String controllerVersion = getControllerVersion();
      reply.writeNoException();
      reply.writeString(controllerVersion);
      return true;
    // INTERFACE_TRANSACTION has an empty body, so it falls out of the switch into the descriptor
    // write below, while every other case returns before that point.
    case INTERFACE_TRANSACTION:
    }
    // Only the INTERFACE_TRANSACTION path reaches this line; it answers with the bare descriptor
    // and no exception header.
    reply.writeString("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
    return true;
  }
}
