/*
 * Checks the screen-off timing: after the screen goes off, a connected controller is still
 * connected at 299 seconds and is disconnected, marked as manual, within the next two seconds.
 * Turning the screen on then starts a scan and sets needReconnect.
 */
package com.quasavex.hummingbirdsvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.quasavex.picovrlib.hummingbird.Rig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the screen going off puts the controller to sleep after the psensor delay; the screen on reconnects it. */
@RunWith(RobolectricTestRunner.class)
public class SleepWakeTest {

    @Test
    public void screenOffDisconnectsAfterTheDelayAndScreenOnScansAgain() throws Exception {
        Rig rig = new Rig();
        AutoConnectService auto = Host.autoConnect(rig);
        rig.connectFinch();
        Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Rig.idleFor advances the clock, so the delay is checked on both sides of its limit
        // without waiting in real time.
        Rig.idleFor(299000);
        assertEquals(BluetoothProfile.STATE_CONNECTED, rig.binder.getConnectionState());
        Rig.idleFor(2000);
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, rig.binder.getConnectionState());
        assertTrue(Host.lastBroadcast("com.quasavex.wing.ble.picobroadcast.disconnected").getBooleanExtra("isDisconnectManually", false));
        Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Rig.idle();
        assertEquals(1, rig.binder.getScanState());
        assertTrue(OnBootReceiver.needReconnect);
    }
}
