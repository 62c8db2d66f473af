/*
 * Sends malformed or repeated notifications through the Rig and checks through the binder's
 * getters that the service's GATT callback drops them. The dropped inputs are a second identical
 * Hummingbird frame and 19-byte frames. For the Finch, a reported controller type that does not
 * match must end the link.
 */
package com.quasavex.picovrlib.hummingbird;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The GATT callback's checks on what the controller sends. */
@RunWith(RobolectricTestRunner.class)
public class GattPacketTest {

    @Test
    public void shortAndRepeatedHummingbirdFramesAreDropped() throws Exception {
        Rig rig = new Rig();
        rig.connectHummingbird();
        byte[] frame = Rig.frame(0f, 0f, 1f, 0f, 0, 0);
        rig.notify(Rig.DATA, frame);
        // The reset between two identical frames shows that the repeat is dropped: the quaternion
        // stays at the identity instead of taking (0, 0, 1, 0) again.
        rig.binder.resetHBSensor();
        rig.notify(Rig.DATA, frame);
        assertArrayEquals(new float[] {1, 0, 0, 0}, rig.binder.getHBSensorState(), 1e-6f);
        rig.notify(Rig.DATA, Arrays.copyOf(Rig.frame(0f, 0f, 0f, 1f, 0, 0), 19));
        assertArrayEquals(new float[] {1, 0, 0, 0}, rig.binder.getHBSensorState(), 1e-6f);
        rig.notify(Rig.DATA, Rig.frame(0f, 0f, 0f, 1f, 0, 0));
        assertArrayEquals(new float[] {0, 0, 0, 1}, rig.binder.getHBSensorState(), 1e-3f);
    }

    @Test
    public void shortFinchFramesAreDroppedAndAWrongReportedTypeDropsTheLink() throws Exception {
        Rig rig = new Rig();
        rig.connectFinch();
        rig.notify(Rig.DATA, Arrays.copyOf(Rig.frame(0f, 1f, 0f, 0f, 0, 0), 19));
        assertArrayEquals(new float[] {1, 0, 0, 0}, rig.binder.getHBSensorState(), 1e-6f);
        byte[] type = new byte[20];
        type[0] = (byte) 0xa8;
        // A 0xa8 frame with bytes 1 to 3 set to 3, 1, 2 is accepted while connected as a Finch
        // (type 2); changing byte 3 to 1 must reset the type to 0 and clear the GATT.
        type[1] = 3;
        type[2] = 1;
        type[3] = 2;
        rig.notify(Rig.DATA, type);
        assertEquals(2, rig.binder.getDeviceType());
        type[3] = 1;
        rig.notify(Rig.DATA, type);
        assertEquals(0, rig.binder.getDeviceType());
        assertEquals(null, rig.linkedMac());
    }
}
