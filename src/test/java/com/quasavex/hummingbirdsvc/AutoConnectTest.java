/*
 * Tests the auto-connect service. A start request scans and then broadcasts its final state to the
 * named object. The choice among scanned controllers follows a priority order. Scanned entries are
 * merged by MAC with averaged RSSI and then filtered by a nearness threshold. Host.autoConnect
 * builds each service bound to a Rig's HB service, and choose runs one selection on the test
 * thread, then reads the broadcast state and the MAC that the rig connected.
 */
package com.quasavex.hummingbirdsvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.quasavex.picovrlib.hummingbird.Rig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 8: auto-connect picks a controller and broadcasts the state it ended in. */
@RunWith(RobolectricTestRunner.class)
public class AutoConnectTest {

    /**
     * A scan result with the fixed name Finch, so test devices differ only in MAC and RSSI.
     */
    static HbDeviceInfo device(String mac, int rssi) {
        HbDeviceInfo d = new HbDeviceInfo();
        d.setDeviceName("Finch");
        d.setDeviceMacAddress(mac);
        d.setDeviceRssi(rssi);
        return d;
    }

    @Test
    public void anAutoConnectRequestScansAndBroadcastsTheStateToTheUnityObject() throws Exception {
        AutoConnectService auto = Host.autoConnect(new Rig());
        // A start with AutoConnect true, a 100 ms scan and target object Obj; the selection runs
        // off the test thread, so the loop below polls for its result.
        auto.onStartCommand(new Intent().putExtra("AutoConnect", true).putExtra("ScanTimeMs", 100).putExtra("UnityObjName", "Obj"), 0, 2);
        Intent state = null;
        // Polls up to 300 times at 10 ms each, about three seconds, idling the rig every time so
        // posted work runs, until the state broadcast appears.
        for (int i = 0; i < 300 && state == null; i++) {
            Thread.sleep(10);
            Rig.idle();
            state = Host.lastBroadcast("com.quasavex.hummingbird.notifyAutoConnectState");
        }
        assertEquals("Obj", state.getStringExtra("UnityObjName"));
        // No controller is fed to the scan, so the final state is 0, the same value that the last
        // round of the choice test gives.
        assertEquals(0, state.getIntExtra("AutoConnectState", -1));
    }

    /** Runs one choice over these scanned devices; returns the state and the MAC connected. */
    static String choose(Rig rig, AutoConnectService auto, HbDeviceInfo... scanned) {
        // The list is cleared first so that only the devices passed in are candidates.
        auto.mScannedHbDeviceList.clear();
        for (HbDeviceInfo d : scanned) auto.addToDeviceList(d);
        // run() is called directly, so the choice finishes on the test thread before the broadcast
        // is read.
        new AutoConnectThread(auto, 0, "Obj").run();
        Rig.idle();
        String mac = rig.linkedMac();
        // The service is destroyed after the MAC is read; each round then builds a new Rig and
        // service.
        rig.service.onDestroy();
        // A result such as "3 00:00:00:00:00:03": the state from the last auto-connect broadcast,
        // then the connected MAC or null.
        return Host.lastBroadcast("com.quasavex.hummingbird.notifyAutoConnectState").getIntExtra("AutoConnectState", -1) + " " + mac;
    }

    /**
     * 03 is stored as last connected and 04 is the factory default. Round 1 scans both, and 03
     * wins with state 3. Round 2 lacks 03, and 04 wins with state 4. In round 3, 02 at -70 does
     * not count against 01 at -40, so 01 wins with state 1. Round 4 has 01 and 02 both near, so
     * nothing is connected and the state is 2. In round 5, 03 alone at -80 is not connected, state
     * 0.
     */
    @Test
    public void theChoiceGoesLastConnectedThenFactoryDefaultThenTheOnlyNearDevice() throws Exception {
        List<String> chosen = new ArrayList<>();
        // Written once with commit before the rounds, so the stored MAC is in place before any
        // service reads it.
        Host.app().getSharedPreferences("HbServiceData", 0).edit().putString("ConnectedMacAddress", "00:00:00:00:00:03").commit();
        for (int round = 0; round < 5; round++) {
            Rig rig = new Rig();
            AutoConnectService auto = Host.autoConnect(rig);
            // Set on each round's new service, since every round builds a fresh one.
            auto.factoryDefaultMac = "00:00:00:00:00:04";
            HbDeviceInfo[][] rounds = {
                    {device("00:00:00:00:00:04", -40), device("00:00:00:00:00:03", -45)},
                    {device("00:00:00:00:00:01", -40), device("00:00:00:00:00:04", -45)},
                    {device("00:00:00:00:00:01", -40), device("00:00:00:00:00:02", -70)},
                    {device("00:00:00:00:00:01", -40), device("00:00:00:00:00:02", -45)},
                    {device("00:00:00:00:00:03", -80)}};
            chosen.add(choose(rig, auto, rounds[round]));
        }
        assertEquals(List.of("3 00:00:00:00:00:03", "4 00:00:00:00:00:04", "1 00:00:00:00:00:01", "2 null", "0 null"), chosen);
    }

    @Test
    public void scannedDevicesAreAveragedByRssiAndTheFarOnesRemoved() throws Exception {
        AutoConnectService auto = Host.autoConnect(new Rig());
        auto.mScannedHbDeviceList.clear();
        // The same MAC at -40 and then -60 stays one entry, with RSSI -50, their average.
        auto.addToDeviceList(device("00:00:00:00:00:01", -40));
        auto.addToDeviceList(device("00:00:00:00:00:01", -60));
        // An RSSI of 0 is rejected with -1 and not added to the list.
        assertEquals(-1, auto.addToDeviceList(device("00:00:00:00:00:02", 0)));
        auto.addToDeviceList(device("00:00:00:00:00:03", -80));
        // Two entries result: 01 first, then 03 at -80.
        assertEquals(2, auto.mScannedHbDeviceList.size());
        assertEquals(-50, auto.mScannedHbDeviceList.get(0).getDeviceRssi());
        // Filtering by nearRssi drops 03 at -80 and keeps 01 at -50.
        auto.removeInvalidDevice(auto.mScannedHbDeviceList, auto.nearRssi);
        assertEquals(1, auto.mScannedHbDeviceList.size());
        assertEquals("00:00:00:00:00:01", auto.mScannedHbDeviceList.get(0).getDeviceMacAddress());
        // With hbService null, run() must return without error and leave it null.
        auto.hbService = null;
        new AutoConnectThread(auto, 0, "Obj").run();
        assertNull(auto.hbService);
    }
}
