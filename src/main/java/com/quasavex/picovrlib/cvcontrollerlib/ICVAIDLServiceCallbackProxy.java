/*
 * Client-side Binder proxy that turns each ICVAIDLServiceCallback call into a Parcel transaction
 * on a remote IBinder. Each method takes two pooled parcels and writes the interface descriptor
 * token followed by its arguments in a fixed order. It then calls transact with a fixed code,
 * rethrows any exception the remote side reported, and returns both parcels to the pool. The only
 * state is the binder passed to the constructor.
 */
package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Holds nothing but the binder it wraps, so calls from several threads share only that reference
 * and each call builds its own parcels.
 */
final class ICVAIDLServiceCallbackProxy implements ICVAIDLServiceCallback {
    /**
     * Set once by the constructor and never reassigned; no null check is made anywhere, so the
     * caller has to supply a live binder.
     */
    private IBinder remote;

    ICVAIDLServiceCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        // Returns the wrapped binder itself, so the Binder framework can pass this callback across
        // processes or compare it by identity.
        return this.remote;
    }

    @Override
    public final void feedbackConnectStatus(int controller, int status) throws RemoteException {
        // Both parcels come from Parcel's pool and go back to it in the finally block, even when
        // transact or readException throws; neither may be touched after recycle.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // The descriptor token goes first because the receiving stub checks it before reading
            // any argument, so it must match the interface name on that side exactly.
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            // A Parcel carries no field names, so the receiver has to read controller and then
            // status in this same order.
            _data.writeInt(controller);
            _data.writeInt(status);
            this.remote.transact(1, _data, _reply, 0);
            // Rethrows an exception that the remote method wrote into the reply, such as a
            // SecurityException, as a local one; with none recorded it just returns, and nothing
            // else is read because every method here is void.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void feedbackDeviceInfo(String DeviceId, String Url, int ErrorCode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            // writeString also accepts null, which the receiver reads back as null, so DeviceId
            // and Url may be absent.
            _data.writeString(DeviceId);
            _data.writeString(Url);
            _data.writeInt(ErrorCode);
            // Codes 1 to 13 identify the method on the far side, so changing a number or the order
            // of writes breaks the receiver's unmarshalling. Flag 0 makes the call synchronous and
            // blocks until the reply arrives.
            this.remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void feedbackMainControllerSerialNumChanged(int SerialNum) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            _data.writeInt(SerialNum);
            this.remote.transact(3, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void feedbackControllerThreadStarted() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            // No arguments follow the token, so the receiver gets a parcel holding only the
            // descriptor.
            this.remote.transact(4, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void feedbackControllerDeviceVersion(int deviceIndex, String deviceVersion) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            _data.writeInt(deviceIndex);
            _data.writeString(deviceVersion);
            // Same argument layout as feedbackControllerDeviceVersionSN, so only the transaction
            // code tells the receiver which of the two was called.
            this.remote.transact(5, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void feedbackControllerControllerSn(int deviceIndex, String controllerSn) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            _data.writeInt(deviceIndex);
            _data.writeString(controllerSn);
            this.remote.transact(6, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void feedbackControllerUnbind(int deviceIndex) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            _data.writeInt(deviceIndex);
            this.remote.transact(7, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void feedbackControllerStatus(int controllerStatusCode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            _data.writeInt(controllerStatusCode);
            this.remote.transact(8, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void feedbackControllerBusyStatus(int busyStatus) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            _data.writeInt(busyStatus);
            this.remote.transact(9, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void feedbackControllerOTAStatusCode(int controllerOTAStatusCode, int errorcode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            _data.writeInt(controllerOTAStatusCode);
            _data.writeInt(errorcode);
            // Two ints in order: the OTA status code first, then the error code.
            this.remote.transact(10, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void feedbackControllerDeviceVersionSN(int deviceIndex, String deviceVersion) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            _data.writeInt(deviceIndex);
            _data.writeString(deviceVersion);
            // Distinguished from feedbackControllerDeviceVersion by code 11 alone, since both
            // write an int followed by a string.
            this.remote.transact(11, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void feedbackControllerUniqueIdentifier(String uniqueIdentifier) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            _data.writeString(uniqueIdentifier);
            this.remote.transact(12, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void feedbackControllerCombinedKeyUnbind(int combinedKeyStatusCode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
            _data.writeInt(combinedKeyStatusCode);
            this.remote.transact(13, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
