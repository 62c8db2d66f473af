/*
 * Turns screen-on and screen-off broadcasts into sleep scheduling for the service. Screen-off
 * posts WHAT_GO_TO_SLEEP to service.handler after a delay taken from getPsensorSleepDelay.
 * Screen-on drops that pending message and calls wakeUp, so turning the screen back on before the
 * delay ends cancels the sleep.
 */
package com.quasavex.hummingbirdsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ScreenStateReceiver extends BroadcastReceiver {

	private AutoConnectService service;
	
	ScreenStateReceiver(AutoConnectService service) {
		this.service = service;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			Log.d("AutoConnectService", "SCREEN_ON");
			if (service.handler != null) {
				// Drops any pending sleep message before waking up.
				service.handler.removeMessages(SleepHandler.WHAT_GO_TO_SLEEP);
			}
			service.wakeUp();
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			int timeout_sec = service.getPsensorSleepDelay();
			// Example: a delay of 30 seconds gives 30000 ms, and -1 gives 300000 ms; any other
			// negative result is treated by Handler as no delay.
			long timeout_ms = (timeout_sec != -1) ? (timeout_sec * 1000) : 300000L;
			Log.d("AutoConnectService", "SCREEN_OFF, Timeout=" + timeout_ms);
			if (service.handler != null) {
				if (!service.handler.sendEmptyMessageDelayed(SleepHandler.WHAT_GO_TO_SLEEP, timeout_ms)) {
					Log.w("AutoConnectService", "    Failed to send GO_TO_SLEEP msg to handler.");
				}
			}
		}
	}
}
