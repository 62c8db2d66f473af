/*
 * Walks the discovered GATT services and stores the ones the service uses later. These are the
 * data service whose UUID matches the BleConst constant, with its characteristics, and the OAD
 * service, whose two characteristics become the static identify and block handles. Services with
 * no characteristics are skipped. The data list must already be set when the OAD service is
 * reached, or the version characteristic is not taken, so the order of mGattServices matters.
 */
package com.quasavex.picovrlib.hummingbird;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

final class ServiceDiscoveryTask implements Runnable {
    private HummingBirdGattCallback holder;

    ServiceDiscoveryTask(HummingBirdGattCallback holder) {
        this.holder = holder;
    }

    public final void run() {
        for (BluetoothGattService service : holder.service.mGattServices) {
            service.getCharacteristics().size();
        }

        for (int i=0; i < holder.service.mGattServices.size(); i++)
        {

            BluetoothGattService service = holder.service.mGattServices.get(i);

            if(service.getCharacteristics().size() == 0)
            {
                Log.e("DeviceActivity", "No characteristics found for this service !!!");
                continue;
            }
            Log.e("HummingBirdControllerService", "Configuring service with uuid : " + service.getUuid().toString());
            if(DeviceInformationServiceProfile.isCorrectService(service))
            {
                Log.e("HummingBirdControllerService", "Found Device Information Service");
            }
            // compareTo gives 0 only when the UUID string matches exactly, case included.
            if (service.getUuid().toString().compareTo(BleConst.UUID_NORDIC_UART_SERVICE_LARK2) == 0)
            {
                holder.service.dataService = service;
                holder.service.dataCharacteristics = holder.service.dataService.getCharacteristics();
            }
            if(TIOADProfile.isCorrectService(service)) {
                holder.service.oadService = service;
                holder.service.oadCharacteristics = holder.service.oadService.getCharacteristics();
                // Valid only with exactly two characteristics, index 0 becoming identify and index
                // 1 block; any other count leaves both static handles as they were.
                holder.service.oadCharacteristicsValid = holder.service.oadCharacteristics.size() == 2;
                if (holder.service.oadCharacteristicsValid){
                    HummingBirdControllerService.mCharIdentify = holder.service.oadCharacteristics.get(0);
                    HummingBirdControllerService.mCharBlock = holder.service.oadCharacteristics.get(1);
                    if (holder.service.dataCharacteristics != null)
                        holder.service.versionCharacteristic = holder.service.dataCharacteristics.get(1);
                    holder.service.setCharacteristicNotification(HummingBirdControllerService.mCharBlock, true);
                    // Notification is enabled on the block characteristic first, then its writes
                    // switch to no-response.
                    HummingBirdControllerService.mCharBlock.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                }
                Log.e("HummingBirdControllerService", "Found Beken OAD Service");
            }
        }
    }
}
