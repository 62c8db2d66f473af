/*
 * Static bridge that lets a host app, including a Unity player, bind to a remote controller
 * service over AIDL, query and drive it, and report the service's state back. bindHbService or
 * startPico2Service stores the caller's context and binds through the single shared
 * hbServiceConnection. Every remote wrapper first checks that msHbService is non-null and
 * hbServiceBound is true, then forwards the call. If the check fails or a RemoteException is
 * thrown, the wrapper returns a fixed fallback value. Binding is asynchronous, so calls made
 * before the connection delivers the service get fallbacks. autoConnectHbController and
 * startLauncher also depend on a context left behind by an earlier bind call.
 */
package com.prilevik.pvrlib.hummingbirdclient;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService;
import com.quasavex.picovrlib.hummingbird.HummingBirdControllerService;
import com.prilevik.pvrlib.cvcontrollerclient.ControllerClient;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Apart from saving the application context in onCreate, the activity instance does nothing; all
 * other members are static, so their state is shared by every caller in the process.
 */
public class HbClientActivity extends Activity {
    public static final String TAG = "HbClientActivity";

    public static final String HB_SERVICE_PACKAGE_NAME = "com.quasavex.hummingbirdsvc";
    public static final String HB_SERVICE_CLASS_NAME = "com.quasavex.picovrlib.hummingbird.HummingBirdControllerService";
    public static final String AUTO_CONNECT_SERVICE_CLASS_NAME = "com.quasavex.hummingbirdsvc.AutoConnectService";
    public static final String ACTION_HB_SERVICE = "com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService";
    public static final String ACTION_AUTO_CONNECT_SERVICE = "com.quasavex.hummingbirdsvc.AutoConnectService";
    public static final String EXTRA_FROM_HOME_KEY = "android.intent.extra.FROM_HOME_KEY";
    public static final String ACION_BLE_HBSERVICE_BINDED = "com.quasavex.wing.ble.broadcast.hbservice.binded";
    public static final String ACION_BLE_HBSERVICE_UNBINDED = "com.quasavex.wing.ble.broadcast.hbservice.unbinded";

    /**
     * State codes sent to HbStatusCb and to Unity by isHbServiceExisted. 0 is sent when the
     * platform mode is not 0, and 2 is sent when launching the service app fails.
     */
    public static final int HB_NOTRUN_NOTPHONE = 0;
    public static final int HB_NOTRUN_TRY_START_ON_PHONE = 1;
    public static final int HB_NOT_INSTALLED_ON_PHONE = 2;

    /**
     * 3dof平台类型
     * 默认 -1未知
     */
    public static int platformTypeMode = -1;

    /**
     * Set from each created activity; it holds the application context, which outlives the
     * activity.
     */
    public static Context msAppContext;

    //Context
    public static Context mContext;
    //Bind状态
    static boolean bindRequested = true;
    /**
     * Read together with msHbService by every wrapper before it touches the service; in this file
     * it is only cleared, by unbindHbService.
     */
    static boolean hbServiceBound = false;
    //bind回调
    static BindCallback bindCallback;

    /**
     * Created lazily by the first volume call from the context passed to it, then reused, so
     * contexts passed to later calls are ignored.
     */
    private static AudioManager audioManager;

    /**
     * Remote interface to the controller service; it stays null until a connection provides it.
     */
    public static HummingBirdAIDLService msHbService;

    /**
     * Does nothing useful if mContext is still null, i.e. no bind method has run yet. The start
     * command is sent only when the auto-connect service already shows up as running; otherwise
     * the intent is built and dropped without any error reported.
     */
    public static void autoConnectHbController(int scanTimeMs, String unityObjectName) {

        Log.d(TAG, "Auto connect Hb controller begin");

        if (mContext != null) {
            Log.d(TAG, "mContext is not null.");

            Intent intent = new Intent(ACTION_AUTO_CONNECT_SERVICE);
            // The package is set so the intent resolves only inside the service app; Android
            // rejects implicit service intents from API 21 on.
            intent.setPackage(HB_SERVICE_PACKAGE_NAME);
            // These extra keys are read by the receiving service: a flag to auto-connect, the scan
            // duration in milliseconds, and the Unity object name.
            intent.putExtra("AutoConnect", true);
            intent.putExtra("ScanTimeMs", scanTimeMs);
            intent.putExtra("UnityObjName", unityObjectName);
            if (isAutoConnectServiceExisted(mContext)) {
                Log.d(TAG, "AutoConnectService exists, invoke onStartCommand");
                mContext.startService(intent);
            }

        }

    }

    public static void autoConnectHbControllerForJava(int scanTimeMs) {
        // Java callers that have no Unity object pass a fixed placeholder name instead.
        autoConnectHbController(scanTimeMs, "mPrivateUnityObjectName");
    }

    //绑定 HbService
    public static void bindHbService(Context ctx) {

        bindRequested = true;
        // Keeps the context for later autoConnectHbController and startLauncher calls.
        mContext = ctx;
        Intent intent = new Intent(ACTION_HB_SERVICE);
        intent.setPackage(HB_SERVICE_PACKAGE_NAME);
        // BIND_AUTO_CREATE is inherited through Activity from Context and creates the service if
        // it is not running. The bind returns before the connection arrives, so msHbService may
        // still be null right after this call.
        ctx.bindService(intent, hbServiceConnection, BIND_AUTO_CREATE);
        Log.d(TAG, "Bind HummingBirdAIDLService.");
    }

    //连接手柄
    public static void connectHbController(String address) {
        if (msHbService != null && hbServiceBound) {
            try {
                Log.i(TAG, "Connecting Hummingbird Controller.");
                // The address is handed to the service unchecked; an empty or malformed value is
                // left for the service to handle.
                msHbService.connectHummingBird(address);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "Can not connect cause HbService not binded.");
        }
    }

    //断开手柄
    public static void disconnectHbController() {
        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                Log.i(TAG, "Disconnecting Hummingbird Controller.");
                msHbService.disconnectHummingBird();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "Can not disconnect cause HbService not binded.");
        }
    }

    public static String getBLEImageType() {
        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                return msHbService.getBLEImageType();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, " getBLEImageType HbService not binded.");
        }
        // Null means either that the service is unbound or that the remote call failed; the two
        // cases are not told apart.
        return null;
    }

    public static long getBLEVersion() {
        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                return msHbService.getBLEVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "getBLEVersion  HbService not binded.");
        }
        // A result of 0 on its own does not show whether the service answered.
        return 0;
    }

    /**
     * Prefers the remote service; the CV controller client is consulted only when the remote
     * service is not usable. If the remote service is bound but throws, the else-if branch is
     * skipped and 0 is returned.
     */
    public static int getDeviceType(){
        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                int type = msHbService.getDeviceType();
                // Service type 2 is reported as 3, which leaves 2 free for the CV case below; for
                // example service 1 gives 1, and service 2 gives 3.
                if(type == 2){
                    type = 3;
                }
                return type;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (ControllerClient.msCVService != null && ControllerClient.msIsBinded) {
            // Indices 0 and 1 are queried as left and right. A state of 1 on either side reports
            // 2; for example left 0 and right 1 gives 2, while 0 and 0 falls through to 0.
            int leftConnectState = ControllerClient.getControllerConnectionState(0);
            int rightConnectState = ControllerClient.getControllerConnectionState(1);
            if (leftConnectState == 1 || rightConnectState == 1) {
                return 2; //CV

            }
        }

        return 0;
    }

    public static String getFileImageType() {
        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                return msHbService.getFileImageType();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, " getFileImageType HbService not binded.");
        }
        // Unlike getBLEImageType, the fallback here is the text "no" rather than null.
        return "no";
    }

    public static long getFileVersion() {
        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                return msHbService.getFileVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "getFileVersion  HbService not binded.");
        }
        return 0;
    }

    public static String getHBKeyEvent() {
        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                // Each key code becomes one JSON number, so an array of 1, 0, 2 is returned as the
                // text [1,0,2].
                int[] data = msHbService.getHBKeyEvent();
                JSONArray jsonArray = new JSONArray();
                for (int i : data) {
                    jsonArray.put(i);
                }
                return jsonArray.toString();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getHBSensorState() {
        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                float[] data = msHbService.getHBSensorState();
                JSONArray jsonArray = new JSONArray();
                for (float i : data) {
                    // Each float is widened to double; a NaN or infinite reading makes
                    // JSONArray.put throw JSONException, which is caught below and leads to null.
                    jsonArray.put(i);
                }
                return jsonArray.toString();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Null when the service is unbound, when a remote call fails, or when a reading cannot be
        // encoded.
        return null;
    }

    public static String getHBServiceVersion() {
        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                return msHbService.getHBServiceVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static int getHBServiceVersionCode() {
        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                return msHbService.getHBServiceVersionCode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static float[] getHbAcceleration() {
        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                return msHbService.getAcceleration();

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get acc cause HbService not binded.");
        }
        // Returns a fresh three-element zero vector on each call, so callers may change it without
        // affecting later results.
        return new float[]{0.0f, 0.0f, 0.0f};
    }

    public static float[] getHbAngularVelocity() {
        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                return msHbService.getAngularVelocity();

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get gyro cause HbService not binded.");
        }
        return new float[]{0.0f, 0.0f, 0.0f};
    }

    public static int getHbConnectionState() {
        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                return msHbService.getConnectionState();
            } catch (RemoteException e) {
                e.printStackTrace();
                // Returns -1 both on a remote failure and when unbound, so -1 only means the
                // service gave no answer.
                return -1;
            }
        } else {
            Log.d(TAG, "Can not get connectstate cause HbService not binded.");
        }
        return -1;
    }

    public static String getConnectedDeviceMac() {
        String result = "N/A";

        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                // If the call throws, result keeps its "N/A" default, because the assignment never
                // happens.
                result = msHbService.getConnectDeviceMac();
                return result;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get devicemac cause HbService not binded.");

        }
        return result;
    }

    public static String getControllerVersion() {
        // The fallback has the same two comma-separated fields the caller expects, both 0.0.
        String result = "0.0,0.0";

        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                result = msHbService.getControllerVersion();
                return result;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "getBLEVersion  HbService not binded.");

        }
        return result;
    }

    public static int getTemperature() {
        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                return msHbService.getTemperature();

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static int getTriggerKeyEvent() {
        if (msHbService != null && HbClientActivity.hbServiceBound) {

            try {
                return msHbService.getTriggerKeyEvent();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static boolean isAutoConnectServiceExisted(Context context) {
        Log.d(TAG, "isAutoConnectServiceExisted");
        // The action constant is passed as the class name to match. Its text is the same as
        // AUTO_CONNECT_SERVICE_CLASS_NAME, so it is compared against the running component's class
        // name.
        return isServiceExisted(context, ACTION_AUTO_CONNECT_SERVICE, HB_SERVICE_PACKAGE_NAME);
    }

    public static boolean isControllerServiceInstalled(Context ctx) {
        boolean installed = true;
        PackageManager pm = ctx.getPackageManager();
        try {
            // The lookup itself is the test: NameNotFoundException means the package is absent.
            // GET_ACTIVITIES only adds detail to the result, which is not used.
            pm.getPackageInfo(HB_SERVICE_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns whether the service was running before any launch attempt, so a successful launch
     * still returns false. When the service is not running and the platform mode is 0, it tries to
     * launch the service app and reports code 2 only if that fails. Any other mode, including the
     * default -1, reports code 0 without trying.
     */
    public static boolean isHbServiceExisted(Context context) {
        //获得正在运行的服务
        boolean isExisted = isServiceExisted(context, HB_SERVICE_CLASS_NAME, HB_SERVICE_PACKAGE_NAME);
        if (!isExisted) {   //HBService没有运行
            if (platformTypeMode == 0) {

                if (!startControllerService(context)) {
                    HbStatusCb.ServiceStateCallback(HB_NOT_INSTALLED_ON_PHONE);
                    // The Unity message is sent only when a non-empty object name is known. The
                    // code is sent as its decimal text, e.g. "2".
                    if (HbClientReceiver.unityObjectName != null && !HbClientReceiver.unityObjectName.equals("")) {
                        UnityPlayer.UnitySendMessage(HbClientReceiver.unityObjectName, "callbackControllerServiceState", "" + HB_NOT_INSTALLED_ON_PHONE);
                    }
                }
            } else {
                HbStatusCb.ServiceStateCallback(HB_NOTRUN_NOTPHONE);
                if (HbClientReceiver.unityObjectName != null && !HbClientReceiver.unityObjectName.equals("")) {
                    UnityPlayer.UnitySendMessage(HbClientReceiver.unityObjectName, "callbackControllerServiceState", "" + HB_NOTRUN_NOTPHONE);
                }
            }

        }
        return isExisted;
    }

    public static boolean isServiceExisted(Context context, String className, String packageName) {
        ComponentName componentName = null;
        //获得正在运行的服务
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE removes any cap on the number of entries returned. A match needs both
        // the class name and the package name to be equal, so a class with the same name in
        // another package is skipped.
        List<ActivityManager.RunningServiceInfo> sessionServiceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        //如果存在服务则为true不存在则为false
        if (sessionServiceList.size() <= 0) {
            // An empty list gives false without entering the loop.
            return false;
        } else {
            for (int i = 0; i < sessionServiceList.size(); i++) {
                ActivityManager.RunningServiceInfo runningServiceInfo = sessionServiceList.get(i);
                componentName = runningServiceInfo.service;
                String curClassName = componentName.getClassName();
                if (curClassName.equals(className)) {
                    String hbServicePackageName = componentName.getPackageName();
                    if (hbServicePackageName.equals(packageName)) {
                        Log.d(TAG, "HB Service Class Name=" + componentName.getClassName());
                        Log.d(TAG, "HB Service Package Name=" + componentName.getPackageName());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void registerBindCallback(BindCallback callback) {
        // Only one callback is kept; registering again replaces the earlier one.
        bindCallback = callback;
        Log.i(TAG, "register bind callback");
    }

    // 重置reset
    public static void resetHbSensorState() {
        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                msHbService.resetHBSensor();

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not reset cause HbService not binded.");
        }
    }

    //扫描手柄
    public static void scanHbDevice(boolean scan) {
        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                Log.i(TAG, "Scanning Hummingbird devices.");
                msHbService.scanBleDevice(scan);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "Can not scan cause HbService not binded.");
        }
    }

    //设置bin文件路径
    public static void setBinPath(String filePath, boolean isRight) {
        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                // isRight selects which side's file path the service receives.
                msHbService.setBinPath(filePath, isRight);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, " setBinPath HbService not binded.");
        }
    }

    //设置开机重连
    public static void setBootReconnect() {
        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                msHbService.setBootReconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setPlatformType(int type) {

        Log.d(TAG, "platformTypeMode = " + type);
        // The mode is stored locally before the bound check, so isHbServiceExisted sees it even
        // while unbound. If unbound, the mode is kept only here and is not sent to the service.
        platformTypeMode = type;

        if (msHbService != null && hbServiceBound) {
            try {
                msHbService.setPlatformType(platformTypeMode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "setPlatformType failed cause HbService not binded.");
        }
    }

    public static boolean startControllerService(Context ctx) {
        boolean result = true;
        try {
            // The install check runs twice: the logged value and the value that decides the launch
            // come from separate lookups.
            boolean installed = isControllerServiceInstalled(ctx);
            Log.d(TAG, "start service when it is installed. isControllerServiceInstalled = " + installed);
            if (isControllerServiceInstalled(ctx)) {
                Intent pico2IntentService = new Intent();
                pico2IntentService.setClassName(HB_SERVICE_PACKAGE_NAME, "com.quasavex.hummingbirdsvc.TranslucentActivity");
                // FLAG_ACTIVITY_NEW_TASK is required when ctx is not an Activity, such as an
                // application context.
                pico2IntentService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(pico2IntentService);

            } else {
                result = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception = " + e.getMessage());
            // Any failure, including a missing activity or a refused launch, gives false. True
            // only means the launch was requested, not that the service is now running.
            result = false;
        }
        return result;
    }

    public static void startLauncher(){
        //启动Launcher界面
        Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>Launcher will be launched.");
        Intent homeIntent = new Intent(Intent.ACTION_MAIN,null);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The home intent is copied and the extra added to the copy. mContext must already be set
        // by a bind call, or this throws NullPointerException.
        Intent intent = new Intent(homeIntent);
        intent.putExtra(EXTRA_FROM_HOME_KEY,true);
        mContext.startActivity(intent);
    }

    //绑定本地的HummingBirdControllerService
    public static void startPico2Service(Context ctx) {
        mContext =ctx;
        Intent intent = new Intent(ctx, HummingBirdControllerService.class);
        // Binds this app's own controller service class by explicit component and shares
        // hbServiceConnection with bindHbService, so unbindHbService undoes either binding. Unlike
        // bindHbService, it does not set bindRequested.
        ctx.bindService(intent, hbServiceConnection, BIND_AUTO_CREATE);
    }



    public static boolean startUpgrade() {
        if (msHbService != null && HbClientActivity.hbServiceBound) {
            try {
                return msHbService.startUpgrade();

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, " startUpgrade HbService not binded.");
        }
        // False covers three cases: not bound, a failed remote call, and a refusal from the
        // service.
        return false;
    }

    // volume down
    public static void turnDownVolume(Context context) {

        if (audioManager == null) {
            Log.d(TAG, " AudioManager is null and init it");
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            Log.d(TAG, " Volume Down ");
            // Lowers STREAM_MUSIC by one step; FLAG_PLAY_SOUND plays the system feedback tone.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
        } else {
            Log.d(TAG, "  AudioManager is NULL.");
        }
    }

    // volume up
    public static void turnUpVolume(Context context) {

        if (audioManager == null) {
            Log.d(TAG, " AudioManager is null and init it");
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            Log.d(TAG, " Volume Up ");

            // Raises STREAM_MUSIC by one step, with the same feedback tone.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
        } else {
            Log.d(TAG, "  AudioManager is NULL.");
        }
    }

    //解绑HbService
    public static void unbindHbService(Context ctx) {
        // The flag guard matters because unbindService throws IllegalArgumentException for a
        // connection that is not bound. msHbService is not cleared, so the wrappers stay off only
        // because the flag is now false.
        if (HbClientActivity.hbServiceBound) {
            ctx.unbindService(hbServiceConnection);
            HbClientActivity.hbServiceBound = false;
            Log.d(TAG, "Unbind HummingBirdAIDLService.");
        } else {
            Log.d(TAG, "HummingBirdAIDLService already unbinded.");
        }
    }

    /**
     * A single static connection shared by both bind paths, so the binding outlives any single
     * activity instance.
     */
    private static ServiceConnection hbServiceConnection = new HbServiceConnection();
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the application context is kept, so storing it does not hold on to this activity.
        msAppContext = this.getApplicationContext();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
