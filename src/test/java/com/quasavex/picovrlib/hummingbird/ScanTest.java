/*
 * Starts and stops a BLE scan through the binder and plays results into the callback registered
 * with the shadow BluetoothAdapter. Only the device named Finch may be broadcast, with its MAC,
 * name and RSSI. Stopping must reset the scan state and leave no scan callback registered.
 */
package com.quasavex.picovrlib.hummingbird;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.List;
import java.util.stream.Collectors;

/** Job 2: a scan through the binder broadcasts each controller it finds. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void scanBroadcastsControllersOnlyAndReportsItsState() throws Exception {
        Rig rig = new Rig();
        rig.binder.scanBleDevice(true);
        Rig.idle();
        assertEquals(1, rig.binder.getScanState());
        // getSingleLeScanCallback fails unless scanBleDevice(true) registered exactly one
        // callback.
        BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        BluetoothDevice finch = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:02");
        shadowOf(finch).setName("Finch");
        BluetoothDevice phone = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:03");
        shadowOf(phone).setName("Phone");
        // Calls the callback as the adapter would; the Phone result, though stronger at -30, must
        // produce no broadcast.
        scan.onLeScan(finch, -40, new byte[0]);
        scan.onLeScan(phone, -30, new byte[0]);

        List<Intent> found = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.quasavex.wing.ble.lark2.broadcast.device.info".equals(i.getAction())).collect(Collectors.toList());
        assertEquals(1, found.size());
        assertEquals("AA:BB:CC:DD:EE:02", found.get(0).getStringExtra("DeviceMac"));
        assertEquals("Finch", found.get(0).getStringExtra("DeviceName"));
        assertEquals(-40, found.get(0).getIntExtra("DeviceRssi", 0));

        rig.binder.scanBleDevice(false);
        Rig.idle();
        assertEquals(0, rig.binder.getScanState());
        assertEquals(0, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
    }
}
