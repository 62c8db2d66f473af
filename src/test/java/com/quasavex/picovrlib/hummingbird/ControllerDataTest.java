/*
 * Connects each controller type through the Rig, feeds it notifications on the data characteristic
 * and reads back quaternion, keys, trigger and version strings through the binder. The Hummingbird
 * case also checks that resetHBSensor returns the quaternion to the identity.
 */
package com.quasavex.picovrlib.hummingbird;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: notifications of either controller type reach the binder's getters. */
@RunWith(RobolectricTestRunner.class)
public class ControllerDataTest {

    @Test
    public void hummingbirdFramesReachTheGettersAndResetReturnsToIdentity() throws Exception {
        Rig rig = new Rig();
        rig.connectHummingbird();
        assertEquals(1, rig.binder.getDeviceType());
        // Each component 0.5 is sent as round(0.5 × 16384) = 8192, and the getter must give 0.5
        // back within 1e-3.
        rig.notify(Rig.DATA, Rig.frame(0.5f, 0.5f, 0.5f, 0.5f, 0x05, 0));
        assertArrayEquals(new float[] {0.5f, 0.5f, 0.5f, 0.5f}, rig.binder.getHBSensorState(), 1e-3f);
        // touch x, touch y, home (hidden while the third key is off), app, click, volume up, volume down, trigger
        assertArrayEquals(new int[] {10, 20, 0, 0, 1, 0, 0, 0}, rig.binder.getHBKeyEvent());
        // A frame led by 0xa8 is not a sensor frame; this five-byte one must set BLE version 5,
        // image type "b" and controller version "0.0,5".
        rig.notify(Rig.DATA, new byte[] {(byte) 0xa8, 4, 8, 11, 0});
        assertEquals(5, rig.binder.getBLEVersion());
        assertEquals("b", rig.binder.getBLEImageType());
        assertEquals("0.0,5", rig.binder.getControllerVersion());
        rig.binder.resetHBSensor();
        assertArrayEquals(new float[] {1, 0, 0, 0}, rig.binder.getHBSensorState(), 1e-6f);
    }

    @Test
    public void finchFramesReachTheGetters() throws Exception {
        Rig rig = new Rig();
        rig.connectFinch();
        assertEquals(2, rig.binder.getDeviceType());
        // Trigger 200 is stored as the byte -56 yet must read back as 200, so byte 14 is read
        // unsigned; key bits 0x20 appear at index 7, the trigger.
        rig.notify(Rig.DATA, Rig.frame(0f, 1f, 0f, 0f, 0x20, 200));
        assertArrayEquals(new float[] {0f, 1f, 0f, 0f}, rig.binder.getHBSensorState(), 1e-3f);
        assertEquals(200, rig.binder.getTriggerKeyEvent());
        assertEquals(1, rig.binder.getHBKeyEvent()[7]);
        // Two 20-byte version frames that differ in bytes 1 and 2; bytes 3 to 19 hold 'd' to 't',
        // and the expected "fghi,mnop" is bytes 5 to 8 and bytes 12 to 15.
        byte[] version = new byte[20];
        version[0] = (byte) 0xa8;
        version[1] = 18;
        version[2] = 18;
        for (int i = 3; i < 20; i++) version[i] = (byte) ('a' + i);
        rig.notify(Rig.DATA, version);
        version[2] = 19;
        version[1] = 15;
        rig.notify(Rig.DATA, version);
        assertEquals("fghi,mnop", rig.binder.getControllerVersion());
    }
}
