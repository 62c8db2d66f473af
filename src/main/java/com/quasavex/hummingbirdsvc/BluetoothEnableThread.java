/*
 * Decides, once the service binder is up, whether to auto-connect or to turn Bluetooth on. With
 * the adapter already on, it only calls autoConnectHbController, and only when
 * getAutoConnectOnBoot is true. With the adapter off, it gives up when the switch status is "0" or
 * factoryStatus is "1", and otherwise calls enable without waiting for the adapter to come on.
 */
package com.quasavex.hummingbirdsvc;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

final class BluetoothEnableThread extends Thread {
	private HbServiceConnection connection;
	private String factoryStatus;
	
	BluetoothEnableThread(HbServiceConnection connection, String factoryStatus) {
		this.connection = connection;
		this.factoryStatus = factoryStatus;
	}
	
	@Override
	public final void run() {
		// if code arrive here ,then connect to hummingbird service successfully
		// then enable bluetooth and auto connect to last connected peripheral
		BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter == null) {
			Log.d("AutoConnectService", "Bluetooth is not supported.");
			return;
		}

		if (mBtAdapter.isEnabled()) {
			if (AutoConnectService.getAutoConnectOnBoot()) {
				Log.d("AutoConnectService", "AutoConnectOnBoot is " + AutoConnectService.getAutoConnectOnBoot());
				connection.service.autoConnectHbController();
			}
			return;
		}

		String switchStatus = connection.service.getHBSwitchStatus();
		Log.d("AutoConnectService", "swithStatusCreat = " + switchStatus);
		
		// A null switch status is not treated as off; only "0" stops here.
		if (switchStatus != null) {
			if ("0".equalsIgnoreCase(switchStatus))
				return;
		}
		
		if (factoryStatus != null && factoryStatus.equals("1")) {
			//Factory Test is running.
			return;
		} else {
			Log.d("AutoConnectService", "Factory Test NOT Running.");
		}
		
		// enable only begins switching the adapter on, so true means the switch has started, not
		// finished.
		if (!mBtAdapter.enable()) {
			Log.d("AutoConnectService", "Turn on bluetooth failed.");
			return;
		} else {
			Log.d("AutoConnectService", "BluetoothAdapter startup begin.");
		}

		return;
	}
}
