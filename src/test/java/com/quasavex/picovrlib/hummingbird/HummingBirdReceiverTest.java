package com.quasavex.picovrlib.hummingbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 13: a device-ready broadcast connects the controller; the switch broadcast sets the enable flag. */
@RunWith(RobolectricTestRunner.class)
public class HummingBirdReceiverTest {

    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        Rig.idle();
    }

    @Test
    public void deviceReadyConnectsAndTheSwitchTurnsTheControllerOnAndOff() throws Exception {
        Rig rig = new Rig();
        send(new Intent("com.quasavex.picovrlib.ble.wing.device").putExtra("DeviceMacAddr", Rig.MAC));
        assertNull(rig.linkedMac());
        send(new Intent("com.quasavex.picovrlib.ble.broadcast.deviceready").putExtra("DeviceMacAddr", Rig.MAC));
        assertEquals(Rig.MAC, rig.linkedMac());

        send(new Intent("quasavex.intent.action.hummingbirdState").putExtra("state", 0));
        assertFalse(HummingBirdControllerService.hummingBirdEnabled);
        send(new Intent("quasavex.intent.action.hummingbirdState"));
        assertTrue(HummingBirdControllerService.hummingBirdEnabled);
    }
}
