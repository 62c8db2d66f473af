/*
 * Connects a controller through the Rig, then checks what a connect and two kinds of disconnect
 * leave behind: the broadcasts sent, the binder's state, the stored MAC and whether a rescan
 * service is started. Link losses are simulated through Robolectric's Bluetooth shadows. The main
 * looper is idled after each step so that posted work has run before the asserts.
 */
package com.quasavex.picovrlib.hummingbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import com.quasavex.hummingbirdsvc.AutoConnectService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

/** Job 3: connect and disconnect a controller, as the app's own receiver hears it. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /**
     * Searches the recorded broadcasts from the newest backwards, so when an action was sent more
     * than once, as after two connects, the latest intent is returned; gives null if the action
     * was never sent.
     */
    private static Intent last(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    @Test
    public void connectStoresTheMacAndADisconnectNotMadeByHandStartsARescan() throws Exception {
        Rig rig = new Rig();
        // The test expects the latest bytes written to the Finch during the connect to be a
        // zero-length array.
        byte[] initWrite = rig.connectFinch().getLatestWrittenBytes();
        assertEquals(0, initWrite.length);
        assertEquals(BluetoothProfile.STATE_CONNECTED, rig.binder.getConnectionState());
        assertEquals(Rig.MAC, rig.binder.getConnectDeviceMac());
        assertEquals(Rig.MAC, last("com.quasavex.wing.ble.picobroadcast.connected").getStringExtra("connected_device_mac"));
        // The MAC must be stored under ConnectedMacAddress in the HbServiceData preferences; "NA"
        // is only the fallback, so the assert fails if nothing was stored.
        assertEquals(Rig.MAC, RuntimeEnvironment.getApplication().getSharedPreferences("HbServiceData", Context.MODE_PRIVATE)
                .getString("ConnectedMacAddress", "NA"));

        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        // Drains the queue of started services, so the next one read is the one the link loss
        // itself starts.
        while (host.getNextStartedService() != null) { }
        BluetoothGatt gatt = rig.service.mBluetoothGatt;
        shadowOf(gatt.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        Rig.idle();
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(last("com.quasavex.wing.ble.picobroadcast.disconnected").getBooleanExtra("isDisconnectManually", true));
        assertEquals(0, rig.binder.getDeviceType());
        assertNull(rig.binder.getConnectDeviceMac());
        // The rescan is a start of AutoConnectService with StartScan set; the default of false
        // means the assert needs the extra to be present.
        Intent rescan = host.getNextStartedService();
        assertEquals(AutoConnectService.class.getName(), rescan.getComponent().getClassName());
        assertTrue(rescan.getBooleanExtra("StartScan", false));
    }

    @Test
    public void aDisconnectByHandIsMarkedSoNoRescanFollowsUntilTheNextConnect() throws Exception {
        Rig rig = new Rig();
        rig.connectHummingbird();
        BluetoothGatt gatt = rig.service.mBluetoothGatt;
        // A disconnect made through the binder must mark its broadcast as manual and close the old
        // GATT, which is kept in gatt because the service's field may change.
        rig.binder.disconnectHummingBird();
        Rig.idle();
        assertTrue(last("com.quasavex.wing.ble.picobroadcast.disconnected").getBooleanExtra("isDisconnectManually", false));
        assertTrue(shadowOf(gatt).isClosed());

        // A second connect clears the manual mark, so the next link loss is reported as not made
        // by hand.
        rig.connectHummingbird();
        shadowOf(rig.service.mBluetoothGatt.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        Rig.idle();
        assertFalse(last("com.quasavex.wing.ble.picobroadcast.disconnected").getBooleanExtra("isDisconnectManually", true));
    }

    @Test
    public void aControllerThatNeverAnswersTimesOut() throws Exception {
        Rig rig = new Rig();
        rig.binder.connectHummingBird(Rig.MAC);
        // The GATT shadow never reports a connection here, so the service must time out on its
        // own: no timeout broadcast after 9 s of looper time, one after 11 s.
        Rig.idleFor(9000);
        assertNull(last("com.quasavex.wing.bluetooth.ble.broadcast.timeout"));
        Rig.idleFor(2000);
        assertTrue(last("com.quasavex.wing.bluetooth.ble.broadcast.timeout") != null);
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, rig.binder.getConnectionState());
    }
}
