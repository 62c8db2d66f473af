/*
 * Forwards broadcasts from the controller service to two kinds of listener: the Java listener held
 * by HbStatusCb, and a Unity game object addressed by name through UnityPlayer.UnitySendMessage.
 * One shared receiver instance is registered either on an Activity by startReceiver, which also
 * records the Unity object name, or on a plain Context by startReceiverForJava. One static flag
 * guards both paths, so whichever start runs first registers and the other does nothing until a
 * stop method clears the flag. A separate OnBootReceiver is registered on the application context
 * under its own flag. onReceive matches the intent action against the constants and forwards
 * connection, device, OTA and service events, sending nothing to Unity while the stored object
 * name is null or empty.
 */
package com.prilevik.pvrlib.hummingbirdclient;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.quasavex.hummingbirdsvc.OnBootReceiver;
import com.unity3d.player.UnityPlayer;

public class HbClientReceiver extends BroadcastReceiver {
    /**
     * Action strings matched in onReceive and added to the filters below. Some of them are written
     * out again as literals in the filters and in HbServiceConnection, so a change here must be
     * repeated there.
     */
    public static final String ACION_BLE_HBSERVICE_BINDED = "com.quasavex.wing.ble.broadcast.hbservice.binded";
    public static final String ACION_BLE_HBSERVICE_UNBINDED = "com.quasavex.wing.ble.broadcast.hbservice.unbinded";
    public static final String ACION_BLE_DEVICE_INFO = "com.quasavex.wing.ble.lark2.broadcast.device.info";
    public static final String ACTION_BLE_TIMEOUT = "com.quasavex.wing.bluetooth.ble.broadcast.timeout";
    public static final String ACION_BLE_OTA_UPGRADE_PROGRES = "com.quasavex.wing.ble.broadcast.otaupgrade.progress";
    public static final String ACION_BLE_OTA_FAILED = "com.quasavex.wing.ble.updatefailed";
    public static final String ACION_BLE_OTA_SUCCESS = "com.quasavex.wing.ble.broadcast.ota.success";
    public static final String ACTION_BLEPICO_CONNECTED = "com.quasavex.wing.ble.picobroadcast.connected";
    public static final String ACTION_BLEPICO_DISCONNECTED = "com.quasavex.wing.ble.picobroadcast.disconnected";
    public static final String ACTION_HB_NOTIFY_AUTO_CONNECT_STATE = "com.quasavex.hummingbird.notifyAutoConnectState";
    public static final String ACTION_HUMMINGBIRD_CONTROLLER_SERVICE_CREATED =
        "com.quasavex.hummingbird.service.picobroadcast.created";
    /**
     * Unlike the other actions, this one uses the android.intent prefix. Receiving it makes
     * onReceive ask HbClientActivity to drop the controller connection.
     */
    public static final String ACTION_HUMMINGBIRD_CONTROLLER_DEVICE_DISCONNECT =
        "android.intent.pvrcon.disconnect";

    /**
     * Single instance shared by both register paths. Android matches unregister calls by object
     * identity, so reusing it lets either stop method remove what a start method registered.
     */
    private static final HbClientReceiver receiverInstance = new HbClientReceiver();
    /**
     * Shared by startReceiver and startReceiverForJava, so mixing them never registers the
     * receiver twice.
     */
    private static boolean isReceiverRegistered = false;
    /**
     * Set only when startReceiver is given a non-null object name.
     */
    private static Activity sActivity = null;
    /**
     * Name of the Unity object that receives messages; null or empty suppresses every Unity
     * message in onReceive. It is package-visible because HbServiceConnection reads it to choose
     * the name passed to autoConnectHbController.
     */
    static String unityObjectName = "";

    /**
     * Registered on the application context rather than an activity, so it outlives any one
     * activity; the flag below prevents a second registration.
     */
    private static OnBootReceiver onBootReceiver = new OnBootReceiver();
    private static boolean isOnBootReceiverRegistered = false;

    /**
     * Listens for device info, the connected and disconnected broadcasts, and the system Bluetooth
     * adapter state change. Calls after the first are ignored until stopOnBootReceiver clears the
     * flag.
     */
    public static void startOnBootReceiver(Context context) {
        if (!isOnBootReceiverRegistered) {
            Log.d("HbClientReceiver", "startOnBootReceiver " + context.getApplicationContext());
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(HbClientReceiver.ACION_BLE_DEVICE_INFO);
            intentFilter.addAction("com.quasavex.wing.ble.picobroadcast.connected");
            intentFilter.addAction("com.quasavex.wing.ble.picobroadcast.disconnected");
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(HbClientReceiver.ACION_BLE_DEVICE_INFO);
            context.getApplicationContext().registerReceiver(onBootReceiver, intentFilter);
            isOnBootReceiverRegistered = true;
        }
    }

    /**
     * The object name is overwritten on every call, even when the receiver is already registered,
     * so calling again with a new name redirects Unity messages without re-registering. A null
     * name stops Unity messaging and leaves sActivity unchanged.
     */
    public static void startReceiver(Activity activity, String objectName) {
        if (objectName == null) {
            Log.i("Jorell", "startReceivernull");
        } else {
            sActivity = activity;
        }
        unityObjectName = objectName;
        // The filter lists all twelve actions that onReceive handles. An action added to onReceive
        // must also be added here and in startReceiverForJava, or it will never be delivered.
        if (!isReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(HbClientReceiver.ACTION_BLE_TIMEOUT);
            intentFilter.addAction(HbClientReceiver.ACION_BLE_DEVICE_INFO);
            intentFilter.addAction("com.quasavex.wing.ble.picobroadcast.connected");
            intentFilter.addAction("com.quasavex.wing.ble.picobroadcast.disconnected");
            intentFilter.addAction(HbClientReceiver.ACION_BLE_HBSERVICE_BINDED);
            intentFilter.addAction(HbClientReceiver.ACION_BLE_HBSERVICE_UNBINDED);
            intentFilter.addAction(HbClientReceiver.ACION_BLE_OTA_UPGRADE_PROGRES);
            intentFilter.addAction(ACION_BLE_OTA_FAILED);
            intentFilter.addAction(ACION_BLE_OTA_SUCCESS);
            intentFilter.addAction(ACTION_HB_NOTIFY_AUTO_CONNECT_STATE);
            intentFilter.addAction(ACTION_HUMMINGBIRD_CONTROLLER_SERVICE_CREATED);
            intentFilter.addAction(ACTION_HUMMINGBIRD_CONTROLLER_DEVICE_DISCONNECT);
            activity.registerReceiver(receiverInstance, intentFilter);
            isReceiverRegistered = true;
        }
    }

    /**
     * Same registration as startReceiver, for callers with no Activity or Unity object. It leaves
     * unityObjectName as it was, so only the HbStatusCb listener gets events unless a name was set
     * earlier.
     */
    public static void startReceiverForJava(Context context) {
        if (!isReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(HbClientReceiver.ACTION_BLE_TIMEOUT);
            intentFilter.addAction(HbClientReceiver.ACION_BLE_DEVICE_INFO);
            intentFilter.addAction("com.quasavex.wing.ble.picobroadcast.connected");
            intentFilter.addAction("com.quasavex.wing.ble.picobroadcast.disconnected");
            intentFilter.addAction(HbClientReceiver.ACION_BLE_HBSERVICE_BINDED);
            intentFilter.addAction(HbClientReceiver.ACION_BLE_HBSERVICE_UNBINDED);
            intentFilter.addAction(HbClientReceiver.ACION_BLE_OTA_UPGRADE_PROGRES);
            intentFilter.addAction(ACION_BLE_OTA_FAILED);
            intentFilter.addAction(ACION_BLE_OTA_SUCCESS);
            intentFilter.addAction(ACTION_HB_NOTIFY_AUTO_CONNECT_STATE);
            intentFilter.addAction(ACTION_HUMMINGBIRD_CONTROLLER_SERVICE_CREATED);
            intentFilter.addAction(ACTION_HUMMINGBIRD_CONTROLLER_DEVICE_DISCONNECT);
            context.registerReceiver(receiverInstance, intentFilter);
            isReceiverRegistered = true;
        }
    }

    /**
     * Stops the device scan before unregistering. It unregisters from the application context,
     * which is where startOnBootReceiver registered it.
     */
    public static void stopOnBootReceiver(Activity activity) {
        if (isOnBootReceiverRegistered) {
            Log.d("HbClientReceiver", "stopOnBootReceiver " + activity.getApplicationContext());
            HbClientActivity.scanHbDevice(false);
            activity.getApplicationContext().unregisterReceiver(onBootReceiver);
            isOnBootReceiverRegistered = false;
        }
    }

    /**
     * Clears the Unity object name first, so no further Unity messages go out. It must be given
     * the same activity that was passed to startReceiver, because unregistering from a different
     * context throws.
     */
    public static void stopReceiver(Activity activity) {
        if (isReceiverRegistered) {
            unityObjectName = null;
            activity.unregisterReceiver(receiverInstance);
            isReceiverRegistered = false;
        }
    }

    /**
     * Counterpart of startReceiverForJava. It keeps unityObjectName and clears the shared flag, so
     * either start method can register again.
     */
    public static void stopReceiverForJava(Context context) {
        if (isReceiverRegistered) {
            context.unregisterReceiver(receiverInstance);
            isReceiverRegistered = false;
        }
    }

    /**
     * The object name here comes from the intent, not from unityObjectName. The private marker
     * name sends the state to HbStatusCb; any other name gets it as a decimal string, e.g. state 3
     * for object "Ctrl" becomes UnitySendMessage("Ctrl", "setHbAutoConnectState", "3").
     */
    public void notifyUnityConnectState(String objName, int autoConnectState) {
        if (objName == null || objName.equals("")) {
            Log.w("HbClientReceiver", "Invalid Unity object name.");
        } else {
            // This marker is the name HbServiceConnection passes to autoConnectHbController when
            // only a Java bind callback exists.
            if (objName.equals("mPrivateUnityObjectName")) {
                HbStatusCb.BleAutoConnectStateCallback(autoConnectState);
            } else {
                Log.w("HbClientReceiver", "AutoConnectState = " + autoConnectState);
                UnityPlayer.UnitySendMessage(objName, "setHbAutoConnectState", Integer.toString(autoConnectState));
            }
        }
    }

    /**
     * Dispatches on the action through a chain of equals checks. The HbStatusCb calls run whether
     * or not a Unity object is set, so Java listeners get events even without Unity. Bind and
     * unbind reach only Unity.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION_BLEPICO_CONNECTED)) {
            // The two listeners use different codes. Connected is HbStatusCb.STATE_CONNECTED (2)
            // for Java but "1" for Unity, disconnected is 0 and "0", and timeout is 3 for Java but
            // "2" for Unity.
            HbStatusCb.BleStateCallback(HbStatusCb.STATE_CONNECTED);
            if (unityObjectName != null && !unityObjectName.equals("")) {
                UnityPlayer.UnitySendMessage(unityObjectName, "setHbControllerConnectState", "1");
            } else {
                Log.d("HbClientReceiver", "connect unityObjectName == null");
            }
        } else {
            if (intent.getAction().equals(ACTION_BLEPICO_DISCONNECTED)) {
                HbStatusCb.BleStateCallback(HbStatusCb.STATE_DISCONNECTED);
                if (unityObjectName != null && !unityObjectName.equals("")) {
                    UnityPlayer.UnitySendMessage(unityObjectName, "setHbControllerConnectState", "0");
                } else {
                    Log.d("HbClientReceiver", "disconnect unityObjectName == null");
                }
            } else {
                if (intent.getAction().equals(ACION_BLE_DEVICE_INFO)) {
                    // A missing MAC extra gives null and a missing RSSI gives 0. Unity gets both
                    // joined by a colon, e.g. MAC AA:BB:CC:DD:EE:FF with RSSI -60 arrives as
                    // "AA:BB:CC:DD:EE:FF:-60", so the RSSI follows the last colon.
                    String mac = intent.getStringExtra("DeviceMac");
                    int rssi = intent.getIntExtra("DeviceRssi", 0);
                    HbStatusCb.DeviceInfoCallback(mac, rssi);
                    if (unityObjectName != null && !unityObjectName.equals("")) {
                        UnityPlayer.UnitySendMessage(unityObjectName, "setHbControllerMac", mac + ":" + rssi);
                    } else {
                        Log.d("HbClientReceiver", "DeviceMac unityObjectName == null");
                    }
                } else {
                    // Java listeners learn of binding through bindCallback in HbServiceConnection
                    // instead.
                    if (intent.getAction().equals(ACION_BLE_HBSERVICE_BINDED)) {
                        if (unityObjectName != null && !unityObjectName.equals("")) {
                            UnityPlayer.UnitySendMessage(unityObjectName, "setHbServiceBindState", "1");
                        } else {
                            Log.d("HbClientReceiver", "bindHB unityObjectName == null");
                        }
                    } else {
                        if (intent.getAction().equals(ACION_BLE_HBSERVICE_UNBINDED)) {
                            if (unityObjectName != null && !unityObjectName.equals("")) {
                                UnityPlayer.UnitySendMessage(unityObjectName, "setHbServiceBindState", "0");
                            } else {
                                Log.d("HbClientReceiver", "unbindHB unityObjectName == null");
                            }
                        } else {
                            if (intent.getAction().equals(ACION_BLE_OTA_UPGRADE_PROGRES)) {
                                // Progress defaults to 0 when the extra is absent. It is stored in
                                // BleOTAInterface before Unity receives it as a decimal string.
                                int progress = intent.getIntExtra("progress", 0);
                                BleOTAInterface.setOTAProgress(progress);
                                if (unityObjectName != null && !unityObjectName.equals("")) {
                                    UnityPlayer.UnitySendMessage(unityObjectName, "setupdateProgress", progress + "");
                                }
                            } else {
                                if (intent.getAction().equals(ACION_BLE_OTA_SUCCESS)) {
                                    // Success sets the stored progress to 100, so readers of
                                    // BleOTAInterface see completion even if the last progress
                                    // broadcast was lower. The return ends dispatch.
                                    BleOTAInterface.setOTAProgress(100);
                                    if (unityObjectName != null && !unityObjectName.equals("")) {
                                        UnityPlayer.UnitySendMessage(unityObjectName, "setupdateSuccess", "");
                                    }
                                    return;
                                }

                                if (intent.getAction().equals(ACION_BLE_OTA_FAILED)) {
                                    // The error code defaults to 0 when absent. Unity receives
                                    // only an empty failure message; the code itself is kept in
                                    // BleOTAInterface.
                                    int erroCode = intent.getIntExtra("erroCode", 0);
                                    BleOTAInterface.setOTAErroCode(erroCode);
                                    if (unityObjectName != null && !unityObjectName.equals("")) {
                                        UnityPlayer.UnitySendMessage(unityObjectName, "setupdateFailed", "");
                                    }
                                    return;
                                }

                                if (intent.getAction().equals(ACTION_HB_NOTIFY_AUTO_CONNECT_STATE)) {
                                    String objName = intent.getStringExtra("UnityObjName");
                                    // A missing state extra becomes -1, which matches none of the
                                    // AUTO_CONNECT codes in HbStatusCb.
                                    int autoConnectState = intent.getIntExtra("AutoConnectState", -1);
                                    Log.d("HbClientReceiver", "Notify the autoConnectState to Unity : " + autoConnectState);
                                    notifyUnityConnectState(objName, autoConnectState);
                                } else {
                                    if (intent.getAction().equals(ACTION_BLE_TIMEOUT)) {
                                        HbStatusCb.BleStateCallback(HbStatusCb.STATE_CONNECTE_TIMEOUT);
                                        if (unityObjectName != null && !unityObjectName.equals("")) {
                                            UnityPlayer.UnitySendMessage(unityObjectName, "setHbControllerConnectState", "2");
                                        }
                                    } else {
                                        if (intent.getAction().equals(ACTION_HUMMINGBIRD_CONTROLLER_SERVICE_CREATED)) {
                                            // Service creation is reported only when
                                            // platformTypeMode is 0; in any other mode the
                                            // broadcast is ignored.
                                            if (HbClientActivity.platformTypeMode == 0) {
                                                HbStatusCb.ServiceStateCallback(1);
                                                if (unityObjectName != null && !unityObjectName.equals("")) {
                                                    UnityPlayer.UnitySendMessage(unityObjectName, "callbackControllerServiceState", "1");
                                                }
                                            }
                                        } else {
                                            if (intent.getAction().equals(ACTION_HUMMINGBIRD_CONTROLLER_DEVICE_DISCONNECT)) {
                                                Log.d("HbClientReceiver", "android.intent.pvrcon.disconnect");
                                                HbClientActivity.disconnectHbController();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
