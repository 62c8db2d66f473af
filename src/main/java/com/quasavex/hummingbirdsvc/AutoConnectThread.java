/*
 * Runs one automatic connection attempt on a worker thread. Through service.hbService it starts a
 * BLE scan, sleeps for scanDurationMs and stops the scan. It then passes
 * service.mScannedHbDeviceList to removeInvalidDevice and picks at most one device to connect. The
 * choice goes by priority: first the MAC saved under "ConnectedMacAddress", then
 * service.factoryDefaultMac, then a lone remaining device whose RSSI lies between minRssi and
 * zero. The rule that chose is stored in the static AutoConnectService.autoConnectState, which
 * sendAutoConnectStateBroadcast reports for unityObjName. The device list and the MACs are read
 * straight from the service's fields.
 */
package com.quasavex.hummingbirdsvc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

/**
 * Like any Thread it can be started only once, so each new attempt needs a new instance.
 */
final class AutoConnectThread extends Thread {
	private AutoConnectService service;
	private int scanDurationMs;
	private String unityObjName;

	AutoConnectThread(AutoConnectService service, int scanDurationMs, String unityObjName) {
		this.service = service;
		this.scanDurationMs = scanDurationMs;
		this.unityObjName = unityObjName;
	}

	@Override
	public final void run() {
		if (service.hbService != null) {
            try {
				// A failed scan start is only printed, and the thread still sleeps and then judges
				// whatever list the service already holds.
				service.hbService.scanBleDevice(true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
            // SystemClock.sleep blocks only this worker thread and ignores interrupts, so the wait
            // cannot be cut short.
            SystemClock.sleep(scanDurationMs);
            try {
				service.hbService.scanBleDevice(false);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			String lastDevice = null;
			String factoryDevice = null;

			SharedPreferences sp_hb = service.getSharedPreferences("HbServiceData", Context.MODE_PRIVATE);
			// This is reread on every run, and "NA" is used when no MAC has been saved.
			service.lastConnectedMac = sp_hb.getString("ConnectedMacAddress", "NA"); //Get latest Mac address

			// This call comes before the loop and the size checks, so every later decision sees
			// the list as it stands after it.
			service.removeInvalidDevice(service.mScannedHbDeviceList, service.nearRssi);

			Log.d("AutoConnectService", "ScannedHbDeviceList Size=" + service.mScannedHbDeviceList.size());
			for (int i = 0; i < service.mScannedHbDeviceList.size(); i++) {
				Log.d("AutoConnectService", "Scanned Device #" + i + ": Name=" + service.mScannedHbDeviceList.get(i).getDeviceName() + ",MAC=" + service.mScannedHbDeviceList.get(i).getDeviceMacAddress() +",RSSI=" + service.mScannedHbDeviceList.get(i).getDeviceRssi());

				// Because of the else-if, a device that matches the last MAC is never also checked
				// against the factory MAC.
				if (service.mScannedHbDeviceList.get(i).getDeviceMacAddress().equals(service.lastConnectedMac)) {
					lastDevice = service.mScannedHbDeviceList.get(i).getDeviceMacAddress();
				} else if (service.mScannedHbDeviceList.get(i).getDeviceMacAddress().equals(service.factoryDefaultMac)) {
					factoryDevice = service.mScannedHbDeviceList.get(i).getDeviceMacAddress();
				}
			}

			// Example: if the list holds the last-connected device and two others, the last one is
			// connected and modeLastConnected is set, even though several devices were found.
			if (lastDevice != null) {
				try {
					service.hbService.connectHummingBird(lastDevice);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				Log.d("AutoConnectService", "Connect the last connected device.");
				// This is set even when connectHummingBird threw, so the state records which rule
				// chose the device, not that the link came up.
				AutoConnectService.autoConnectState = AutoConnectService.modeLastConnected;
			} else if (factoryDevice != null) {
				try {
					service.hbService.connectHummingBird(factoryDevice);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				Log.d("AutoConnectService", "Connect the factory default device.");
				AutoConnectService.autoConnectState = AutoConnectService.modeFactoryDefault;
			} else if (service.mScannedHbDeviceList.size() == 1 && service.mScannedHbDeviceList.get(0).getDeviceRssi() > service.minRssi && service.mScannedHbDeviceList.get(0).getDeviceRssi() < 0) {
				try {
					service.hbService.connectHummingBird(service.mScannedHbDeviceList.get(0).getDeviceMacAddress());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				Log.d("AutoConnectService", "Only one device available, connect it.");
				AutoConnectService.autoConnectState = AutoConnectService.modeOnlyOne;
			} else {
				// With exactly one device whose RSSI is out of range, autoConnectState keeps its
				// earlier value.
				if (service.mScannedHbDeviceList.size() == 0) {
					Log.d("AutoConnectService", "No device scanned.");
					AutoConnectService.autoConnectState = AutoConnectService.modeNoDevice;
				} else if (service.mScannedHbDeviceList.size() > 1) {
					Log.d("AutoConnectService", "More than one device scanned.");
					AutoConnectService.autoConnectState = AutoConnectService.modeMoreThanOne;
				}
				Log.d("AutoConnectService", "No device was connected automaticly.");
			}

		} else {
			Log.d("AutoConnectService", "autoConnectThread, HbService is null");
		}

		// The broadcast is sent on every path, including a null hbService, and carries whatever
		// autoConnectState holds.
		service.sendAutoConnectStateBroadcast(unityObjName, AutoConnectService.autoConnectState);
	}
}
