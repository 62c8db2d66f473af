/*
 * Wraps the HB service binder and a callback stub in Rig.remote, so asInterface returns the proxy
 * classes. Each AIDL method is then called through the proxy and its result checked against the
 * live service or rig. This covers marshalling of strings, ints, longs, booleans and arrays in
 * both directions, the callback registration count, and controller data fed in through the rig's
 * notify.
 */
package com.quasavex.picovrlib.hummingbird;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The HB service and its callback across their binder proxies, as a client in another process reaches them. */
@RunWith(RobolectricTestRunner.class)
public class BinderRoundTripTest {

    @Test
    public void everyHbCallAndCallbackCrossesTheProxiesIntact() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Handedness 1 is stored here and read back later through getHbHandness.
        Settings.Global.putInt(app.getContentResolver(), "pvr_handness", 1);
        Rig rig = new Rig();
        HummingBirdAIDLService p = HummingBirdAIDLService$Stub.asInterface(Rig.remote(rig.service.onBind(new Intent())));
        // The instanceof checks confirm that calls cross the proxies and do not reach the local
        // stubs directly.
        assertTrue(p instanceof HummingBirdAIDLServiceProxy);
        List<String> heard = new ArrayList<>();
        IHBAIDLServiceCallback cb = IHBAIDLServiceCallback$Stub.asInterface(Rig.remote(new IHBAIDLServiceCallback$Stub() {
            @Override public void feedbackConnectStatus(int status) { heard.add("status " + status); }
            @Override public void feedbackDeviceInfo(String name, String mac, int type) { heard.add(name + " " + mac + " " + type); }
        }));
        assertTrue(cb instanceof HBAIDLServiceCallbackProxy);
        p.registerCallback(cb);
        assertEquals(1, rig.service.callbackList.getRegisteredCallbackCount());

        p.setBootReconnect();
        // setBootReconnect is checked by the action of the last broadcast sent.
        assertEquals("com.quasavex.wing.ble.lark2.broadcast.boot.reconnect",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        p.scanBleDevice(true);
        Rig.idle();
        assertEquals(1, p.getScanState());
        p.scanBleDevice(false);
        Rig.idle();
        assertEquals(0, p.getScanState());
        p.connectHummingBird(Rig.MAC);
        Rig.idle();
        assertEquals(BluetoothProfile.STATE_CONNECTING, p.getConnectionState());
        assertEquals(Rig.MAC, rig.service.connectedDeviceMac);
        rig.connectHummingbird();  // its own connect call is a no-op now: that MAC is already connecting
        // The callback crossed the proxy twice: connect status 2, then device info with name, MAC
        // and type 1.
        assertEquals(List.of("status 2", "Hummingbird " + Rig.MAC + " 1"), heard);

        // A sensor frame and a second data packet move the controller to connected and fill the
        // sensor, key and version values read back below.
        rig.notify(Rig.DATA, Rig.frame(0.5f, 0.5f, 0.5f, 0.5f, 0x05, 0));
        rig.notify(Rig.DATA, new byte[] {(byte) 0xa8, 4, 8, 11, 0});
        assertEquals(BluetoothProfile.STATE_CONNECTED, p.getConnectionState());
        assertEquals(Rig.MAC, p.getConnectDeviceMac());
        assertEquals(1, p.getDeviceType());
        assertArrayEquals(new float[] {0.5f, 0.5f, 0.5f, 0.5f}, p.getHBSensorState(), 1e-3f);
        assertArrayEquals(new int[] {10, 20, 0, 0, 1, 0, 0, 0}, p.getHBKeyEvent());
        // Motion arrays are compared with direct reads from the rig's binder, so only the transfer
        // is checked, not the values.
        assertArrayEquals(rig.binder.getAcceleration(), p.getAcceleration(), 0f);
        assertArrayEquals(rig.binder.getAngularVelocity(), p.getAngularVelocity(), 0f);
        assertEquals(5L, p.getBLEVersion());
        assertEquals("b", p.getBLEImageType());
        assertEquals("0.0,5", p.getControllerVersion());
        assertEquals(0, p.getTriggerKeyEvent() + p.getTemperature());
        assertEquals(1, p.getHbHandness());
        assertEquals(Process.myPid(), p.getServicePID());
        assertEquals("2.7.0.24", p.getHBServiceVersion());
        assertEquals(24, p.getHBServiceVersionCode());

        // A 16-byte temporary image whose bytes 4 and 5 hold the version low byte first, 0x0107;
        // the file version read back is that value shifted right by one.
        File image = File.createTempFile("image", ".bin");
        byte[] bytes = new byte[16];
        bytes[4] = 0x07;  // version 0x0107 is odd: image type b
        bytes[5] = 0x01;
        Files.write(image.toPath(), bytes);
        p.setBinPath(image.getPath(), true);
        assertEquals(image.getPath(), rig.service.binPath);
        assertTrue(rig.service.softVersion);
        assertEquals(0x0107 >> 1, p.getFileVersion());
        assertEquals("b", p.getFileImageType());
        assertTrue(p.startUpgrade());
        assertTrue(p.stopUpgrade());
        p.resetHBSensor();
        // After resetHBSensor the sensor state is back to [1,0,0,0].
        assertArrayEquals(new float[] {1, 0, 0, 0}, p.getHBSensorState(), 1e-6f);
        p.setPlatformType(1);  // both are no-ops in the service: only the stub's handling is checked
        p.setPlatformAbility(0, 1);
        // The flag is static on the service, so each set is seen there directly;
        // disconnectHummingBird at the end sets it to true as well.
        p.setDisconnectManuallyFlag(true);
        assertTrue(HummingBirdControllerService.disconnectManually);
        p.setDisconnectManuallyFlag(false);
        assertFalse(HummingBirdControllerService.disconnectManually);
        p.unregisterCallback(cb);
        assertEquals(0, rig.service.callbackList.getRegisteredCallbackCount());
        p.disconnectHummingBird();
        assertTrue(HummingBirdControllerService.disconnectManually);
    }
}
