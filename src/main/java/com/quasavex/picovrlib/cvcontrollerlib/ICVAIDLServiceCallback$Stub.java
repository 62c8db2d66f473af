/*
 * Receives callback transactions on the client side of the controller service. asInterface turns
 * an IBinder into a callback object, and onTransact checks each request's interface token and
 * reads its arguments. It then calls the matching abstract feedback method and writes an empty
 * success reply. Subclasses only implement the feedback methods, and attachInterface in the
 * constructor lets a caller in the same process skip parcels entirely.
 */
package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of the callback interface: it decodes transaction codes and dispatches them to
 * the abstract methods.
 */
public abstract class ICVAIDLServiceCallback$Stub extends Binder implements ICVAIDLServiceCallback {
    public ICVAIDLServiceCallback$Stub() {
        // Binding this object to its descriptor makes queryLocalInterface on this binder return
        // the object itself, which asInterface depends on.
        attachInterface(this, "com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
    }

    public static ICVAIDLServiceCallback asInterface(IBinder binder) {
        if (binder == null) {
            // A null binder yields a null callback rather than an exception.
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
        // In the same process the local object is returned and calls become plain method calls;
        // any other binder is wrapped in a proxy.
        if (localInterface != null && localInterface instanceof ICVAIDLServiceCallback) {
            return ((ICVAIDLServiceCallback)localInterface);
        }
        return new ICVAIDLServiceCallbackProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String descriptor = "com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback";
        switch (code) {
        case INTERFACE_TRANSACTION:
            // Answers the framework's descriptor query without any token check.
            reply.writeString(descriptor);
            return true;
        // Codes 1 to 13 must match ICVAIDLServiceCallbackProxy; arguments are read in the order
        // the proxy writes them.
        case 1:
            data.enforceInterface(descriptor);
            // Java evaluates arguments left to right, so the first readInt becomes controller and
            // the second becomes status.
            feedbackConnectStatus(data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
        case 2:
            data.enforceInterface(descriptor);
            // Reads two strings and then an int, in parameter order: DeviceId, Url, ErrorCode.
            feedbackDeviceInfo(data.readString(), data.readString(), data.readInt());
            reply.writeNoException();
            return true;
        case 3:
            data.enforceInterface(descriptor);
            feedbackMainControllerSerialNumChanged(data.readInt());
            reply.writeNoException();
            return true;
        case 4:
            data.enforceInterface(descriptor);
            // The request carries no arguments; only the token is checked.
            feedbackControllerThreadStarted();
            reply.writeNoException();
            return true;
        case 5:
            data.enforceInterface(descriptor);
            feedbackControllerDeviceVersion(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        case 6:
            data.enforceInterface(descriptor);
            feedbackControllerControllerSn(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        case 7:
            data.enforceInterface(descriptor);
            feedbackControllerUnbind(data.readInt());
            reply.writeNoException();
            return true;
        case 8:
            data.enforceInterface(descriptor);
            feedbackControllerStatus(data.readInt());
            reply.writeNoException();
            return true;
        case 9:
            data.enforceInterface(descriptor);
            feedbackControllerBusyStatus(data.readInt());
            reply.writeNoException();
            return true;
        case 10:
            data.enforceInterface(descriptor);
            feedbackControllerOTAStatusCode(data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
        case 11:
            data.enforceInterface(descriptor);
            feedbackControllerDeviceVersionSN(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        case 12:
            data.enforceInterface(descriptor);
            feedbackControllerUniqueIdentifier(data.readString());
            reply.writeNoException();
            return true;
        case 13:
            data.enforceInterface(descriptor);
            feedbackControllerCombinedKeyUnbind(data.readInt());
            reply.writeNoException();
            return true;
        default:
            // Codes not listed here go to Binder.onTransact, which handles the framework's own
            // codes and reports all others as unhandled.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
