package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of the interface: it decodes transaction codes and dispatches them to the abstract
 * methods.
 */
public abstract class CVControllerAIDLService$Stub extends Binder implements CVControllerAIDLService {
    public CVControllerAIDLService$Stub() {
        attachInterface(this, "com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
    }

    public static CVControllerAIDLService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // In the same process the local object is returned, so calls skip the Parcel round trip.
        IInterface localInterface = binder.queryLocalInterface("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
        if (localInterface != null && localInterface instanceof CVControllerAIDLService) {
            return ((CVControllerAIDLService)localInterface);
        }
        // Any other binder is wrapped in a proxy that sends calls as transactions.
        return new CVControllerAIDLServiceProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String msc = "com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService";
        switch (code) {
        // This is the standard INTERFACE_TRANSACTION code, answered with the descriptor.
        case 1598968902:
            reply.writeString(msc);
            return true;
        case 1: {
            // Every call checks the descriptor token first and rejects parcels written for another
            // interface.
            data.enforceInterface(msc);
            float[] controllerSensorState = getControllerSensorState(data.readInt());
            reply.writeNoException();
            reply.writeFloatArray(controllerSensorState);
            return true;
        }
        // getServicePID is declared before getConnectDeviceMac, yet the codes are 5 for the MAC
        // and 6 for the PID; callers must use these numbers.
        case 2: {
            data.enforceInterface(msc);
            int[] controllerKeyEvent = getControllerKeyEvent(data.readInt());
            reply.writeNoException();
            reply.writeIntArray(controllerKeyEvent);
            return true;
        }
        case 3: {
            data.enforceInterface(msc);
            int controllerConnectionState = getControllerConnectionState(data.readInt());
            reply.writeNoException();
            reply.writeInt(controllerConnectionState);
            return true;
        }
        case 4:
            data.enforceInterface(msc);
            resetControllerSensor(data.readInt());
            reply.writeNoException();
            return true;
        case 5: {
            data.enforceInterface(msc);
            String connectDeviceMac = getConnectDeviceMac();
            reply.writeNoException();
            reply.writeString(connectDeviceMac);
            return true;
        }
        case 6: {
            data.enforceInterface(msc);
            int servicePID = getServicePID();
            reply.writeNoException();
            reply.writeInt(servicePID);
            return true;
        }
        case 7:
            data.enforceInterface(msc);
            // Arguments are read in declaration order; Java evaluates call arguments left to
            // right.
            startCVControllerThread(data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
        case 8:
            data.enforceInterface(msc);
            stopCVControllerThread(data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
        case 9: {
            data.enforceInterface(msc);
            float[] controllerAngularVelocity = getControllerAngularVelocity(data.readInt());
            reply.writeNoException();
            reply.writeFloatArray(controllerAngularVelocity);
            return true;
        }
        case 10: {
            data.enforceInterface(msc);
            float[] controllerAcceleration = getControllerAcceleration(data.readInt());
            reply.writeNoException();
            reply.writeFloatArray(controllerAcceleration);
            return true;
        }
        case 11:
            data.enforceInterface(msc);
            vibrateControllerStrength(data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
        case 12:
            data.enforceInterface(msc);
            // The callback arrives as a binder and is wrapped back into its interface.
            registerCallback(ICVAIDLServiceCallback$Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        case 13:
            data.enforceInterface(msc);
            unregisterCallback(ICVAIDLServiceCallback$Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        case 14:
            data.enforceInterface(msc);
            setMainControllerSerialNum(data.readInt());
            reply.writeNoException();
            return true;
        case 15: {
            data.enforceInterface(msc);
            int mainControllerSerialNum = getMainControllerSerialNum();
            reply.writeNoException();
            reply.writeInt(mainControllerSerialNum);
            return true;
        }
        case 16:
            data.enforceInterface(msc);
            resetHeadSensorForController();
            reply.writeNoException();
            return true;
        case 17:
            data.enforceInterface(msc);
            getDeviceVersion(data.readInt());
            reply.writeNoException();
            return true;
        case 18:
            data.enforceInterface(msc);
            getControllerSn(data.readInt());
            reply.writeNoException();
            return true;
        case 19:
            data.enforceInterface(msc);
            setControllerUnbind(data.readInt());
            reply.writeNoException();
            return true;
        case 20:
            data.enforceInterface(msc);
            setStationRestart();
            reply.writeNoException();
            return true;
        case 21:
            data.enforceInterface(msc);
            startStationOtaUpdate();
            reply.writeNoException();
            return true;
        case 22:
            data.enforceInterface(msc);
            startControllerOtaUpdate(data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
        case 23:
            data.enforceInterface(msc);
            enterPairMode(data.readInt());
            reply.writeNoException();
            return true;
        case 24:
            data.enforceInterface(msc);
            setControllerShutdown(data.readInt());
            reply.writeNoException();
            return true;
        case 25: {
            data.enforceInterface(msc);
            int stationPairState = getStationPairState();
            reply.writeNoException();
            reply.writeInt(stationPairState);
            return true;
        }
        case 26: {
            data.enforceInterface(msc);
            int stationOtaUpdateProgress = getStationOtaUpdateProgress();
            reply.writeNoException();
            reply.writeInt(stationOtaUpdateProgress);
            return true;
        }
        case 27: {
            data.enforceInterface(msc);
            int controllerOtaUpdateProgress = getControllerOtaUpdateProgress();
            reply.writeNoException();
            reply.writeInt(controllerOtaUpdateProgress);
            return true;
        }
        case 28:
            data.enforceInterface(msc);
            interruptPairMode();
            reply.writeNoException();
            return true;
        case 29:
            data.enforceInterface(msc);
            queryControllerVersionSN(data.readInt());
            reply.writeNoException();
            return true;
        case 30:
            data.enforceInterface(msc);
            queryUniqueIdentifier();
            reply.writeNoException();
            return true;
        case 31: {
            data.enforceInterface(msc);
            // createFloatArray reads the caller's array; a null array arrives as null.
            float[] controllerSensorData = getControllerSensorData(data.readInt(), data.createFloatArray());
            reply.writeNoException();
            reply.writeFloatArray(controllerSensorData);
            return true;
        }
        case 32: {
            data.enforceInterface(msc);
            int dofAbilityState = GetControllerDofAbilityState(data.readInt());
            reply.writeNoException();
            reply.writeInt(dofAbilityState);
            return true;
        }
        default:
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
