/*
 * Tells whether a GATT service's UUID string equals the standard Device Information Service UUID.
 */
package com.quasavex.picovrlib.hummingbird;

import android.bluetooth.BluetoothGattService;

public class DeviceInformationServiceProfile {
    public static boolean isCorrectService(BluetoothGattService service) {
        return service.getUuid().toString().equals("0000180a-0000-1000-8000-00805f9b34fb");
    }
}
