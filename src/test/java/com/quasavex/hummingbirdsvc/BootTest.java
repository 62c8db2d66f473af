/*
 * Follows the start-up chain by hand. A boot broadcast starts the HB service; the test builds that
 * service and binds it to the intent the app uses. The service's creation leads to a start of
 * AutoConnectService with AutoStart, and that service binds the HB service and turns Bluetooth on.
 * Robolectric does not run started services itself, so each step reads the next started service
 * from the shadow and builds it.
 */
package com.quasavex.hummingbirdsvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.quasavex.picovrlib.hummingbird.HummingBirdControllerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/** The app's start: BOOT_COMPLETED -> HB service -> its created broadcast -> AutoConnectService bound to it. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @Test
    public void bootStartsTheServiceWhichStartsAutoConnectThatBindsItAndEnablesBluetooth() throws Exception {
        ShadowLog.stream = System.out; // the README's start command shows the chain as it runs
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication host = shadowOf(app);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Intent hbStart = host.getNextStartedService();
        assertEquals(HummingBirdControllerService.class.getName(), hbStart.getComponent().getClassName());
        HummingBirdControllerService hb = Robolectric.buildService(HummingBirdControllerService.class, hbStart).create().get();
        // The binding is registered for an explicit intent to the service class; hbService being
        // set afterwards shows that AutoConnectService bound with it.
        host.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, HummingBirdControllerService.class),
                new ComponentName(app, HummingBirdControllerService.class), hb.onBind(hbStart));
        shadowOf(Looper.getMainLooper()).idle();

        Intent autoStart = host.getNextStartedService();
        assertEquals(AutoConnectService.class.getName(), autoStart.getComponent().getClassName());
        assertTrue(autoStart.getBooleanExtra("AutoStart", false));
        // startCommand(0, 1) delivers the start intent with flags 0 and start id 1.
        AutoConnectService auto = Robolectric.buildService(AutoConnectService.class, autoStart).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(auto.hbService);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is enabled on another thread, so the test polls up to 100 times at 20 ms each.
        for (int i = 0; i < 100 && !adapter.isEnabled(); i++) {
            Thread.sleep(20);
        }
        assertTrue(adapter.isEnabled());
        assertTrue(ShadowLog.getLogsForTag("AutoConnectService").stream().anyMatch(l -> l.msg.contains("BluetoothAdapter startup begin")));
        // Log echo is switched off again once the checks pass.
        ShadowLog.stream = null;
    }
}
