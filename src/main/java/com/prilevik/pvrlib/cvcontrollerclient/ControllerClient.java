/*
 * Static client for a remote controller service reached over AIDL. bindControllerService starts an
 * asynchronous bind; ControllerServiceConnection later stores the interface in msCVService and
 * sets msIsBinded, and every query or command then forwards to that interface. Each forwarding
 * method checks both fields first. When the service is not ready, or the remote call throws
 * RemoteException, it logs and returns a fixed default (0, -1 or a zero-filled array) instead of
 * failing. All state lives in static fields shared with ControllerServiceConnection, so calls made
 * between bind and connect get defaults. Helpers for service presence, launching the home screen
 * and music volume sit alongside.
 */
package com.prilevik.pvrlib.cvcontrollerclient;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.RemoteException;
import android.util.Log;

import com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService;

import java.util.List;

public class ControllerClient {
    /**
     * Action of the intent that bindControllerService builds; it is paired there with
     * CONTROLLER_SERVICE_PACKAGE_NAME so the intent names one target app.
     */
    public static final String ACTION_CONTROLLER_SERVICE =
            "com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService";
    public static final String ACION_CONTROLLER_SERVICE_BINDED =
            "com.quasavex.picovrlib.broadcast.controller.service.binded";
    public static final String ACION_CONTROLLER_SERVICE_UNBINDED =
            "com.quasavex.picovrlib.broadcast.controller.service.unbinded";
    public static final String TAG = "ControllerClient";

    /**
     * Compared with ComponentName.getClassName in isServiceExisted, so it must be the fully
     * qualified class name exactly as the running service reports it.
     */
    public static final String CONTROLLER_SERVICE_CLASS_NAME =
            "com.quasavex.picovrlib.cvcontrollerlib.CVControllerService";
    /**
     * Application package of the service host, used both as the bind intent's package and as the
     * package that isServiceExisted matches.
     */
    public static final String CONTROLLER_SERVICE_PACKAGE_NAME =
            "com.quasavex.picovrlib.cvcontroller";

    /**
     * Extra added with value true to the home intent in startLauncher.
     */
    public static final String EXTRA_FROM_HOME_KEY = "android.intent.extra.FROM_HOME_KEY";
    /**
     * Created lazily by the first turnUpVolume or turnDownVolume call and reused by every later
     * call.
     */
    private static AudioManager audioManager;

    /**
     * Filled by ControllerServiceConnection on connect and cleared on disconnect.
     * unbindControllerService leaves it as it is, which is why every service call also checks
     * msIsBinded.
     */
    public static CVControllerAIDLService msCVService = null;
    /**
     * Becomes true only in ControllerServiceConnection.onServiceConnected; cleared on disconnect
     * and by unbindControllerService.
     */
    public static boolean msIsBinded = false;
    /**
     * True from bindControllerService until unbindControllerService, so an unbind made before the
     * connection arrived still reaches unbindService.
     */
    static boolean bindRequested = false;

    /**
     * One shared connection object, so unbindService receives the same instance that bindService
     * was given, which Android needs to find and release the binding.
     */
    private static ServiceConnection serviceConnection = new
            com.prilevik.pvrlib.cvcontrollerclient.ControllerServiceConnection();
    /**
     * Last context passed to bind or unbind; startLauncher starts its activity through it, so one
     * of those calls must have run first.
     */
    public static Context mContext;
    /**
     * May stay null; ControllerServiceConnection checks it before each call.
     */
    static BindControllerCallback bindCallback;
    /**
     * While empty, ControllerServiceConnection sends no Unity message on bind state changes.
     */
    static String unityObjectName = "";

    /**
     * This function is used to bind controller service.
     */
    public static void bindControllerService(Context context) {
        mContext = context;
        Intent mIntent = new Intent(ACTION_CONTROLLER_SERVICE);
        // Setting the package makes the intent explicit, which Android requires for binding to a
        // service.
        mIntent.setPackage(CONTROLLER_SERVICE_PACKAGE_NAME);
        // Set before the bind call, so an unbind issued before onServiceConnected arrives still
        // reaches unbindService.
        bindRequested = true;
        // Returns at once and the connection arrives later on ControllerServiceConnection, so
        // right after this call msCVService is still null and service calls return their defaults.
        // BIND_AUTO_CREATE starts the service if it is not running.
        context.bindService(mIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);

        Log.d(TAG, "Bind CVControllerAIDLService.");
    }

    /**
     * This function is used to set unity object name.
     */
    public static void setGameObjectCallback(String gameObjectCallback) {
        // ControllerServiceConnection reads this name when the connection changes, so it must be
        // set before the bind completes for the connect notice to reach Unity.
        unityObjectName = gameObjectCallback;
        Log.d(TAG, "unityObjectName = " + unityObjectName);
    }

    /**
     * This function is used to unbind controller service.
     */
    public static void unbindControllerService(Context context) {
        mContext = context;
        // Guarded by the flags, so a second unbind is only logged and does not reach unbindService.
        if (msIsBinded || bindRequested) {
            // Reached with a bind still pending (bindRequested) or live (msIsBinded). Both flags
            // are then cleared, so later service calls treat the client as unbound even though
            // msCVService keeps its value.
            context.unbindService(serviceConnection);
            bindRequested = false;
            msIsBinded = false;

            Log.d(TAG, "Bind CVControllerAIDLService.");
        } else {
            Log.d(TAG, "CVControllerAIDLService already unbinded.");
        }
    }

    /**
     * This function is used to register bind/unbind callback.
     */
    public static void registerBindCallback(BindControllerCallback cb) {
        // Replaces any earlier callback; only one is held at a time.
        bindCallback = cb;
        Log.i(TAG, "register bind callback");
    }

    public static boolean isControllerServiceExisted(Context context) {
        // Matches the fixed service class name under the same package that binding uses.
        return isServiceExisted(context, CONTROLLER_SERVICE_CLASS_NAME, CONTROLLER_SERVICE_PACKAGE_NAME);
    }

    /**
     * This function is used to inspect the TARGET Service whether it be alived.
     * Return the TARGET Service state (start:true, stop:false).
     */
    public static boolean isServiceExisted(Context context, String className, String packageName) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE asks for as many running service entries as the system will report.
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(Integer.MAX_VALUE);

        // An empty list gives false without entering the loop.
        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            ComponentName serviceName = serviceList.get(i).service;

            // Class and package must both match exactly; the first matching entry ends the search
            // with true, and no match after the whole list gives false.
            if (serviceName.getClassName().equals(className) && serviceName.getPackageName()
                    .equals(packageName)) {
                Log.d(TAG, "Controller Service Class Name=" + serviceName.getClassName());
                Log.d(TAG, "Controller Service Package Name=" + serviceName.getPackageName());
                return true;
            }
        }
        return false;
    }

    /**
     * This function is used to get the controller dof ability state.
     */
    public static int getControllerAbility(int controllerIndex) {
        // Stays 0 when the service is not ready or the remote call throws.
        int ability = 0;

        // Readiness guard repeated in every service call below: the interface must exist and the
        // connection must still count as bound, since unbind clears only the flag.
        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                ability = msCVService.GetControllerDofAbilityState(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getcontrollerdofability cause CvService not binded.");
        }

        return ability;
    }

    /**
     * This function is used to get the controller connect state.
     */
    public static int getControllerConnectionState(int controllerIndex) {
        // Stays -1 when the client is unbound or the remote call throws.
        int connectionState = -1;

        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                connectionState = msCVService.getControllerConnectionState(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get connectstate cause CvService not binded.");
        }

        return connectionState;
    }

    /**
     * This function is used to get the controller sensor data.
     */
    public static float[] getControllerSensorState(int controllerIndex) {
        // Seven zeros are returned when unbound or when the call throws. Unlike most methods, an
        // unbound call is not logged here, and whatever array the service returns is passed
        // through whatever its length.
        float[] sensorState = new float[]{0, 0, 0, 0, 0, 0, 0};

        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                sensorState = msCVService.getControllerSensorState(controllerIndex);
                return sensorState;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return sensorState;
    }

    /**
     * This function is used to reset the controller sensor data.
     */
    public static void resetControllerSensorState(int controllerIndex) {
        // Without a bound service this only logs; the reset is not queued for later.
        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                msCVService.resetControllerSensor(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not reset cause CvService not binded.");
        }
    }

    /**
     * This function is used to reset the head sensor for the controller.
     */
    public static void resetHeadSensorForController() {
        // Takes no controller index; the request goes to the service as is.
        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                msCVService.resetHeadSensorForController();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not resetHeadSensorForController cause CvService not binded.");
        }
    }

    /**
     * This function is used to get controller sensor data.
     */
    public static float[] getControllerSensorState(int controllerIndex, float[] data) {
        // Same seven-zero default as the one-argument form; data is handed to the service as the
        // second argument, and the array the service returns is what the caller gets.
        float[] sensorState = new float[]{0, 0, 0, 0, 0, 0, 0};

        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                sensorState = msCVService.getControllerSensorData(controllerIndex, data);
                return sensorState;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return sensorState;
    }

    /**
     * This function is used to get controller acceleration raw data.
     */
    public static float[] getControllerAcceleration(int controllerIndex) {
        // Three zeros are returned when unbound or when the call throws.
        float[] acceleration = new float[]{0, 0, 0};

        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                acceleration = msCVService.getControllerAcceleration(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get acc cause CvService not binded.");
        }

        return acceleration;
    }

    /**
     * This function is used to get controller gyroscope raw data.
     */
    public static float[] getControllerAngularVelocity(int controllerIndex) {
        // Three zeros are returned when unbound or when the call throws.
        float[] angularVelocity = new float[]{0, 0, 0};

        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                angularVelocity = msCVService.getControllerAngularVelocity(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get gyro cause CvService not binded.");
        }

        return angularVelocity;
    }

    /**
     * This function is used to get controller keyevent raw data.
     */
    public static int[] getControllerKeyEvent(int controllerIndex) {
        // Nine zeros are returned when unbound or when the call throws; an unbound call is not
        // logged.
        int[] keyEvent = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};

        if ((msCVService != null) && (msIsBinded == true)) {

            try {
                keyEvent = msCVService.getControllerKeyEvent(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return keyEvent;
    }

    /**
     * This function is used to enter pair mode.
     */
    public static void enterPairMode(int controllerIndex) {
        // Without a bound service the pairing request is dropped after a log line.
        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                Log.d(TAG, "call client enterPairMode(" + controllerIndex + ")");

                msCVService.enterPairMode(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not enterPairMode cause CvService not binded.");
        }
    }

    /**
     * This function is used to send command that close controller.
     */
    public static void setControllerShutdown(int deviceid) {
        // deviceid is forwarded unchanged; nothing is sent when unbound.
        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                Log.d(TAG, "call client setControllerShutdown(" + deviceid + ")");

                msCVService.setControllerShutdown(deviceid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setControllerShutdown cause CvService not binded.");
        }
    }

    /**
     * This function is used to send command that unbind controller.
     */
    public static void setControllerUnbind(int deviceid) {
        // deviceid is forwarded unchanged; nothing is sent when unbound.
        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                Log.d(TAG, "call client setControllerUnbind(" + deviceid + ")");

                msCVService.setControllerUnbind(deviceid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setControllerUnbind cause CvService not binded.");
        }
    }

    /**
     * This function is used to interrupt pair mode.
     */
    public static void interruptStationPairMode() {
        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                Log.d(TAG, "call client interruptStationPairMode");

                msCVService.interruptPairMode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not interruptStationPairMode cause CvService not binded.");
        }
    }

    /**
     * This function is used to send vibrate command to controller.
     */
    public static void vibrateControllerStrength(int deviceid, int strength) {
        // deviceid and strength go to the service unchanged, with no range check here.
        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                msCVService.vibrateControllerStrength(deviceid, strength);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not vibrateControllerStrength cause CvService not binded.");
        }
    }

    /**
     * This function is used to set main controller.
     */
    public static void setMainController(int deviceid) {
        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                // deviceid is handed to the service as the main controller serial number.
                msCVService.setMainControllerSerialNum(deviceid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setMainController cause CvService not binded.");
        }
    }

    /**
     * This function is used to get main controller.
     */
    public static int getMainControllerIndex() {
        // Stays -1 when unbound or when the call throws; otherwise holds the service's main
        // controller serial number, the kind of value setMainController sends.
        int deviceid = -1;

        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                deviceid = msCVService.getMainControllerSerialNum();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getMainControllerIndex cause CvService not binded.");
        }

        return deviceid;
    }

    /**
     * This function is used to start controller ota update.
     */
    public static void startControllerOtaUpdate(int deviceid, int devieType) {
        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                Log.d(TAG, "call client startControllerOtaUpdate(" + deviceid + "," + devieType
                        + ")");

                msCVService.startControllerOtaUpdate(deviceid, devieType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startControllerOtaUpdate cause CvService not binded.");
        }
    }

    /**
     * This function is used to get controller ota update progress bar value.
     */
    public static int getControllerOtaUpdateProgress() {
        // Stays -1 when unbound or when the call throws.
        int progress = -1;

        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                Log.d(TAG, "call client getControllerOtaUpdateProgress");

                progress = msCVService.getControllerOtaUpdateProgress();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getControllerOtaUpdateProgress cause CvService not binded.");
        }

        return progress;
    }

    /**
     * This function is used to query the unique id.
     */
    public static void getControllerUniqueID() {
        // Returns nothing: the call only sends the query, and no answer is read from it here.
        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                Log.d(TAG, "call client getControllerUniqueID");
                msCVService.queryUniqueIdentifier();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getControllerUniqueID cause CvService not binded.");
        }
    }

    /**
     * This function is used to query controller version and sn.
     */
    public static void getControllerVersionAndSN(int deviceid) {
        // Only sends the query for deviceid; no answer is returned to the caller.
        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                Log.d(TAG, "call client getControllerVersionAndSN");
                msCVService.queryControllerVersionSN(deviceid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getControllerVersionAndSN cause CvService not binded.");
        }
    }

    /**
     * This function is used to restart the station.
     */
    public static void setStationRestart() {
        // Without a bound service the restart request is dropped after a log line.
        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                Log.d(TAG, "call client setStationRestart");
                msCVService.setStationRestart();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setStationRestart cause CvService not binded.");
        }
    }

    /**
     * This function is used to request the device version.
     */
    public static void getDeviceVersion(int deviceid) {
        // Only sends the request for deviceid; no answer is returned to the caller.
        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                Log.d(TAG, "call client getDeviceVersion(" + deviceid + ")");
                msCVService.getDeviceVersion(deviceid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getDeviceVersion cause CvService not binded.");
        }
    }

    /**
     * This function is used to request the controller sn.
     */
    public static void getControllerSnCode(int deviceid) {
        // Only sends the request for deviceid; no answer is returned to the caller.
        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                Log.d(TAG, "call client getControllerSnCode(" + deviceid + ")");
                msCVService.getControllerSn(deviceid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not resetHeadSensorForController cause CvService not binded.");
        }
    }

    /**
     * This function is used to get the station pair state.
     */
    public static int getStationPairState() {
        // Stays -1 when unbound or when the call throws.
        int pairState = -1;

        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                Log.d(TAG, "call client getStationPairState");

                pairState = msCVService.getStationPairState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getStationPairState cause CvService not binded.");
        }

        return pairState;
    }

    /**
     * This function is used to start station ota update.
     */
    public static void startStationOtaUpdate() {
        // Without a bound service the update request is dropped after a log line.
        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                Log.d(TAG, "call client startStationOtaUpdate");

                msCVService.startStationOtaUpdate();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startStationOtaUpdate cause CvService not binded.");
        }
    }

    /**
     * This function is used to get station ota update progress.
     */
    public static int getStationOtaUpdateProgress() {
        // Stays -1 when unbound or when the call throws.
        int progress = -1;

        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                Log.d(TAG, "call client getStationOtaUpdateProgress");

                progress = msCVService.getStationOtaUpdateProgress();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getStationOtaUpdateProgress cause CvService not binded.");
        }

        return progress;
    }

    /**
     * This function is used to start the controller service thread.
     */
    public static void startControllerThread(int deviceid, int controllertype) {
        // deviceid and controllertype are forwarded unchanged to the service.
        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                Log.d(TAG, "call client startControllerThread(" + deviceid + ","
                        + controllertype + ")");
                msCVService.startCVControllerThread(deviceid, controllertype);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startControllerThread cause CvService not binded.");
        }
    }

    /**
     * This function is used to stop the controller service thread.
     */
    public static void stopControllerThread(int deviceid, int controllertype) {
        // deviceid and controllertype are forwarded unchanged to the service.
        if ((msCVService != null) && (msIsBinded == true)) {
            try {
                Log.d(TAG, "call client stopControllerThread(" + deviceid + ","
                        + controllertype + ")");
                msCVService.stopCVControllerThread(deviceid, controllertype);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not stopControllerThread cause CvService not binded.");
        }
    }

    /**
     * This function is used to launch the home screen.
     */
    public static void startLauncher() {
        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>Launcher will be launched.");

        // ACTION_MAIN with CATEGORY_HOME resolves to the device's home activity.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // The extra is set on a copy of the base intent, and the copy is what gets started.
        Intent launcherIntent = new Intent(intent);
        launcherIntent.putExtra(EXTRA_FROM_HOME_KEY, true);
        // mContext is null, and this throws NullPointerException, if neither bind nor unbind has
        // stored a context yet.
        mContext.startActivity(launcherIntent);
    }

    /**
     * This function is used to turn up volume.
     */
    public static void turnUpVolume(Context context) {
        // The first context given fetches the manager; later calls reuse it and do not use their
        // own context argument for this.
        if (audioManager == null) {
            Log.d(TAG, " AudioManager is null and init it");
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        // Covers getSystemService returning null, in which case the volume is left unchanged.
        if (audioManager != null) {
            Log.d(TAG, " Volume Up ");
            // Raises the music stream by one step, passing the flags value 4 through to the
            // system.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 4);
        } else {
            Log.d(TAG, "  AudioManager is NULL.");
        }
    }

    /**
     * This function is used to turn down volume.
     */
    public static void turnDownVolume(Context context) {
        // The same lazy setup as turnUpVolume, sharing the one cached manager.
        if (audioManager == null) {
            Log.d(TAG, " AudioManager is null and init it");
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager != null) {
            Log.d(TAG, " Volume Down ");
            // Lowers the music stream by one step, passing the flags value 4 through to the
            // system.
            audioManager
                    .adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 4);
        } else {
            Log.d(TAG, "  AudioManager is NULL.");
        }
    }
}
