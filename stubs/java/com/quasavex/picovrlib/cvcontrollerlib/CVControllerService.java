// Stand-in for the controller service of the separate app com.quasavex.picovrlib.cvcontroller
// (not the real thing). It holds plain per-controller state (index 0 and 1), answers every
// CVControllerAIDLService call from that state and reports to registered callbacks.
// Tests can change the public state directly; setConnectionState also reports the change.
package com.quasavex.picovrlib.cvcontrollerlib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

public class CVControllerService extends Service {
    private static final String TAG = "CVControllerService";
    public static final int COUNT = 2;

    // Per-controller state.
    public final float[][] quat = {{1, 0, 0, 0}, {1, 0, 0, 0}};
    public final float[][] acc = new float[COUNT][3];
    public final float[][] gyro = new float[COUNT][3];
    public final int[][] keys = new int[COUNT][9];
    public final int[] connection = new int[COUNT];
    public final int[] dofAbility = new int[COUNT];
    public final String[] version = {"", ""};
    public final String[] serial = {"", ""};
    public final int[] lastVibration = new int[COUNT];
    public final int[] otaForce = new int[COUNT];
    // Service-wide state.
    public int mainController = 0;
    public String mac = "";
    public String uniqueId = "";
    public boolean threadRunning = false;
    public int threadPcb = -1, threadType = -1;
    public int pairState = 0, pairTarget = -1;
    public int otaStatus = 0, stationOtaProgress = 0, controllerOtaProgress = 0;
    public boolean stationOtaStarted = false;
    public int stationRestarts = 0, headResets = 0;
    public float[] lastHeadData = null;

    final RemoteCallbackList<ICVAIDLServiceCallback> callbacks = new RemoteCallbackList<>();

    interface Call { void on(ICVAIDLServiceCallback cb) throws RemoteException; }

    /** Calls every registered callback; a failing callback is logged and skipped. */
    synchronized void report(Call call) {
        int n = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                try {
                    call.on(callbacks.getBroadcastItem(i));
                } catch (RemoteException e) {
                    Log.w(TAG, "callback failed", e);
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    static boolean ok(int id) { return id >= 0 && id < COUNT; }

    /** Changes a controller's connection state and reports it with feedbackConnectStatus. */
    public void setConnectionState(int id, int state) {
        if (!ok(id)) return;
        synchronized (this) { connection[id] = state; }
        report(cb -> cb.feedbackConnectStatus(id, state));
    }

    private final CVControllerAIDLService$Stub binder = new CVControllerAIDLService$Stub() {
        @Override public float[] getControllerSensorState(int id) {
            synchronized (CVControllerService.this) { return ok(id) ? quat[id].clone() : new float[4]; }
        }
        @Override public int[] getControllerKeyEvent(int id) {
            synchronized (CVControllerService.this) { return ok(id) ? keys[id].clone() : new int[9]; }
        }
        @Override public int getControllerConnectionState(int id) { return ok(id) ? connection[id] : 0; }
        @Override public void resetControllerSensor(int id) {
            synchronized (CVControllerService.this) {
                if (ok(id)) { quat[id][0] = 1; quat[id][1] = 0; quat[id][2] = 0; quat[id][3] = 0; }
            }
        }
        @Override public int getServicePID() { return android.os.Process.myPid(); }
        @Override public String getConnectDeviceMac() { return mac; }
        @Override public void startCVControllerThread(int pcb, int type) {
            threadRunning = true; threadPcb = pcb; threadType = type;
            report(cb -> cb.feedbackControllerThreadStarted());
        }
        @Override public void stopCVControllerThread(int pcb, int type) {
            threadRunning = false; threadPcb = pcb; threadType = type;
        }
        @Override public float[] getControllerAngularVelocity(int id) {
            synchronized (CVControllerService.this) { return ok(id) ? gyro[id].clone() : new float[3]; }
        }
        @Override public float[] getControllerAcceleration(int id) {
            synchronized (CVControllerService.this) { return ok(id) ? acc[id].clone() : new float[3]; }
        }
        @Override public void vibrateControllerStrength(int id, int time) {
            Log.i(TAG, "vibrate controller " + id + " for " + time);
            if (ok(id)) lastVibration[id] = time;
        }
        @Override public void registerCallback(ICVAIDLServiceCallback cb) { if (cb != null) callbacks.register(cb); }
        @Override public void unregisterCallback(ICVAIDLServiceCallback cb) { if (cb != null) callbacks.unregister(cb); }
        @Override public void setMainControllerSerialNum(int sn) {
            mainController = sn;
            report(cb -> cb.feedbackMainControllerSerialNumChanged(sn));
        }
        @Override public int getMainControllerSerialNum() { return mainController; }
        @Override public void resetHeadSensorForController() { headResets++; }
        @Override public void getDeviceVersion(int pcb) {
            if (ok(pcb)) report(cb -> cb.feedbackControllerDeviceVersion(pcb, version[pcb]));
        }
        @Override public void getControllerSn(int pcb) {
            if (ok(pcb)) report(cb -> cb.feedbackControllerControllerSn(pcb, serial[pcb]));
        }
        @Override public void setControllerUnbind(int pcb) {
            if (!ok(pcb)) return;
            report(cb -> cb.feedbackControllerUnbind(pcb));
            setConnectionState(pcb, 0);
        }
        @Override public void setStationRestart() { stationRestarts++; }
        @Override public void startStationOtaUpdate() { stationOtaStarted = true; }
        @Override public void startControllerOtaUpdate(int pcb, int force) {
            if (!ok(pcb)) return;
            otaForce[pcb] = force;
            int status = otaStatus;
            report(cb -> cb.feedbackControllerOTAStatusCode(pcb, status));
        }
        @Override public void enterPairMode(int pcb) { pairState = 1; pairTarget = pcb; }
        @Override public void setControllerShutdown(int pcb) { setConnectionState(pcb, 0); }
        @Override public int getStationPairState() { return pairState; }
        @Override public int getStationOtaUpdateProgress() { return stationOtaProgress; }
        @Override public int getControllerOtaUpdateProgress() { return controllerOtaProgress; }
        @Override public void interruptPairMode() { pairState = 0; }
        @Override public void queryControllerVersionSN(int pcb) {
            if (ok(pcb)) report(cb -> cb.feedbackControllerDeviceVersionSN(pcb, version[pcb] + "," + serial[pcb]));
        }
        @Override public void queryUniqueIdentifier() {
            String id = uniqueId;
            report(cb -> cb.feedbackControllerUniqueIdentifier(id));
        }
        @Override public float[] getControllerSensorData(int id, float[] array) {
            synchronized (CVControllerService.this) {
                lastHeadData = array == null ? null : array.clone();
                return ok(id) ? quat[id].clone() : new float[4];
            }
        }
        @Override public int GetControllerDofAbilityState(int id) { return ok(id) ? dofAbility[id] : 0; }
    };

    @Override public IBinder onBind(Intent intent) { return binder; }

    @Override public void onDestroy() {
        callbacks.kill();
        super.onDestroy();
    }
}
