package com.quasavex.hummingbirdsvc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;

import com.quasavex.picovrlib.hummingbird.HummingBirdControllerService;
import com.quasavex.picovrlib.hummingbird.Rig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Plays Android for the app: binds AutoConnectService to the HB service and hands it the starts the app asks for. */
final class Host {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * OnBootReceiver's static flags are reset, so reconnect state left from another test does not
     * steer this one.
     */
    static AutoConnectService autoConnect(Rig rig) throws InterruptedException {
        OnBootReceiver.needReconnect = false;
        OnBootReceiver.connectSharedDevice = false;
        OnBootReceiver.lastReconnectMac = "";
        // Bluetooth off: the bind only turns it on, so no boot auto-connect runs beside the test.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Intent hb = new Intent(app(), HummingBirdControllerService.class);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(hb,
                new ComponentName(app(), HummingBirdControllerService.class), rig.service.onBind(hb));
        AutoConnectService auto = Robolectric.buildService(AutoConnectService.class, new Intent().putExtra("AutoStart", true))
                .create().startCommand(0, 1).get();
        Rig.idle();
        while (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Thread.sleep(5); // the bind's thread turns it on, then ends
        }
        // Starts queued during setup are drained so that deliver() sees only the starts the test
        // itself causes.
        while (shadowOf(app()).getNextStartedService() != null) { }
        return auto;
    }

    /** Delivers each start of AutoConnectService that the app asked for; returns how many. */
    static int deliver(AutoConnectService auto) {
        int n = 0;
        // Only AutoConnectService starts are delivered, each with startId 2. Other starts are
        // consumed and dropped.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (AutoConnectService.class.getName().equals(i.getComponent().getClassName())) {
                auto.onStartCommand(i, 0, 2);
                n++;
            }
        }
        Rig.idle();
        return n;
    }

    /**
     * Returns the most recent broadcast with that action, or null if none was sent.
     */
    static Intent lastBroadcast(String action) {
        java.util.List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }
}
