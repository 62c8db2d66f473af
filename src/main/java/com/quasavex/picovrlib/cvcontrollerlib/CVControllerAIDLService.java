/*
 * Binder contract for a controller service. It covers per-peripheral reads of sensor data, key
 * events and connection state, plus sensor reset and vibration, and commands for pairing, station
 * and controller OTA updates and version queries. Every method declares RemoteException because a
 * call may cross into another process. CVControllerAIDLService$Stub dispatches incoming
 * transactions to these methods.
 */
package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.IInterface;
import android.os.RemoteException;

/** CVControllerAIDLService interface
 * Defines methods for Developers to get controller orientation as well as
 * to retrieve key events. 
 */

public interface CVControllerAIDLService extends IInterface {

    public float[] getControllerSensorState(int peripheralid)
            throws RemoteException;

    public int[] getControllerKeyEvent(int peripheralid)
            throws RemoteException;

    public int getControllerConnectionState(int peripheralid)
            throws RemoteException;

    public void resetControllerSensor(int peripheralid)
            throws RemoteException;

    public int getServicePID() throws RemoteException;

    public String getConnectDeviceMac() throws RemoteException;

    /**
     * PCB and type travel as two ints in this order, and stopCVControllerThread takes the same
     * pair.
     */
    public void startCVControllerThread(int PCB, int type) throws RemoteException;

    public void stopCVControllerThread(int PCB, int type) throws RemoteException;

    public float[] getControllerAngularVelocity(int peripheralid)
            throws RemoteException;

    public float[] getControllerAcceleration(int peripheralid)
            throws RemoteException;

    public void vibrateControllerStrength(int peripheralid, int time)
            throws RemoteException;

    public void registerCallback(ICVAIDLServiceCallback icb)
            throws RemoteException;

    public void unregisterCallback(ICVAIDLServiceCallback icb)
            throws RemoteException;

    public void setMainControllerSerialNum(int sn)
            throws RemoteException;

    public int getMainControllerSerialNum()
            throws RemoteException;

    public void resetHeadSensorForController()
            throws RemoteException;
    
    /**
     * This method, like the other void query and command methods, returns nothing to the caller
     * over the binder.
     */
    public void getDeviceVersion(int pcb) throws RemoteException;
    
    public void getControllerSn(int pcb) throws RemoteException;
    
    public void setControllerUnbind(int pcb) throws RemoteException;
    
    public void setStationRestart() throws RemoteException;
    
    public void startStationOtaUpdate() throws RemoteException;
    
    public void startControllerOtaUpdate(int pcb, int force) throws RemoteException;
    
    public void enterPairMode(int pcb) throws RemoteException;
    
    public void setControllerShutdown(int pcb) throws RemoteException;

    public int getStationPairState() throws RemoteException;

    public int getStationOtaUpdateProgress() throws RemoteException;

    public int getControllerOtaUpdateProgress() throws RemoteException;
    
    public void interruptPairMode() throws RemoteException;
    
    public void queryControllerVersionSN(int pcb) throws RemoteException;
    
    public void queryUniqueIdentifier() throws RemoteException;
    
    /**
     * array travels to the service only, and results come back solely through the returned array.
     */
    public float[] getControllerSensorData(int peripheralid, float[] array)
            throws RemoteException;
    
    /**
     * Unlike the other methods, this name starts with an uppercase letter, and callers and
     * implementations must keep that spelling.
     */
    public int GetControllerDofAbilityState(int peripheralid)
            throws RemoteException;
}
