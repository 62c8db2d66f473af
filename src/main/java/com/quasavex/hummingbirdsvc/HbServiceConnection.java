/*
 * Keeps AutoConnectService.hbService in step with the binding. On connect it wraps the binder with
 * HummingBirdAIDLService$Stub.asInterface and stores it; on disconnect it sets the field to null.
 * After storing it, the connect callback logs the factory test status and hands it to a new
 * BluetoothEnableThread, so the Bluetooth checks run off the callback thread. The field is
 * assigned before that thread starts.
 */
package com.quasavex.hummingbirdsvc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService$Stub;

final class HbServiceConnection implements ServiceConnection {

	final AutoConnectService service;
	
	HbServiceConnection(AutoConnectService service) {
		this.service = service;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		service.hbService = HummingBirdAIDLService$Stub.asInterface(binder);

		String factoryTestStatus = service.getFactoryTestStatus();
		Log.d("AutoConnectService", (factoryTestStatus == null) ? "pvr.factorytest.running is null." : ("pvr.factorytest.running = " + factoryTestStatus));

		new BluetoothEnableThread(this, factoryTestStatus).start();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		service.hbService = null;
	}

}
