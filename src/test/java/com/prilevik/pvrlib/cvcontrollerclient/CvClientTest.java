/*
 * Runs Robolectric tests of the client SDK against an in-process CVControllerService: one binds
 * through a shadowed bindService and checks calls, callbacks and Unity messages, one forces every
 * service and callback call through binder proxies, and one checks the volume helpers. Unity
 * messages are read back, in order, as the log lines written under the UnityPlayer tag. The client
 * keeps its binding in static fields, so each test starts from the reset done before it.
 */
package com.prilevik.pvrlib.cvcontrollerclient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.prilevik.pvrlib.hummingbirdclient.HbClientActivity;
import com.prilevik.pvrlib.hummingbirdclient.UnityClient;
import com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService;
import com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService$Stub;
import com.quasavex.picovrlib.cvcontrollerlib.CVControllerService;
import com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback;
import com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback$Stub;
import com.quasavex.picovrlib.hummingbird.Rig;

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

/** Job 12: the client SDK over another app's CV controller service (the stand-in), directly and across binder proxies. */
@RunWith(RobolectricTestRunner.class)
public class CvClientTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so every test gets a freshly created service.
     */
    final CVControllerService cv = Robolectric.buildService(CVControllerService.class).create().get();

    @Before
    public void resetStatics() {
        // These statics would otherwise carry a binding or callback from one test into the next.
        ControllerClient.msCVService = null;
        ControllerClient.msIsBinded = false;
        ControllerClient.bindCallback = null;
        // This name becomes the Obj. prefix on every expected Unity message.
        ControllerClient.setGameObjectCallback("Obj");
        // audioManager is private, so reflection clears it, and the client cannot reuse one cached
        // by an earlier test.
        ReflectionHelpers.setStaticField(ControllerClient.class, "audioManager", null);
        HbClientActivity.msHbService = null;
    }

    static List<String> unity() {
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void unityClientBindsTheCvServiceAndCallsAndCallbacksCrossIt() {
        Intent bind = new Intent(ControllerClient.ACTION_CONTROLLER_SERVICE).setPackage(ControllerClient.CONTROLLER_SERVICE_PACKAGE_NAME);
        // Answers the bind intent with the service's own binder, so binding connects in-process
        // with no other app installed.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(ControllerClient.CONTROLLER_SERVICE_PACKAGE_NAME, ControllerClient.CONTROLLER_SERVICE_CLASS_NAME), cv.onBind(bind));
        List<String> heard = new ArrayList<>();
        ControllerClient.registerBindCallback(new BindControllerCallback() {
            @Override public void bindSuccess() { heard.add("bound"); }
            @Override public void unbindSuccess() { heard.add("unbound"); }
            @Override public void controllerConnectStateChanged(int id, int state) { heard.add(id + "," + state); }
        });
        // The 2 passed here is the device type HbClientActivity reports below.
        UnityClient.bindService(app, 2);
        // The connection is delivered on the main looper; without idling it, the calls below would
        // find no service bound.
        shadowOf(Looper.getMainLooper()).idle();

        // A change made on the service's side shows in the next read, with no setter in between.
        cv.quat[1][1] = 0.5f;
        assertArrayEquals(new float[] {1, 0.5f, 0, 0}, ControllerClient.getControllerSensorState(1), 0f);
        ControllerClient.resetControllerSensorState(1);
        assertArrayEquals(new float[] {1, 0, 0, 0}, cv.quat[1], 0f);
        // The ability is set before the connection change because the message sent on that change
        // carries it: setControllerAbility(1,3,1).
        cv.dofAbility[1] = 3;
        cv.setConnectionState(1, 1);
        assertEquals(1, ControllerClient.getControllerConnectionState(1));
        assertEquals(2, HbClientActivity.getDeviceType());
        ControllerClient.setMainController(1);
        assertEquals(1, ControllerClient.getMainControllerIndex());
        // Only the bind and the one state change reach the registered callback.
        assertEquals(List.of("bound", "1,1"), heard);
        assertEquals(List.of("Obj.setControllerServiceBindState(1)", "Obj.setControllerStateChanged(1,1)",
                "Obj.setControllerAbility(1,3,1)", "Obj.changeMainControllerCallback(1)"), unity());

        // startLauncher opens the home screen and marks the intent as coming from the home key.
        ControllerClient.startLauncher();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.getBooleanExtra(ControllerClient.EXTRA_FROM_HOME_KEY, false));
        UnityClient.unbindService(app, 2);
        // After unbinding, the client reports -1 for the connection state.
        assertEquals(-1, ControllerClient.getControllerConnectionState(1));
    }

    @Test
    public void everyServiceAndCallbackCallCrossesTheProxiesIntact() throws Exception {
        // The class name check proves asInterface returned a proxy, so each call below is
        // marshalled through a parcel instead of reaching the service directly.
        CVControllerAIDLService p = CVControllerAIDLService$Stub.asInterface(Rig.remote(cv.onBind(new Intent())));
        assertEquals("CVControllerAIDLServiceProxy", p.getClass().getSimpleName());
        // The callback is wrapped the same way, so the service's calls into it cross a proxy too.
        ICVAIDLServiceCallback cb = ICVAIDLServiceCallback$Stub.asInterface(Rig.remote(new ControllerServiceCallback(null)));
        p.registerCallback(cb);
        // Fields are set before the reads so each assert compares what came back over the proxy
        // with the field itself.
        cv.quat[1] = new float[] {0.1f, 0.2f, 0.3f, 0.4f};
        cv.keys[1][3] = 7;
        cv.gyro[1][2] = 2.5f;
        cv.acc[0][0] = -9.8f;
        cv.connection[1] = 1;
        cv.connection[0] = 1;
        cv.dofAbility[1] = 6;
        cv.mac = "CV:MAC";
        cv.version[1] = "v1";
        cv.serial[0] = "s0";
        cv.serial[1] = "s1";
        cv.otaStatus = 4;
        cv.stationOtaProgress = 40;
        cv.controllerOtaProgress = 60;
        cv.uniqueId = "uid";
        assertArrayEquals(cv.quat[1], p.getControllerSensorState(1), 0f);
        assertArrayEquals(cv.keys[1], p.getControllerKeyEvent(1));
        assertEquals(1, p.getControllerConnectionState(1));
        assertArrayEquals(cv.gyro[1], p.getControllerAngularVelocity(1), 0f);
        assertArrayEquals(cv.acc[0], p.getControllerAcceleration(0), 0f);
        assertEquals(6, p.GetControllerDofAbilityState(1));
        assertEquals("CV:MAC", p.getConnectDeviceMac());
        assertEquals(android.os.Process.myPid(), p.getServicePID());
        assertEquals(60, p.getControllerOtaUpdateProgress());
        assertEquals(40, p.getStationOtaUpdateProgress());
        float[] head = {1, 2, 3};
        assertArrayEquals(cv.quat[0], p.getControllerSensorData(0, head), 0f);
        // The head array passed in reaches the service unchanged.
        assertArrayEquals(head, cv.lastHeadData, 0f);
        p.resetControllerSensor(1);
        assertArrayEquals(new float[] {1, 0, 0, 0}, cv.quat[1], 0f);
        p.vibrateControllerStrength(0, 50);
        assertEquals(50, cv.lastVibration[0]);
        p.stopCVControllerThread(0, 3);
        assertEquals("false 0 3", cv.threadRunning + " " + cv.threadPcb + " " + cv.threadType);
        p.startCVControllerThread(1, 2);
        assertEquals("true 1 2", cv.threadRunning + " " + cv.threadPcb + " " + cv.threadType);
        p.setMainControllerSerialNum(1);
        assertEquals(1, p.getMainControllerSerialNum());
        p.resetHeadSensorForController();
        p.setStationRestart();
        p.startStationOtaUpdate();
        assertEquals("1 1 true", cv.headResets + " " + cv.stationRestarts + " " + cv.stationOtaStarted);
        p.enterPairMode(1);
        assertEquals(1, p.getStationPairState());
        assertEquals(1, cv.pairTarget);
        p.interruptPairMode();
        assertEquals(0, p.getStationPairState());
        // These calls return nothing checked here; their effect is the matching callback lines in
        // the Unity list at the end.
        p.getDeviceVersion(1);
        p.getControllerSn(0);
        p.queryControllerVersionSN(1);
        p.queryUniqueIdentifier();
        p.startControllerOtaUpdate(1, 1);
        assertEquals(1, cv.otaForce[1]);
        // Unbinding controller 1 yields three Unity lines: the unbind callback, a state change to
        // 0 and an ability reset to 0,0.
        p.setControllerUnbind(1);
        cb.feedbackControllerStatus(5);
        cb.feedbackControllerBusyStatus(6);
        cb.feedbackControllerCombinedKeyUnbind(7);
        // The expected list holds no line for this device info call.
        cb.feedbackDeviceInfo("id", "url", 8);
        p.unregisterCallback(cb);
        // Shutdown comes after unregisterCallback, and the expected list holds no line for
        // controller 0; only the service field shows it.
        p.setControllerShutdown(0);
        assertEquals(0, cv.connection[0]);
        // Lines are compared in order, so the list follows the order of the calls above.
        assertEquals(List.of("Obj.controllerThreadStartedCallback()", "Obj.changeMainControllerCallback(1)",
                "Obj.controllerDeviceVersionCallback(1,v1)", "Obj.controllerSnCodeCallback(0,s0)",
                "Obj.controllerDeviceVersionAndSNCallback(1,v1,s1)", "Obj.controllerUniqueIDCallback(uid)",
                "Obj.controllerOTAStartCodeCallback(1,4)", "Obj.controllerUnbindCallback(1)",
                "Obj.setControllerStateChanged(1,0)", "Obj.setControllerAbility(1,0,0)",
                "Obj.controllerStationStatusCallback(5)", "Obj.controllerStationBusyCallback(6)",
                "Obj.controllerCombinedKeyUnbindCallback(7)"), unity());
    }

    @Test
    public void volumeKeysMoveTheMusicStream() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Each call moves the music stream by one step: 5 goes to 6, then two downs give 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ControllerClient.turnUpVolume(app);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        ControllerClient.turnDownVolume(app);
        ControllerClient.turnDownVolume(app);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
