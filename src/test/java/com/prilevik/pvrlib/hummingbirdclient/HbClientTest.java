/*
 * Tests the client library that a game host calls against the HB controller service, all running
 * in one Robolectric process. Before each test, resetStatics clears the client's and service's
 * static state and installs a status callback and an OTA callback. Both callbacks append tagged
 * strings to the shared heard list, so a test can compare that list, and the lines logged under
 * the UnityPlayer tag, as whole ordered lists. The tests cover binding and forwarding calls,
 * turning service broadcasts into messages and callbacks, the boot receiver storing the connected
 * MAC, fallback answers while unbound, launching a missing service, and the volume keys.
 */
package com.prilevik.pvrlib.hummingbirdclient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.quasavex.hummingbirdsvc.OnBootReceiver;
import com.quasavex.hummingbirdsvc.TranslucentActivity;
import com.quasavex.picovrlib.hummingbird.HummingBirdControllerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Job 11: the client SDK over the HB service, as a Unity app calls it. */
@RunWith(RobolectricTestRunner.class)
public class HbClientTest {
    /**
     * Controller MAC passed to connect calls and sent as the DeviceMac extra; it reappears
     * unchanged inside the expected callback and message strings.
     */
    static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * The Robolectric application; its shadow records the started activities, bind mappings,
     * registered receivers and broadcasts that the assertions read.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Ordered record of callback events, filled by the callbacks installed in resetStatics; tests
     * compare it as a whole list, so an extra or reordered event fails the check.
     */
    final List<String> heard = new ArrayList<>();

    /**
     * The client and service keep their state in static fields, so every field a test depends on
     * is set back to a known value here; the private ones are written through ReflectionHelpers.
     */
    @Before
    public void resetStatics() {
        // Zero device type and connect status, so reads such as the unbound getDeviceType check
        // start from 0.
        ReflectionHelpers.setStaticField(HummingBirdControllerService.class, "deviceType", 0);
        ReflectionHelpers.setStaticField(HummingBirdControllerService.class, "connectStatus", 0);
        // Both registration flags are cleared so the receiver calls in this test are not treated
        // as repeats of an earlier registration.
        for (String f : new String[] {"isReceiverRegistered", "isOnBootReceiverRegistered"}) {
            ReflectionHelpers.setStaticField(HbClientReceiver.class, f, false);
        }
        // No stored activity or audio manager is carried into the test.
        ReflectionHelpers.setStaticField(HbClientReceiver.class, "sActivity", null);
        ReflectionHelpers.setStaticField(HbClientActivity.class, "audioManager", null);
        // Empty target name; the tests that expect messages to Obj set it through startReceiver.
        HbClientReceiver.unityObjectName = "";
        // No service, no bound flag and no bind callback: the unbound test relies on this state to
        // get every fallback answer.
        HbClientActivity.msHbService = null;
        HbClientActivity.hbServiceBound = false;
        HbClientActivity.bindCallback = null;
        // -1 is outside the 0 and 1 that the tests pass to setPlatformType, so a test only sees a
        // mode it set itself.
        HbClientActivity.platformTypeMode = -1;
        // Each status event becomes a tagged string; for example, ConnectState(2) gives "state 2"
        // and DeviceInfo(MAC, -50) gives the MAC followed by " -50".
        HbStatusCb.registerHbStateCallback(new HbStateCallback() {
            @Override public void ConnectState(int s) { heard.add("state " + s); }
            @Override public void DeviceInfo(String mac, int rssi) { heard.add(mac + " " + rssi); }
            @Override public void AutoConnectState(int s) { heard.add("auto " + s); }
            @Override public void ServiceState(int s) { heard.add("service " + s); }
        });
        // OTA progress and error codes are recorded the same way, so upgrade broadcasts show up in
        // heard alongside status events.
        BleOTAInterface.setCallBack(new BleOTACallBack() {
            @Override public void progressCallBack(int p) { heard.add("progress " + p); }
            @Override public void erroCallBack(int e) { heard.add("error " + e); }
        });
    }

    /**
     * Runs the work queued on the main looper; broadcasts and bind results are delivered there, so
     * each send or bind is followed by idle() before asserting.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * The message lines logged under the UnityPlayer tag, in order; in this environment a sent
     * message appears as a line like "Obj.setHbServiceBindState(1)".
     */
    static List<String> unity() {
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * Builds an HbClientActivity through create, start and resume, and returns it for the receiver
     * calls that need an activity.
     */
    Activity activity() { return Robolectric.buildActivity(HbClientActivity.class).setup().get(); }

    /**
     * Binds the service through the client as the host app does, checks that reads and commands
     * reach the live service, then checks that unbinding falls back to the unbound answers.
     */
    @Test
    public void unityClientBindsTheHbServiceAndItsCallsReachIt() throws Exception {
        // A real service, created but not started; its onBind binder is what the shadow hands back
        // for the bind intent below.
        HummingBirdControllerService service = Robolectric.buildService(HummingBirdControllerService.class).create().get();
        // The binder is registered only for this intent, the HB action limited to the service
        // package, so the client must bind with exactly this action and package to receive it.
        Intent bind = new Intent(HbClientActivity.ACTION_HB_SERVICE).setPackage(HbClientActivity.HB_SERVICE_PACKAGE_NAME);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, HummingBirdControllerService.class), service.onBind(bind));
        // Bind callback that records "bound" or "unbound", so the test sees the bind result
        // through the public callback API.
        HbClientActivity.registerBindCallback(new BindCallback() {
            @Override public void bindSuccess() { heard.add("bound"); }
            @Override public void unbindSuccess() { heard.add("unbound"); }
        });
        // Registers the client receiver with target object "Obj", which is why the bind-state
        // message below is addressed to Obj.
        HbClientReceiver.startReceiver(activity(), "Obj");
        UnityClient.bindService(app, 0);
        // The bind result arrives on the main looper, so heard holds "bound" only after this idle.
        idle();
        assertEquals(List.of("bound"), heard);
        assertEquals(List.of("Obj.setHbServiceBindState(1)"), unity());

        assertEquals("2.7.0.24", HbClientActivity.getHBServiceVersion());
        assertEquals(24, HbClientActivity.getHBServiceVersionCode());
        assertEquals("[1,0,0,0]", HbClientActivity.getHBSensorState());
        assertEquals("[0,0,0,0,0,0,0,0]", HbClientActivity.getHBKeyEvent());
        // After each command the test idles the looper, then reads the effect; the scan state is
        // read straight from msHbService.
        HbClientActivity.scanHbDevice(true);
        idle();
        assertEquals(1, HbClientActivity.msHbService.getScanState());
        HbClientActivity.connectHbController(MAC);
        idle();
        // 1 equals BluetoothProfile.STATE_CONNECTING; no controller answers here, so the
        // connection never gets further.
        assertEquals(1, HbClientActivity.getHbConnectionState());

        // startLauncher asks for the home screen: the next started activity has the HOME category
        // and the from-home-key extra set to true.
        HbClientActivity.startLauncher();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.getBooleanExtra(HbClientActivity.EXTRA_FROM_HOME_KEY, false));
        // After unbinding, the version read returns null, the same answer as in the unbound test.
        UnityClient.unbindService(app, 0);
        assertNull(HbClientActivity.getHBServiceVersion());
    }

    /**
     * Sends each service broadcast once to the registered receiver and checks the callback and the
     * message that each one produces, in order.
     */
    @Test
    public void receiverTurnsServiceBroadcastsIntoUnityMessagesAndCallbacks() {
        HbClientReceiver.startReceiver(activity(), "Obj");
        HbClientActivity.setPlatformType(0);
        // Actions in sending order; a second element becomes the UnityObjName extra. The
        // auto-connect action is sent twice, once for Obj and once for another name, and only one
        // "auto 2" is expected, so only the broadcast naming the registered object is reported.
        String[][] sent = {
                {HbClientReceiver.ACTION_BLEPICO_CONNECTED}, {HbClientReceiver.ACTION_BLEPICO_DISCONNECTED},
                {HbClientReceiver.ACION_BLE_DEVICE_INFO}, {HbClientReceiver.ACION_BLE_OTA_UPGRADE_PROGRES},
                {HbClientReceiver.ACION_BLE_OTA_SUCCESS}, {HbClientReceiver.ACION_BLE_OTA_FAILED},
                {HbClientReceiver.ACTION_HB_NOTIFY_AUTO_CONNECT_STATE, "Obj"},
                {HbClientReceiver.ACTION_HB_NOTIFY_AUTO_CONNECT_STATE, "mPrivateUnityObjectName"},
                {HbClientReceiver.ACTION_BLE_TIMEOUT}, {HbClientReceiver.ACTION_HUMMINGBIRD_CONTROLLER_SERVICE_CREATED}};
        // Each intent carries the full set of extras, and each action's handler reads the ones it
        // needs; the idle after each send delivers it before the next one, so heard follows the
        // order of sent.
        for (String[] s : sent) {
            app.sendBroadcast(new Intent(s[0]).putExtra("DeviceMac", MAC).putExtra("DeviceRssi", -50)
                    .putExtra("progress", 40).putExtra("erroCode", 3)
                    .putExtra("UnityObjName", s.length > 1 ? s[1] : null).putExtra("AutoConnectState", 2));
            idle();
        }
        // Connected gives state 2 and disconnected state 0; device info gives the MAC and -50;
        // progress gives 40; OTA success reports progress 100 and failure error 3; the matching
        // auto-connect gives auto 2; the timeout gives state 3; service-created gives service 1.
        assertEquals(List.of("state 2", "state 0", MAC + " -50", "progress 40", "progress 100", "error 3",
                "auto 2", "state 3", "service 1"), heard);
        // The messages follow the same order, but the numbers differ: connect-state sends 1 and 0
        // where the callback got 2 and 0, and the timeout sends 2 where the callback got 3.
        assertEquals(List.of("Obj.setHbControllerConnectState(1)", "Obj.setHbControllerConnectState(0)",
                "Obj.setHbControllerMac(" + MAC + ":-50)", "Obj.setupdateProgress(40)", "Obj.setupdateSuccess()",
                "Obj.setupdateFailed()", "Obj.setHbAutoConnectState(2)", "Obj.setHbControllerConnectState(2)",
                "Obj.callbackControllerServiceState(1)"), unity());
    }

    /**
     * Checks that startOnBootReceiver adds one OnBootReceiver that listens for the connected
     * action, that the connected broadcast stores the MAC, and that stopOnBootReceiver removes the
     * receiver.
     */
    @Test
    public void onBootReceiverJoinsAJavaHostAndStoresTheConnectedMac() {
        HbClientReceiver.startReceiverForJava(app);
        // The baseline count is taken after the Java-host receiver starts, so whatever that call
        // registers is left out of the one-receiver difference checked next.
        long before = shadowOf(app).getRegisteredReceivers().stream().filter(w -> w.broadcastReceiver instanceof OnBootReceiver).count();
        HbClientReceiver.startOnBootReceiver(app);
        assertEquals(before + 1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof OnBootReceiver && w.intentFilter.hasAction(HbClientReceiver.ACTION_BLEPICO_CONNECTED)).count());
        // The MAC goes in the connected_device_mac extra; after delivery it is read from
        // ConnectedMacAddress in HbServiceData, with NA as the default, so a missing write fails
        // the check.
        app.sendBroadcast(new Intent(HbClientReceiver.ACTION_BLEPICO_CONNECTED).putExtra("connected_device_mac", MAC));
        idle();
        assertEquals(MAC, app.getSharedPreferences("HbServiceData", Context.MODE_PRIVATE).getString("ConnectedMacAddress", "NA"));
        // Stopping through an activity brings the application's OnBootReceiver count back to the
        // baseline.
        HbClientReceiver.stopOnBootReceiver(activity());
        assertEquals(before, shadowOf(app).getRegisteredReceivers().stream().filter(w -> w.broadcastReceiver instanceof OnBootReceiver).count());
    }

    /**
     * With nothing bound, each call must return without throwing and give its fallback: null for
     * the string and key reads, 0 for numbers, zero arrays for motion, -1 for connection state,
     * N/A for the MAC, "no" for the file image type and false for startUpgrade.
     */
    @Test
    public void withTheServiceUnboundEveryCallAnswersItsFallback() {
        // Commands without a service only need to return; of these four, only setPlatformType has
        // a visible effect, storing 1 locally.
        HbClientActivity.connectHbController(MAC);
        HbClientActivity.scanHbDevice(true);
        HbClientActivity.setBinPath("/x.bin", true);
        HbClientActivity.setPlatformType(1);
        assertEquals(1, HbClientActivity.platformTypeMode);
        assertNull(HbClientActivity.getBLEImageType());
        assertEquals("no", HbClientActivity.getFileImageType());
        // Each sum checks several zero fallbacks in one assertion.
        assertEquals(0, HbClientActivity.getBLEVersion() + HbClientActivity.getFileVersion());
        assertEquals(0, HbClientActivity.getDeviceType());
        assertNull(HbClientActivity.getHBKeyEvent());
        assertNull(HbClientActivity.getHBSensorState());
        assertNull(HbClientActivity.getHBServiceVersion());
        assertEquals(0, HbClientActivity.getHBServiceVersionCode() + HbClientActivity.getTemperature() + HbClientActivity.getTriggerKeyEvent());
        assertArrayEquals(new float[3], HbClientActivity.getHbAcceleration(), 0f);
        assertArrayEquals(new float[3], HbClientActivity.getHbAngularVelocity(), 0f);
        assertEquals(-1, HbClientActivity.getHbConnectionState());
        assertEquals("N/A", HbClientActivity.getConnectedDeviceMac());
        // The unbound controller version is "0.0,0.0"; the bound service in the binder test
        // reports "0.0,5".
        assertEquals("0.0,0.0", HbClientActivity.getControllerVersion());
        assertFalse(HbClientActivity.startUpgrade());
    }

    /**
     * No HB service is in the running-services list, so isServiceExisted returns false; on
     * platform type 0 it launches TranslucentActivity, on type 1 it starts nothing, and once the
     * service is listed it returns true.
     */
    @Test
    public void aServiceNotRunningIsLaunchedOnThePhoneAndReportedElsewhere() {
        HbClientReceiver.startReceiver(activity(), "Obj");
        HbClientActivity.setPlatformType(0);
        assertFalse(UnityClient.isServiceExisted(app, 0));
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(TranslucentActivity.class.getName(), launch.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required because the launch comes from the application
        // context, not from an activity.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building the launched activity shows that it finishes itself during setup.
        assertTrue(Robolectric.buildActivity(TranslucentActivity.class, launch).setup().get().isFinishing());

        HbClientActivity.setPlatformType(1);
        assertFalse(UnityClient.isServiceExisted(app, 0));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Across the two calls exactly one service-state 0 report is made, both as a callback and
        // as a message to Obj.
        assertEquals(List.of("service 0"), heard);
        assertEquals(List.of("Obj.callbackControllerServiceState(0)"), unity());

        // A running-service entry naming the HB package and class is what isServiceExisted finds
        // in the activity manager's list; once it is set, the same call returns true.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(HbClientActivity.HB_SERVICE_PACKAGE_NAME, HbClientActivity.HB_SERVICE_CLASS_NAME);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
        assertTrue(UnityClient.isServiceExisted(app, 0));
    }

    @Test
    public void volumeKeysMoveTheMusicStream() {
        // Each turnUp or turnDown moves the music stream one step: from 5 up to 6, then down twice
        // to 4.
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        HbClientActivity.turnUpVolume(app);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        HbClientActivity.turnDownVolume(app);
        HbClientActivity.turnDownVolume(app);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
