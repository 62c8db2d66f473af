/*
 * Timer task that, each time it runs, resets the static OnBootReceiver.lastReconnectMac to an
 * empty string; its constructor ignores the receiver it is given.
 */
package com.quasavex.hummingbirdsvc;

import android.util.Log;

import java.util.TimerTask;

final class ClearMacAddressTask extends TimerTask {

	ClearMacAddressTask(OnBootReceiver receiver) {
	}

	@Override
	public final void run() {
		Log.d("HbServiceReceiver", "Empty the MAC address for next scan");
		OnBootReceiver.lastReconnectMac = "";
	}
}
