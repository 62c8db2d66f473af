/*
 * Sends broadcasts to the application and checks through the Rig whether the service opened a GATT
 * link to the MAC. A state broadcast with state 0 must block a following device-ready broadcast,
 * and the same broadcast without the extra must let the next device-ready connect.
 */
package com.quasavex.picovrlib.hummingbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 13: a device-ready broadcast connects the controller, unless the switch broadcast turned it off. */
@RunWith(RobolectricTestRunner.class)
public class HummingBirdReceiverTest {

    /**
     * Idles the main looper after sending, so registered receivers have run before the caller
     * asserts.
     */
    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        Rig.idle();
    }

    @Test
    public void deviceReadyConnectsAndTheSwitchTurnsTheControllerOnAndOff() throws Exception {
        Rig rig = new Rig();
        send(new Intent("com.quasavex.picovrlib.ble.wing.device").putExtra("DeviceMacAddr", Rig.MAC));
        assertNull(rig.linkedMac());
        Intent ready = new Intent("com.quasavex.picovrlib.ble.broadcast.deviceready").putExtra("DeviceMacAddr", Rig.MAC);
        send(new Intent("quasavex.intent.action.hummingbirdState").putExtra("state", 0));
        send(ready);
        assertNull(rig.linkedMac());

        send(new Intent("quasavex.intent.action.hummingbirdState"));
        send(ready);
        assertEquals(Rig.MAC, rig.linkedMac());
    }
}
