/*
 * Checks the binder's fixed answers, such as service version, process id and handedness, and the
 * defaults it gives with no controller. It then checks that a registered callback hears a Finch
 * connect as status 2 followed by the device info.
 */
package com.quasavex.picovrlib.hummingbird;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 5: what the service tells about itself, and the callbacks registered with it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceInfoTest {

    @Test
    public void serviceInfoAndRegisteredCallbacksFollowTheConnection() throws Exception {
        Rig rig = new Rig();
        List<String> heard = new ArrayList<>();
        // Records calls in order, so the list assert checks both content and order.
        rig.binder.registerCallback(new IHBAIDLServiceCallback$Stub() {
            @Override public void feedbackConnectStatus(int status) { heard.add("status " + status); }
            @Override public void feedbackDeviceInfo(String name, String mac, int type) { heard.add(name + " " + mac + " " + type); }
        });
        assertEquals("2.7.0.24", rig.binder.getHBServiceVersion());
        assertEquals(24, rig.binder.getHBServiceVersionCode());
        assertEquals(Process.myPid(), rig.binder.getServicePID());
        assertEquals(-1, rig.binder.getHbHandness());
        assertEquals(0, rig.binder.getDeviceType());
        assertNull(rig.binder.getConnectDeviceMac());
        rig.connectFinch();
        assertEquals(2, rig.binder.getDeviceType());
        assertEquals(Rig.MAC, rig.binder.getConnectDeviceMac());
        // Exactly two calls are expected, so any other status reported to callbacks during the
        // connect fails the test.
        assertEquals(List.of("status 2", "Finch " + Rig.MAC + " 2"), heard);
    }

    @Test
    public void withNothingConnectedTheGettersAnswerTheirDefaults() throws Exception {
        Rig rig = new Rig();
        // Compared exactly: with nothing connected, the quaternion is the identity and the vectors
        // are zero.
        assertArrayEquals(new float[] {1, 0, 0, 0}, rig.binder.getHBSensorState(), 0f);
        assertArrayEquals(new float[] {0, 0, 0}, rig.binder.getAcceleration(), 0f);
        assertArrayEquals(new float[] {0, 0, 0}, rig.binder.getAngularVelocity(), 0f);
        assertArrayEquals(new int[8], rig.binder.getHBKeyEvent());
        assertEquals(0, rig.binder.getTriggerKeyEvent());
        assertEquals(0, rig.binder.getTemperature());
        // With no controller, the version string is "0.0,0.0" and startUpgrade returns false.
        assertEquals("0.0,0.0", rig.binder.getControllerVersion());
        assertEquals(false, rig.binder.startUpgrade());
    }
}
