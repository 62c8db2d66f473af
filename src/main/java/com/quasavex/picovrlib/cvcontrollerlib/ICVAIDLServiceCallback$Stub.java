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
        attachInterface(this, "com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
    }

    public static ICVAIDLServiceCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback");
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
        String msc = "com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback";
        switch (code) {
        case 1598968902:
            reply.writeString(msc);
            return true;
        // Codes 1 to 13 must match ICVAIDLServiceCallbackProxy; arguments are read in the order
        // the proxy writes them.
        case 1:
            data.enforceInterface(msc);
            feedbackConnectStatus(data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
        case 2:
            data.enforceInterface(msc);
            feedbackDeviceInfo(data.readString(), data.readString(), data.readInt());
            reply.writeNoException();
            return true;
        case 3:
            data.enforceInterface(msc);
            feedbackMainControllerSerialNumChanged(data.readInt());
            reply.writeNoException();
            return true;
        case 4:
            data.enforceInterface(msc);
            feedbackControllerThreadStarted();
            reply.writeNoException();
            return true;
        case 5:
            data.enforceInterface(msc);
            feedbackControllerDeviceVersion(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        case 6:
            data.enforceInterface(msc);
            feedbackControllerControllerSn(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        case 7:
            data.enforceInterface(msc);
            feedbackControllerUnbind(data.readInt());
            reply.writeNoException();
            return true;
        case 8:
            data.enforceInterface(msc);
            feedbackControllerStatus(data.readInt());
            reply.writeNoException();
            return true;
        case 9:
            data.enforceInterface(msc);
            feedbackControllerBusyStatus(data.readInt());
            reply.writeNoException();
            return true;
        case 10:
            data.enforceInterface(msc);
            feedbackControllerOTAStatusCode(data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
        case 11:
            data.enforceInterface(msc);
            feedbackControllerDeviceVersionSN(data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        case 12:
            data.enforceInterface(msc);
            feedbackControllerUniqueIdentifier(data.readString());
            reply.writeNoException();
            return true;
        case 13:
            data.enforceInterface(msc);
            feedbackControllerCombinedKeyUnbind(data.readInt());
            reply.writeNoException();
            return true;
        default:
            return super.onTransact(code, data, reply, flags);
        }
    }
}
