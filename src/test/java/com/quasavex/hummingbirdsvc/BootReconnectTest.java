/*
 * Checks the boot reconnect path end to end. A stored MAC and a boot broadcast, followed by
 * setBootReconnect on the binder, make the app request one start of AutoConnectService, which
 * begins scanning. Two results reach the adapter's LE scan callback, the other MAC first. A second
 * start then stops the scan and connects only the stored controller.
 */
package com.quasavex.hummingbirdsvc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.quasavex.picovrlib.hummingbird.Rig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** Job 10: setBootReconnect scans for the controller stored at boot and connects it. */
@RunWith(RobolectricTestRunner.class)
public class BootReconnectTest {

    @Test
    public void bootReconnectScansAndConnectsTheStoredController() throws Exception {
        Host.app().getSharedPreferences("HbServiceData", 0).edit().putString("ConnectedMacAddress", "00:00:00:00:00:07").commit();
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Rig rig = new Rig();
        AutoConnectService auto = Host.autoConnect(rig);
        rig.binder.setBootReconnect();
        Rig.idle();
        assertEquals(1, Host.deliver(auto));
        assertEquals(1, rig.binder.getScanState());

        BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        for (String mac : new String[] {"00:00:00:00:00:08", "00:00:00:00:00:07"}) {
            BluetoothDevice finch = ShadowBluetoothDevice.newInstance(mac);
            shadowOf(finch).setName("Finch");
            // Both devices are named Finch and reported at -40, so only the MAC sets the stored
            // one apart.
            scan.onLeScan(finch, -40, new byte[0]);
        }
        Rig.idle();
        assertEquals(1, Host.deliver(auto));
        assertEquals(0, rig.binder.getScanState());
        assertEquals("00:00:00:00:00:07", rig.linkedMac());
    }
}
