/*
 * Tells whether a GATT service is the upgrade service by matching its lowercase UUID string
 * exactly.
 */
package com.quasavex.picovrlib.hummingbird;

import android.bluetooth.BluetoothGattService;

public class TIOADProfile {
    public static boolean isCorrectService(BluetoothGattService service) {
        return service.getUuid().toString().equals("f000ffc0-0451-4000-b000-000000000000");
    }
}
