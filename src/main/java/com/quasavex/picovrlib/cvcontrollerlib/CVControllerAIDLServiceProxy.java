/*
 * Turns each controller-service call into a two-way Binder transaction on a remote IBinder. Each
 * method obtains a request and a reply Parcel, writes the interface token and its arguments, and
 * sends a fixed transaction code. It then rethrows any exception the service reported, reads the
 * result, and recycles both parcels. The methods share only the remote binder, which is set once
 * in the constructor, so they can be called in any order. Transaction codes and argument order are
 * the whole contract with the receiving side, and codes 5 and 6 do not follow the order in which
 * the methods are declared here.
 */
package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side Binder proxy for the controller service; codes and argument order follow the
 * switch in CVControllerAIDLService$Stub.
 */
final class CVControllerAIDLServiceProxy implements CVControllerAIDLService {
    /**
     * Binder of the service that this proxy forwards to; it is assigned only in the constructor
     * and used by every method's transact call.
     */
    private IBinder remote;

    /**
     * Nothing checks remote for null here, so a null binder fails with a NullPointerException on
     * the first call rather than at construction.
     */
    CVControllerAIDLServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    /**
     * Returns the wrapped service binder rather than the proxy, so code that passes this interface
     * on in another parcel sends the service's own binder.
     */
    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final float[] getControllerSensorState(int peripheralid) throws RemoteException {
        // Both parcels come from the platform pool and go back to it in the finally block, even
        // when transact or readException throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // The token lets the receiving side check, through enforceInterface, that the request
            // is meant for this interface before it reads any argument.
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            _data.writeInt(peripheralid);
            // Flags 0 makes the call two-way: the calling thread blocks until the service has
            // filled _reply or the transaction fails with a RemoteException.
            this.remote.transact(1, _data, _reply, 0);
            // The reply starts with an exception header, and readException rethrows whatever
            // exception the service wrote there. It must run before the result is read, or the
            // header would be taken as data.
            _reply.readException();
            // createFloatArray builds a new array from the length-prefixed data and returns null
            // when the service wrote a null array, so callers have to allow for a null result.
            return _reply.createFloatArray();
        } finally {
            // The reply is recycled first, then the request; neither parcel may be touched after
            // recycling, which is why the result is read and returned inside the try.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final int[] getControllerKeyEvent(int peripheralid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            _data.writeInt(peripheralid);
            this.remote.transact(2, _data, _reply, 0);
            _reply.readException();
            // Like the float getters, this yields a fresh array, or null when the service sent a
            // null array.
            return _reply.createIntArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final int getControllerConnectionState(int peripheralid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            _data.writeInt(peripheralid);
            this.remote.transact(3, _data, _reply, 0);
            _reply.readException();
            // The state comes back as one bare int with no range check here; its meaning is set by
            // the service.
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void resetControllerSensor(int peripheralid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            _data.writeInt(peripheralid);
            // Even with no result, the call waits for the reply so that readException can report a
            // failure on the service side.
            this.remote.transact(4, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final int getServicePID() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            // No argument follows the token. This method sends code 6 while getConnectDeviceMac,
            // declared after it, sends code 5, so codes must stay attached to their methods when
            // methods are moved.
            this.remote.transact(6, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final String getConnectDeviceMac() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            this.remote.transact(5, _data, _reply, 0);
            _reply.readException();
            // readString can return null if the service wrote a null string.
            return _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void startCVControllerThread(int PCB, int type) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            // PCB is written before type, and the receiving side must read the two ints in that
            // same order; reversing either end silently swaps the values.
            _data.writeInt(PCB);
            _data.writeInt(type);
            this.remote.transact(7, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void stopCVControllerThread(int PCB, int type) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            _data.writeInt(PCB);
            _data.writeInt(type);
            // Same argument layout as startCVControllerThread; only the code, 8 instead of 7,
            // tells the service to stop rather than start.
            this.remote.transact(8, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final float[] getControllerAngularVelocity(int peripheralid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            _data.writeInt(peripheralid);
            // Same request shape as getControllerSensorState, so only the code tells the service
            // which array to return.
            this.remote.transact(9, _data, _reply, 0);
            _reply.readException();
            return _reply.createFloatArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final float[] getControllerAcceleration(int peripheralid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            _data.writeInt(peripheralid);
            this.remote.transact(10, _data, _reply, 0);
            _reply.readException();
            return _reply.createFloatArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void vibrateControllerStrength(int peripheralid, int time) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            _data.writeInt(peripheralid);
            // time travels as a plain int after peripheralid; no unit or range is enforced on this
            // side.
            _data.writeInt(time);
            this.remote.transact(11, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void registerCallback(ICVAIDLServiceCallback icb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            // A null callback is sent as a null binder; otherwise the callback's binder is
            // written, which gives the receiving side a way to reach the callback object.
            _data.writeStrongBinder(icb != null ? icb.asBinder() : null);
            this.remote.transact(12, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void unregisterCallback(ICVAIDLServiceCallback icb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            // Sends the callback exactly as registerCallback does, null included.
            _data.writeStrongBinder(icb != null ? icb.asBinder() : null);
            this.remote.transact(13, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void setMainControllerSerialNum(int sn) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            // The serial number is sent as a single int with no validation here.
            _data.writeInt(sn);
            this.remote.transact(14, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final int getMainControllerSerialNum() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            this.remote.transact(15, _data, _reply, 0);
            _reply.readException();
            // Only this int follows the exception header in the reply.
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void resetHeadSensorForController() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            this.remote.transact(16, _data, _reply, 0);
            // No argument and no result; the reply carries only the exception status.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void getDeviceVersion(int pcb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            _data.writeInt(pcb);
            this.remote.transact(17, _data, _reply, 0);
            // Despite the getter name, only the exception status is read from the reply, and the
            // method returns no data.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void getControllerSn(int pcb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            _data.writeInt(pcb);
            this.remote.transact(18, _data, _reply, 0);
            // As with getDeviceVersion, the reply yields nothing besides the exception status.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void setControllerUnbind(int pcb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            _data.writeInt(pcb);
            // pcb is the only argument; the reply holds only the exception status.
            this.remote.transact(19, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void setStationRestart() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            this.remote.transact(20, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void startStationOtaUpdate() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            this.remote.transact(21, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void startControllerOtaUpdate(int pcb, int force) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            _data.writeInt(pcb);
            // force is sent as an int, not a boolean, and goes after pcb.
            _data.writeInt(force);
            this.remote.transact(22, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void enterPairMode(int pcb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            _data.writeInt(pcb);
            this.remote.transact(23, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void setControllerShutdown(int pcb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            _data.writeInt(pcb);
            // Same single-int request as setControllerUnbind, told apart only by code 24.
            this.remote.transact(24, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final int getStationPairState() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            this.remote.transact(25, _data, _reply, 0);
            _reply.readException();
            // The pair state is returned as a raw int that this proxy does not interpret.
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final int getStationOtaUpdateProgress() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            this.remote.transact(26, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final int getControllerOtaUpdateProgress() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            this.remote.transact(27, _data, _reply, 0);
            _reply.readException();
            // Progress is read as one int with no range check on this side.
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void interruptPairMode() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            this.remote.transact(28, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void queryControllerVersionSN(int pcb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            _data.writeInt(pcb);
            this.remote.transact(29, _data, _reply, 0);
            // Only the exception status is read; the method returns no version or serial number.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void queryUniqueIdentifier() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            this.remote.transact(30, _data, _reply, 0);
            // No argument and no returned value; only the exception status is checked.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final float[] getControllerSensorData(int peripheralid, float[] array) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            _data.writeInt(peripheralid);
            // writeFloatArray writes the length and then the values, or a length of -1 for a null
            // array. The array is only input: it is not filled in place.
            _data.writeFloatArray(array);
            this.remote.transact(31, _data, _reply, 0);
            _reply.readException();
            // The result is a separate array built from the reply, so callers must use the return
            // value; the array they passed in keeps its old contents.
            return _reply.createFloatArray();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final int GetControllerDofAbilityState(int peripheralid) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService");
            _data.writeInt(peripheralid);
            // Code 32 is the highest transaction code this proxy sends.
            this.remote.transact(32, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
