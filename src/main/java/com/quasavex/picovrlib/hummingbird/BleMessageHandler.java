/*
 * Runs BLE requests on the handler's looper, one action per message code, against the shared
 * service: scan, connect, disconnect, timeout cleanup, version broadcast, identify write, MTU
 * change and upgrade start. The binder posts codes 113, 116 and 117 with their argument in obj.
 * The work therefore runs in order on this looper, and each case reads and writes the service's
 * connection fields directly.
 */
package com.quasavex.picovrlib.hummingbird;

import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class BleMessageHandler extends Handler {
    private HummingBirdControllerService service;

    BleMessageHandler(HummingBirdControllerService service,Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public final void handleMessage(Message mesg) {
        switch (mesg.what) {
            case 113:
                // obj must be a Boolean, as the binder's scanBleDevice posts it; a null obj throws
                // NullPointerException on unboxing.
                boolean enable = ((Boolean) mesg.obj).booleanValue();
                Log.d("HummingBirdControllerService", "Scan enable = " + enable);
                service.scanBleDevice(enable);
                break;
            case 116:
                Log.d("HummingBirdControllerService", " MSG connect ble device");
                String macAddr = (String) mesg.obj;
                // Connect when the address differs from the stored one, and reconnect to the same
                // address only once the state is disconnected. Example: stored A while connected,
                // request A sets neither flag, so nothing happens; a null address also does
                // nothing.
                boolean connect = macAddr != null && !macAddr.equals(service.connectedDeviceMac);
                boolean reconnect = macAddr != null && macAddr.equals(service.connectedDeviceMac)
                    && service.connectionState == BluetoothProfile.STATE_DISCONNECTED;
                if (connect || reconnect) {
                    service.connect(macAddr);
                }
                break;
            case 117:
                Log.d("HummingBirdControllerService", "MSG disconnect ble device");
                service.disconnect();

                break;
            case 1024:
                // scan timeout
                if (service.connectionState != BluetoothProfile.STATE_DISCONNECTED) {
                    service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
                    HummingBirdControllerService.isBleConnected = false;
                }
                service.broadcastStatus("com.quasavex.wing.bluetooth.ble.broadcast.timeout");
                service.disconnect();
                break;
            case 119:

                service.broadcastStatus("com.quasavex.hummingbird.ble.device.version");
                if (!service.oadCharacteristicsValid) {
                    Log.i("HummingBirdControllerService", "do not write setting========");
                    return;
                }
                break;
            case 122:
                // A one-byte zero payload is written, and the result is only logged.
                byte[] powerIndicate = new byte[1];
                powerIndicate[0] = 0;
                boolean res = service.writeOTAIdentfy(powerIndicate);
                Log.i("johnsonT", "getBLEVersion writeOTAIdentfy " + res);

                break;
            case 121:
                service.setMTU(43);
                break;
            case 120:
                Log.i("HummingBirdControllerService", "upgrade progress MSG_BLE_TEST");
                service.runOtaUpgrade();
                break;
            default:
                break;
        }
    }
}
