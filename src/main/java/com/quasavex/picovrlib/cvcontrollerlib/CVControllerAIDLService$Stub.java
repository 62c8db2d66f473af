/*
 * Receiving side of CVControllerAIDLService over Binder: a subclass supplies the methods, and the
 * stub attaches itself under the interface descriptor. asInterface gives callers either that local
 * object or a CVControllerAIDLServiceProxy wrapped around a remote binder. onTransact turns each
 * numbered transaction code into one method call. It checks the interface token, reads the
 * arguments from data in order, calls the method, and writes a no-exception header to reply
 * followed by any return value. The codes and the argument order form the contract with the
 * caller, so both sides must change together.
 */
package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CVControllerAIDLService$Stub extends Binder implements CVControllerAIDLService {
    public CVControllerAIDLService$Stub() {
        // Registering this object with the descriptor lets queryLocalInterface on this binder
        // return it, which is how asInterface avoids the proxy within the same process.
        attachInterface(this, "com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
    }

    /**
     * A null binder yields null. A binder in the same process returns the stub itself, so calls
     * run directly on the caller's thread. Any other binder is wrapped in a new proxy on each
     * call.
     */
    public static CVControllerAIDLService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
        if (localInterface != null && localInterface instanceof CVControllerAIDLService) {
            return ((CVControllerAIDLService)localInterface);
        }
        return new CVControllerAIDLServiceProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        // The stub is itself the binder, so no separate object is returned.
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // This string must equal the one used in the constructor and the token the caller writes,
        // or enforceInterface throws a SecurityException.
        String descriptor = "com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService";
        switch (code) {
        // This is the framework's standard descriptor query, and it is answered without checking
        // the token.
        case INTERFACE_TRANSACTION:
            reply.writeString(descriptor);
            return true;
        // Codes run from 1 to 32, one per interface method, and renumbering a case breaks any
        // caller that still sends the former code.
        case 1: {
            data.enforceInterface(descriptor);
            float[] controllerSensorState = getControllerSensorState(data.readInt());
            // The header is written before the payload so the caller can read the exception status
            // first.
            reply.writeNoException();
            // A null array is written with length -1, which the reading side turns back into null.
            reply.writeFloatArray(controllerSensorState);
            return true;
        }
        case 2: {
            data.enforceInterface(descriptor);
            int[] controllerKeyEvent = getControllerKeyEvent(data.readInt());
            reply.writeNoException();
            reply.writeIntArray(controllerKeyEvent);
            return true;
        }
        case 3: {
            data.enforceInterface(descriptor);
            int controllerConnectionState = getControllerConnectionState(data.readInt());
            reply.writeNoException();
            reply.writeInt(controllerConnectionState);
            return true;
        }
        // Void methods write only the header, so the reply carries no value.
        case 4:
            data.enforceInterface(descriptor);
            resetControllerSensor(data.readInt());
            reply.writeNoException();
            return true;
        case 5: {
            data.enforceInterface(descriptor);
            String connectDeviceMac = getConnectDeviceMac();
            reply.writeNoException();
            reply.writeString(connectDeviceMac);
            return true;
        }
        case 6: {
            data.enforceInterface(descriptor);
            int servicePID = getServicePID();
            reply.writeNoException();
            reply.writeInt(servicePID);
            return true;
        }
        case 7:
            data.enforceInterface(descriptor);
            // Java evaluates arguments left to right, so the first int read is PCB and the second
            // is type, which is the order the caller must write them in.
            startCVControllerThread(data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
        case 8:
            data.enforceInterface(descriptor);
            stopCVControllerThread(data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
        case 9: {
            data.enforceInterface(descriptor);
            float[] controllerAngularVelocity = getControllerAngularVelocity(data.readInt());
            reply.writeNoException();
            reply.writeFloatArray(controllerAngularVelocity);
            return true;
        }
        case 10: {
            data.enforceInterface(descriptor);
            float[] controllerAcceleration = getControllerAcceleration(data.readInt());
            reply.writeNoException();
            reply.writeFloatArray(controllerAcceleration);
            return true;
        }
        case 11:
            data.enforceInterface(descriptor);
            // The same rule applies here: peripheralid is read first, then time.
            vibrateControllerStrength(data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
        case 12:
            data.enforceInterface(descriptor);
            // readStrongBinder takes the callback's binder out of the parcel, and
            // ICVAIDLServiceCallback$Stub.asInterface wraps it before the implementation sees it.
            registerCallback(ICVAIDLServiceCallback$Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        case 13:
            data.enforceInterface(descriptor);
            unregisterCallback(ICVAIDLServiceCallback$Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        case 14:
            data.enforceInterface(descriptor);
            setMainControllerSerialNum(data.readInt());
            reply.writeNoException();
            return true;
        case 15: {
            data.enforceInterface(descriptor);
            int mainControllerSerialNum = getMainControllerSerialNum();
            reply.writeNoException();
            reply.writeInt(mainControllerSerialNum);
            return true;
        }
        case 16:
            data.enforceInterface(descriptor);
            resetHeadSensorForController();
            reply.writeNoException();
            return true;
        case 17:
            data.enforceInterface(descriptor);
            // Although getDeviceVersion and getControllerSn are named like getters, they return
            // void, so the reply holds only the header.
            getDeviceVersion(data.readInt());
            reply.writeNoException();
            return true;
        case 18:
            data.enforceInterface(descriptor);
            getControllerSn(data.readInt());
            reply.writeNoException();
            return true;
        case 19:
            data.enforceInterface(descriptor);
            setControllerUnbind(data.readInt());
            reply.writeNoException();
            return true;
        case 20:
            data.enforceInterface(descriptor);
            setStationRestart();
            reply.writeNoException();
            return true;
        case 21:
            data.enforceInterface(descriptor);
            startStationOtaUpdate();
            reply.writeNoException();
            return true;
        case 22:
            data.enforceInterface(descriptor);
            // pcb is read first, then force.
            startControllerOtaUpdate(data.readInt(), data.readInt());
            reply.writeNoException();
            return true;
        case 23:
            data.enforceInterface(descriptor);
            enterPairMode(data.readInt());
            reply.writeNoException();
            return true;
        case 24:
            data.enforceInterface(descriptor);
            setControllerShutdown(data.readInt());
            reply.writeNoException();
            return true;
        case 25: {
            data.enforceInterface(descriptor);
            int stationPairState = getStationPairState();
            reply.writeNoException();
            reply.writeInt(stationPairState);
            return true;
        }
        case 26: {
            data.enforceInterface(descriptor);
            int stationOtaUpdateProgress = getStationOtaUpdateProgress();
            reply.writeNoException();
            reply.writeInt(stationOtaUpdateProgress);
            return true;
        }
        case 27: {
            data.enforceInterface(descriptor);
            int controllerOtaUpdateProgress = getControllerOtaUpdateProgress();
            reply.writeNoException();
            reply.writeInt(controllerOtaUpdateProgress);
            return true;
        }
        case 28:
            data.enforceInterface(descriptor);
            interruptPairMode();
            reply.writeNoException();
            return true;
        case 29:
            data.enforceInterface(descriptor);
            queryControllerVersionSN(data.readInt());
            reply.writeNoException();
            return true;
        case 30:
            data.enforceInterface(descriptor);
            queryUniqueIdentifier();
            reply.writeNoException();
            return true;
        case 31: {
            data.enforceInterface(descriptor);
            // createFloatArray builds a fresh array from the parcel, so changes the method makes
            // to it are not sent back; only its return value is.
            float[] controllerSensorData = getControllerSensorData(data.readInt(), data.createFloatArray());
            reply.writeNoException();
            reply.writeFloatArray(controllerSensorData);
            return true;
        }
        case 32: {
            data.enforceInterface(descriptor);
            int dofAbilityState = GetControllerDofAbilityState(data.readInt());
            reply.writeNoException();
            reply.writeInt(dofAbilityState);
            return true;
        }
        default:
            // Unknown codes go to Binder.onTransact, which handles the framework's own codes and
            // returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
