/*
 * Drives OnBootReceiver directly, one intent at a time, and reads the next service it asks to
 * start, or null when it starts none. The static reconnect flags persist between calls, so the
 * order of intents decides which branch each later intent takes.
 */
package com.quasavex.hummingbirdsvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The branches of OnBootReceiver that the reconnect jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class OnBootReceiverTest {

    private static Intent receive(Intent intent) {
        new OnBootReceiver().onReceive(Host.app(), intent);
        return shadowOf(Host.app()).getNextStartedService();
    }

    private static Intent found(String mac) {
        return new Intent("com.quasavex.wing.ble.lark2.broadcast.device.info").putExtra("DeviceMac", mac)
                .putExtra("DeviceName", "Finch").putExtra("DeviceRssi", -40);
    }

    @Test
    public void aScannedControllerIsAddedOrReconnectedOnceAsTheFlagsSay() throws Exception {
        OnBootReceiver.needReconnect = false;
        OnBootReceiver.connectSharedDevice = false;
        OnBootReceiver.lastReconnectMac = "";
        // With no reconnect pending, a scanned controller gives a start with AddDevice and its
        // RSSI.
        Intent add = receive(found("00:00:00:00:00:01"));
        assertTrue(add.getBooleanExtra("AddDevice", false));
        assertEquals(-40, add.getIntExtra("DeviceRssi", 0));

        receive(new Intent("com.quasavex.wing.ble.picobroadcast.connected").putExtra("connected_device_mac", "00:00:00:00:00:01"));
        // A manual disconnect starts nothing, while a plain disconnect starts a scan and sets
        // needReconnect.
        assertNull(receive(new Intent("com.quasavex.wing.ble.picobroadcast.disconnected").putExtra("isDisconnectManually", true)));
        assertTrue(receive(new Intent("com.quasavex.wing.ble.picobroadcast.disconnected")).getBooleanExtra("StartScan", false));
        assertTrue(OnBootReceiver.needReconnect);
        // While a reconnect is pending, a different MAC is ignored and 01, the last connected MAC,
        // gets a start with ConnectedMac; a repeat of 01 right away is ignored, but after a 700 ms
        // wait it gets a start again.
        assertNull(receive(found("00:00:00:00:00:02")));
        assertEquals("00:00:00:00:00:01", receive(found("00:00:00:00:00:01")).getStringExtra("ConnectedMac"));
        assertNull(receive(found("00:00:00:00:00:01")));
        Thread.sleep(700);
        assertEquals("00:00:00:00:00:01", receive(found("00:00:00:00:00:01")).getStringExtra("ConnectedMac"));
    }

    @Test
    public void bootReconnectNeedsAStoredControllerAndBluetoothOnNeedsTheBoot() throws Exception {
        // Cleared preferences leave no stored controller, so the boot reconnect broadcast starts
        // nothing and connectSharedDevice stays false.
        Host.app().getSharedPreferences("HbServiceData", 0).edit().clear().commit();
        Intent on = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
        receive(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(receive(new Intent("com.quasavex.wing.ble.lark2.broadcast.boot.reconnect")));
        assertFalse(OnBootReceiver.connectSharedDevice);
        // After the boot, Bluetooth turning on gives a start with BluetoothEnabled, and a timeout
        // gives a start that scans.
        assertTrue(receive(on).getBooleanExtra("BluetoothEnabled", false));
        assertTrue(receive(new Intent("com.quasavex.wing.bluetooth.ble.broadcast.timeout")).getBooleanExtra("StartScan", false));
    }
}
