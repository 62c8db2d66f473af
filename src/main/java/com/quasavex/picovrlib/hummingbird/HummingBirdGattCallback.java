/*
 * Handles Android GATT callbacks for one controller link and routes each event by
 * HummingBirdControllerService.deviceType, which is 1 or 2 after a connect by device name and 0
 * otherwise. A connect starts service discovery. Discovery then enables notifications on fff1 and
 * schedules timed command writes through the service handler on fff2. Later notifications hold
 * either replies with an 0xa8 header, parsed into the service's byte buffers, or 20-byte sensor
 * frames passed to native code. Type 1 also finishes queued read and write requests and rewinds
 * block-based OTA on repeated block requests, while type 2 hands OTA traffic to BleOTA. All state
 * lives in the service's instance and static fields, which a disconnect clears before the service
 * is closed.
 */
package com.quasavex.picovrlib.hummingbird;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * Keeps no state of its own besides the service reference, so every callback reads and changes the
 * service's fields directly, and several of them share static fields with other code in the
 * service.
 */
final class HummingBirdGattCallback extends BluetoothGattCallback {

    /**
     * Log tag used for most messages; some branches log under their own literal tags instead.
     */
    private static final String TAG = "HummingBirdControllerService";

    /**
     * Every parsed buffer, counter, lock and handler used below is reached through this reference,
     * so it must be set before the system starts delivering GATT callbacks.
     */
    final HummingBirdControllerService service;

    HummingBirdGattCallback(HummingBirdControllerService service) {
        this.service = service;
    }

    /**
     * Derives the payload size from the length byte at index 1 minus 2, clipped to the bytes that
     * exist after the 3-byte header. For a 20-byte packet with packet[1] = 18, min(16, 17) gives
     * 16. With packet[1] = 1, or any byte from 0x80 up, which is negative as a signed byte, the
     * result clamps to 0. The packet needs at least two bytes.
     */
    private static int payloadLength(byte[] packet) {
        return Math.max(0, Math.min(packet[1] - 2, packet.length - 3));
    }

    /**
     * Copies the payload, which starts at index 3, into dest at offset, stopping at the end of
     * dest. If offset is already past the end, count is negative and nothing is copied. For
     * example, a 16-byte payload at offset 48 fills dest[48..63] when dest holds 64 bytes.
     */
    private static void copyPayload(byte[] packet, byte[] dest, int offset) {
        int count = Math.min(payloadLength(packet), dest.length - offset);
        for (int i = 0; i < count; i++) {
            dest[offset + i] = packet[3 + i];
        }
    }

    /**
     * Runs for every notification. The type 2 branch first handles OTA characteristics, then
     * counts and parses fff1 packets; the type 1 branch handles its identify and block OTA
     * characteristics, then fff1 command replies or sensor frames.
     */
    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic) {

        byte[] receivedData = characteristic.getValue();
        String uuid = characteristic.getUuid().toString();

        // Type 2 link: its replies use command ids 1 to 20, which differ from type 1's ids below
        // for the same buffers.
        if (HummingBirdControllerService.deviceType == 2) {

            // OTA characteristics go to BleOTA unchanged; these UUIDs differ from fff1, so such
            // packets skip the counting and parsing below.
            if (uuid.equals(GattInfo.UUID_BLOCK.toString())) {
                BleOTA.getOTANotifyData(receivedData);
            } else if (uuid.equals(GattInfo.UUID_IDENTFY.toString())) {
                BleOTA.getDeviceVersion(receivedData);
            }
            // Every fff1 packet is counted and timed here, including short ones that the length
            // check below rejects after the statistics are updated.
            if (uuid.equals("0000fff1-0000-1000-8000-00805f9b34fb")) {
                // Count packages and track the interval between them
                service.packageCount++;
                HummingBirdControllerService.currentReceiveTime = System.currentTimeMillis();
                // A count of 1 starts a new statistics window. Because the 5 s report sets
                // packageCount back to 0, the first packet after each report resets the minimum,
                // maximum and both counters again.
                if (service.packageCount == 1) {
                    HummingBirdControllerService.minIntervalCount = 0;
                    HummingBirdControllerService.normalIntervalCount = 0;
                    HummingBirdControllerService.minInterval = 100;
                    HummingBirdControllerService.maxInterval = 0;
                    HummingBirdControllerService.lastReceiveTime = HummingBirdControllerService.currentReceiveTime;
                } else {
                    Log.i("johnsonTime", "Tnterval = " + (HummingBirdControllerService.currentReceiveTime
                            - HummingBirdControllerService.lastReceiveTime));

                    // A gap from 8 to 12 ms inclusive counts as normal. For example 10 ms counts,
                    // while 7 ms and 13 ms do not.
                    if ((HummingBirdControllerService.currentReceiveTime
                            - HummingBirdControllerService.lastReceiveTime) >= 8
                            && (HummingBirdControllerService.currentReceiveTime
                                    - HummingBirdControllerService.lastReceiveTime) <= 12) {
                        HummingBirdControllerService.normalIntervalCount++;
                    }
                    // minInterval starts at 100, so the first gap of at most 100 ms replaces it.
                    // Because the test is >=, a zero gap always reaches this branch once the
                    // minimum is 0, so minIntervalCount counts same-millisecond arrivals while
                    // clock readings do not go backward.
                    if (HummingBirdControllerService.minInterval >= (HummingBirdControllerService.currentReceiveTime
                            - HummingBirdControllerService.lastReceiveTime)) {
                        HummingBirdControllerService.minInterval = (HummingBirdControllerService.currentReceiveTime
                                - HummingBirdControllerService.lastReceiveTime);
                        if (HummingBirdControllerService.minInterval == 0) {
                            HummingBirdControllerService.minIntervalCount++;
                        }
                    }
                    // Keeps the largest gap of the window, starting from 0.
                    if (HummingBirdControllerService.maxInterval < (HummingBirdControllerService.currentReceiveTime
                            - HummingBirdControllerService.lastReceiveTime)) {
                        HummingBirdControllerService.maxInterval = HummingBirdControllerService.currentReceiveTime
                                - HummingBirdControllerService.lastReceiveTime;
                    }

                    HummingBirdControllerService.lastReceiveTime = HummingBirdControllerService.currentReceiveTime;
                }

                // Reports at most once per 5000 ms since lastReportTime, which
                // onServicesDiscovered sets when the link comes up.
                if (HummingBirdControllerService.currentReceiveTime
                        - HummingBirdControllerService.lastReportTime > 5000) {
                    HummingBirdControllerService.lastReportTime = HummingBirdControllerService.currentReceiveTime;
                    Log.d(TAG, "5s receive package number : " + service.packageCount);
                    Log.d(TAG, "5s receive minTnterval : " + HummingBirdControllerService.minInterval);
                    Log.d(TAG, "5s receive minNum : " + HummingBirdControllerService.minIntervalCount);
                    Log.d(TAG, "5s receive NormalNum : " + HummingBirdControllerService.normalIntervalCount);
                    Log.d(TAG, "5s receive maxTnterval : " + HummingBirdControllerService.maxInterval);
                    // Resetting the count here is what makes the next packet start a new window in
                    // the count == 1 branch above.
                    service.packageCount = 0;
                }

                // Every parsed reply and the native hand-off below need a full 20-byte frame; null
                // or shorter frames stop here, after being counted.
                if (receivedData == null || receivedData.length < 20) {
                    Log.e(TAG, "data missed!");
                    return;
                }

                // The mask turns the signed byte into 0..255, so 0xa8 compares as 168; unmasked,
                // the byte would read as -88 and never match.
                int header = 0xFF & receivedData[0];

                if (0xa8 == header) {

                    // The command id is index 2 as a signed byte, so ids from 0x80 up are negative
                    // and fall to default.
                    switch (receivedData[2]) {

                        case 1:
                            Log.i("testT", " 0x01 = " + receivedData[3]);
                            // In this branch deviceType is 2, so any reported type other than 2
                            // drops the link and sets deviceType to 0. The type 1 branch below is
                            // then skipped, while nativeBleData still receives this packet.
                            if (HummingBirdControllerService.deviceType != receivedData[3]) {
                                service.disconnect();
                                service.close();
                                service.createCharacteristics(null);
                                HummingBirdControllerService.deviceType = 0;
                            }
                            break;
                        case 2:

                            Log.i("testT", " 0x02 ");
                            // Command 2 fills the first 16 bytes of magCalibrationData. Commands
                            // 3, 4 and 5 fill offsets 16, 32 and 48, so all four must arrive
                            // before command 5 for the decode to see a full set. Bytes kept from
                            // earlier replies are reused otherwise.
                            copyPayload(receivedData, service.magCalibrationData, 0);

                            StringBuilder mAccelerometerDisplay = new StringBuilder(
                                    "");
                            // Hex dump for logging: each byte becomes exactly two lowercase
                            // digits, 0x0A giving "0a", so a 20-byte packet logs as 40 characters.
                            // The same loop shape repeats in the other cases.
                            for (int i = 0; i < receivedData.length; i++) {
                                int z = 0x000000FF & ((int) receivedData[i]);
                                String hexStr = Integer.toHexString(z);
                                if (hexStr.length() < 2)
                                    mAccelerometerDisplay.append(0);
                                mAccelerometerDisplay.append(hexStr);
                            }
                            Log.d("testT", "" + mAccelerometerDisplay.toString());
                            break;
                        case 3:
                            Log.i("testT", " 0x03");
                            copyPayload(receivedData, service.magCalibrationData, 16);
                            StringBuilder mMagnetometerStringBuilder = new StringBuilder(
                                    "");
                            for (int i = 0; i < receivedData.length; i++) {
                                int z = 0x000000FF & ((int) receivedData[i]);
                                String hexStr = Integer.toHexString(z);
                                if (hexStr.length() < 2)
                                    mMagnetometerStringBuilder.append(0);
                                mMagnetometerStringBuilder.append(hexStr);
                            }
                            Log.d("testT",
                                    ""
                                            + mMagnetometerStringBuilder
                                                    .toString());
                            break;
                        case 4:
                            Log.i("testT", " 0x04");
                            copyPayload(receivedData, service.magCalibrationData, 32);
                            StringBuilder mGyroscopeDisplay = new StringBuilder(
                                    "");
                            for (int i = 0; i < receivedData.length; i++) {
                                int z = 0x000000FF & ((int) receivedData[i]);
                                String hexStr = Integer.toHexString(z);
                                if (hexStr.length() < 2)
                                    mGyroscopeDisplay.append(0);
                                mGyroscopeDisplay.append(hexStr);
                            }
                            Log.d("testT", "" + mGyroscopeDisplay.toString());
                            break;
                        case 5:
                            Log.i("testT", " 0x05");
                            copyPayload(receivedData, service.magCalibrationData, 48);

                            StringBuilder mGyroscopeCoefficientDisplay = new StringBuilder(
                                    "");
                            for (int i = 0; i < receivedData.length; i++) {
                                int z = 0x000000FF & ((int) receivedData[i]);
                                String hexStr = Integer.toHexString(z);
                                if (hexStr.length() < 2)
                                    mGyroscopeCoefficientDisplay.append(0);
                                mGyroscopeCoefficientDisplay.append(hexStr);
                            }
                            Log.d("testT", ""
                                    + mGyroscopeCoefficientDisplay.toString());

                            StringBuilder mGyroCoefficientDisplay = new StringBuilder(
                                    "");
                            for (int i = 0; i < service.magCalibrationData.length; i++) {
                                int z = 0x000000FF & ((int) service.magCalibrationData[i]);
                                String hexStr = Integer.toHexString(z);
                                if (hexStr.length() < 2)
                                    mGyroCoefficientDisplay.append(0);
                                mGyroCoefficientDisplay.append(hexStr);
                            }
                            Log.d("testT", ""
                                    + mGyroCoefficientDisplay.toString());

                            // The decode runs once, when the last part arrives. A first byte of
                            // 0xFF only logs and leaves the coefficients undecoded.
                            if (service.magCalibrationData[0] == (byte) 0xFF) {
                                Log.d("JJJJ6", "mag ff data");
                            } else {
                                HummingBirdControllerService.DecodeMagCalibrationCoefficient2(service.magCalibrationData);
                            }

                            break;
                        case 6:
                            Log.i("testT", " 0x06");
                            break;
                        case 7:
                            Log.i("testT", " 0x07");
                            // Commands 7, 8 and 9 fill mgSensorData at offsets 0, 16 and 32. Only
                            // command 9 checks the first byte for 0xFF, and that check only logs.
                            copyPayload(receivedData, service.mgSensorData, 0);
                            break;
                        case 8:
                            Log.i("testT", " 0x08");
                            copyPayload(receivedData, service.mgSensorData, 16);
                            break;
                        case 9:
                            Log.i("testT", " 0x09");
                            copyPayload(receivedData, service.mgSensorData, 32);
                            if (service.mgSensorData[0] == (byte) 0xFF) {
                                Log.d("JJJJ6", "mgsensor ff data");
                            }

                            break;
                        case 13:
                            Log.i("testT", " 0x0D");
                            // The buffer size follows the length byte, so packet[1] = 8 yields 6
                            // bytes copied from index 3.
                            byte[] MacBuffer = new byte[payloadLength(receivedData)];
                            for (int i = 0; i < MacBuffer.length; i++) {
                                MacBuffer[i] = receivedData[3 + i];
                            }

                            // MAC bytes arrive in reverse order
                            StringBuilder mMacDisplay = new StringBuilder("");
                            // Payload bytes 01 02 03 04 05 06 print as "060504030201".
                            for (int i = MacBuffer.length - 1; i >= 0; i--) {

                                int z = 0x000000FF & ((int) MacBuffer[i]);
                                String hexStr = Integer.toHexString(z);
                                if (hexStr.length() < 2)
                                    mMacDisplay.append(0);
                                mMacDisplay.append(hexStr);
                            }
                            Log.d("testT", "Mac" + mMacDisplay.toString());
                            break;
                        case 14:
                            Log.i("testT", " 0x0E");
                            // Command 14 supplies serial bytes 0 to 15 and command 15 adds byte
                            // 16. This needs serialNumberData to hold at least 17 entries, and the
                            // full dump is logged only on command 15.
                            copyPayload(receivedData, service.serialNumberData, 0);
                            break;
                        case 15:
                            Log.i("testT", " 0x0F");
                            // Only the first payload byte of command 15 is used, whatever the
                            // length byte says.
                            service.serialNumberData[16] = receivedData[3];
                            StringBuilder mSnDisplay = new StringBuilder("");
                            for (int i = 0; i < service.serialNumberData.length; i++) {
                                int z = 0x000000FF & ((int) service.serialNumberData[i]);
                                String hexStr = Integer.toHexString(z);
                                if (hexStr.length() < 2)
                                    mSnDisplay.append(0);
                                mSnDisplay.append(hexStr);
                            }
                            Log.d("testT", "SN" + mSnDisplay.toString());
                            break;
                        case 16:
                            Log.i("testT", " 0x10");
                            boolean calibrationFlag;
                            // Byte 3 equal to 1 means true and any other value means false. The
                            // flag is only logged and is not stored.
                            if ((0x000000FF & ((int) receivedData[3])) == 1) {
                                calibrationFlag = true;
                            } else {
                                calibrationFlag = false;
                            }
                            Log.i("testT", "calibrationFlag =" + calibrationFlag);

                            break;
                        case 17:
                            Log.i("testT", " 0x11");
                            // Reads an unsigned big-endian 16-bit value from bytes 3 and 4, so the
                            // result can never fall below 25.
                            int a = ((0x000000FF & ((int) receivedData[3])) << 8)
                                    | (0x000000FF & ((int) receivedData[4]));
                            // For example, bytes 0x0A 0x36 give a = 2614 and t = 25 + 2614 /
                            // 326.8, about 33.0.
                            float t = 25 + (a / 326.8f);
                            Log.i("testT", "temperature =" + t);

                            break;
                        case 18:
                            Log.i("testT", " 0x12");
                            copyPayload(receivedData, service.versionData, 0);
                            break;
                        case 19:
                            Log.i("testT", " 0x13");
                            copyPayload(receivedData, service.versionData, 16);

                            StringBuilder mVersion = new StringBuilder("");
                            // The text length is the second packet's length byte plus 14 (its own
                            // payload plus the first packet's 16 bytes), capped by the buffer. For
                            // example, packet[1] = 18 gives 32 characters, each byte mapped to the
                            // char of the same 0..255 code.
                            int versionLength = Math.min(receivedData[1] + 16 - 2, service.versionData.length);
                            for (int i = 0; i < versionLength; i++) {
                                mVersion.append(Character
                                        .toString((char) (0x000000FF & ((int) service.versionData[i]))));
                            }

                            // Both substrings need at least 29 characters: positions 18 to 21
                            // become stackVersion and 25 to 28 appVersion. Shorter text leaves
                            // both values unchanged.
                            if (mVersion.length() >= 29) {
                                HummingBirdControllerService.stackVersion = mVersion.substring(18, 22);
                                HummingBirdControllerService.appVersion = mVersion.substring(25, 29);
                            }
                            Log.d("testT", "version" + mVersion.toString());
                            break;
                        case 20:
                            Log.i("testT", " 0x14");
                            int k = 0x000000FF & ((int) receivedData[3]);
                            Log.i("testT", "dof =" + k);
                            break;
                        default:
                            break;
                    }

                }

                // Every fff1 frame of 20 or more bytes reaches native code, command replies
                // included, because no case in the switch returns.
                HummingBirdControllerService.nativeBleData(characteristic.getValue());

            }

        }
        // A separate if rather than else: after the type 2 branch deviceType is 2 or 0, so both
        // branches never run for one packet.
        if (HummingBirdControllerService.deviceType == 1) {
            if (uuid.equals(HummingBirdControllerService.mCharIdentify.getUuid().toString())) {

                // The identify value needs 4 bytes: two for the version and two for the length.
                if (receivedData == null || receivedData.length < 4) {
                    Log.e(TAG, "data missed!");
                    return;
                }
                service.mTargImgHdr.version = Conversion.buildUint16(receivedData[1], receivedData[0]);
                // Bit 0 of the version picks the image type: odd is 'b', even is 'a'. For example
                // version 7 gives 'b', and the broadcast at the next step sends 7 >> 1 = 3.
                service.mTargImgHdr.imageType = (service.mTargImgHdr.version & 1L) == 1L ? 'b' : 'a';
                service.mTargImgHdr.length = Conversion.buildUint16(receivedData[3],
                        receivedData[2]);

                service.broadcastVersion(service.mTargImgHdr.version >> 1);

            } else if (uuid.equals(HummingBirdControllerService.mCharBlock.getUuid().toString())) {
                if (receivedData == null || receivedData.length < 2) {
                    Log.e(TAG, "data missed!");
                    return;
                }
                // The block the peripheral asks for next, built from the first two bytes.
                long blockReq = Conversion.buildUint16(receivedData[1], receivedData[0]);

                Log.e(TAG, "get back data blockReq: " + blockReq
                        + ", nBlocks:" + service.mOtaBlockState.blockCount);
                // A request equal to the block count ends OTA, but only while onOADService is set;
                // otherwise the request goes through the repeat logic below.
                if (service.mOtaBlockState.blockCount == blockReq && service.onOADService) {
                    Log.e(TAG, "nBlock " + service.mOtaBlockState.blockCount + " iBlock "
                            + service.mOtaBlockState.blockIndex + "ready to stop OTA");

                    service.stopOtaThread();
                } else {
                    // lastBlockRequest, blockRequestRepeats and front are updated under the same
                    // lock the OTA writer uses.
                    service.mOadWriteThreadLock.lock();
                    // Each repeat of the same index adds one. For example, request 10 seen a
                    // fourth time makes repeats 3 and front 9, so the rewind test below passes
                    // because 10 > 9.
                    if (blockReq == service.lastBlockRequest) {
                        service.blockRequestRepeats++;
                        if (service.blockRequestRepeats >= 3) {
                            service.front = blockReq - 1;
                        }
                    } else {
                        // A new request index resets the repeat count.
                        service.lastBlockRequest = blockReq;
                        service.setBlockRequestRepeats(0);
                    }

                    service.mOadWriteThreadLock.unlock();
                    // Rewind to the requested block after repeated requests
                    if ((service.blockRequestRepeats >= 3 && blockReq > service.front)
                            || (service.mOtaBlockState.blockCount - blockReq < 3 && service.blockRequestRepeats > 0)) {
                        // Rewinds on 3 repeats, or on any repeat when the request is within 3
                        // blocks of the end. For example, with 100 blocks a first repeat of
                        // request 98 rewinds, because 100 - 98 = 2.
                        service.mOadWriteThreadLock.lock();
                        if (blockReq != 0) {
                            // blockIndex is set to one before the request, and bytesSent is set to
                            // 16 bytes per block from it: request 10 gives index 9 and bytesSent
                            // 144. Request 0 is kept at index 0 so the index never goes negative.
                            service.mOtaBlockState.blockIndex = blockReq - 1;
                            service.mOtaBlockState.bytesSent = service.mOtaBlockState.blockIndex << 4;
                        } else {
                            service.mOtaBlockState.blockIndex = 0;
                            service.mOtaBlockState.bytesSent = service.mOtaBlockState.blockIndex << 4;
                        }
                        service.front = blockReq;
                        service.setBlockRequestRepeats(0);
                        service.mOadWriteThreadLock.unlock();
                    }
                }

            }

            // Type 1 uses the same fff1 characteristic for command replies and for sensor frames;
            // the header byte tells them apart.
            if (characteristic.getUuid().equals(
                    UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"))) {

                HummingBirdControllerService.currentReceiveTime = System.currentTimeMillis();

                // Checking for 3 bytes keeps the index 2 read in bounds. Frames without the 0xa8
                // header, or shorter ones, go to the sensor path, where anything but 20 bytes is
                // dropped.
                if (receivedData.length >= 3 && 0xa8 == (0xFF & (int) receivedData[0])) {

                    Log.d(TAG, "received commands from HB");

                    switch (receivedData[2]) {

                        case 2:
                            // Command 2 carries gyro coefficients. An empty payload, or a first
                            // byte of 0xFF, returns from the callback without decoding.
                            byte[] GyroBuffer = new byte[payloadLength(receivedData)];
                            for (int i = 0; i < GyroBuffer.length; i++) {
                                GyroBuffer[i] = receivedData[3 + i];
                            }
                            if (GyroBuffer.length == 0) {
                                Log.e(TAG, "data missed!");
                                return;
                            }

                            StringBuilder mGyroDisplay = new StringBuilder("");
                            for (int i = 0; i < receivedData.length; i++) {
                                int z = 0x000000FF & ((int) receivedData[i]);
                                String hexStr = Integer.toHexString(z);
                                if (hexStr.length() < 2)
                                    mGyroDisplay.append(0);
                                mGyroDisplay.append(hexStr);
                            }
                            Log.d(TAG, "" + mGyroDisplay.toString());

                            if (GyroBuffer[0] == (byte) 0xFF) {
                                Log.d(TAG, "gyro ff data");
                                return;
                            }
                            HummingBirdControllerService.DecodeGyroCoefficient(GyroBuffer);
                            break;
                        case 3:

                            // Type 1 fills magCalibrationData with commands 3, 4, 5 and 6 at
                            // offsets 0, 16, 32 and 48, one id higher than the type 2 numbering.
                            copyPayload(receivedData, service.magCalibrationData, 0);
                            StringBuilder mAccelerometerDisplay = new StringBuilder(
                                    "");
                            for (int i = 0; i < receivedData.length; i++) {
                                int z = 0x000000FF & ((int) receivedData[i]);
                                String hexStr = Integer.toHexString(z);
                                if (hexStr.length() < 2)
                                    mAccelerometerDisplay.append(0);
                                mAccelerometerDisplay.append(hexStr);
                            }
                            Log.d(TAG, "" + mAccelerometerDisplay.toString());
                            break;
                        case 4:
                            copyPayload(receivedData, service.magCalibrationData, 16);
                            StringBuilder mMagnetometerStringBuilder = new StringBuilder(
                                    "");
                            for (int i = 0; i < receivedData.length; i++) {
                                int z = 0x000000FF & ((int) receivedData[i]);
                                String hexStr = Integer.toHexString(z);
                                if (hexStr.length() < 2)
                                    mMagnetometerStringBuilder.append(0);
                                mMagnetometerStringBuilder.append(hexStr);
                            }
                            Log.d(TAG, ""
                                    + mMagnetometerStringBuilder.toString());
                            break;
                        case 5:
                            copyPayload(receivedData, service.magCalibrationData, 32);
                            StringBuilder mGyroscopeDisplay = new StringBuilder(
                                    "");
                            for (int i = 0; i < receivedData.length; i++) {
                                int z = 0x000000FF & ((int) receivedData[i]);
                                String hexStr = Integer.toHexString(z);
                                if (hexStr.length() < 2)
                                    mGyroscopeDisplay.append(0);
                                mGyroscopeDisplay.append(hexStr);
                            }
                            Log.d(TAG, "" + mGyroscopeDisplay.toString());
                            break;
                        case 6:
                            // The decode mode comes from magCalibrationMode. A command 9 reply
                            // must arrive before command 6 to select mode 1; onServicesDiscovered
                            // resets it to false, and false gives mode 0.
                            copyPayload(receivedData, service.magCalibrationData, 48);

                            StringBuilder mGyroCoefficientDisplay = new StringBuilder(
                                    "");
                            for (int i = 0; i < service.magCalibrationData.length; i++) {
                                int z = 0x000000FF & ((int) service.magCalibrationData[i]);
                                String hexStr = Integer.toHexString(z);
                                if (hexStr.length() < 2)
                                    mGyroCoefficientDisplay.append(0);
                                mGyroCoefficientDisplay.append(hexStr);
                            }
                            Log.d(TAG, "" + mGyroCoefficientDisplay.toString());
                            if (service.magCalibrationData[0] == (byte) 0xFF) {
                                Log.d("JJJJ6", "mag ff data");
                            } else {
                                if (service.magCalibrationMode) {
                                    HummingBirdControllerService.DecodeMagCalibrationCoefficient(service.magCalibrationData, 1);
                                } else {
                                    HummingBirdControllerService.DecodeMagCalibrationCoefficient(service.magCalibrationData, 0);
                                }
                            }

                            break;
                        case 8:
                            // Needs bytes 3 and 4; shorter replies leave the version untouched.
                            if (receivedData.length < 5) {
                                break;
                            }
                            // Little-endian value: bit 0 is the type and the rest is the version.
                            // For example, 0x05 0x01 gives 261, so version 130 and type "b".
                            int value = (0x000000FF & ((int) receivedData[3]))
                                    + ((0x000000FF & ((int) receivedData[4])) << 8);

                            service.hummingBirdVersion = value / 2;
                            service.mHummingBirdType = (value % 2 == 0 ? "a" : "b");
                            // Message 119 goes out only when a handler exists; the version fields
                            // are set either way.
                            if (service.mHandler != null) {
                                service.mHandler.sendEmptyMessage(119);
                                Log.d(TAG,
                                        "mHummingBirdVersion = "
                                                + service.hummingBirdVersion
                                                + ",mHummingBirdType = "
                                                + service.mHummingBirdType);
                            }

                            break;
                        case 9:

                            if (receivedData.length < 4) {
                                break;
                            }
                            // Any byte other than 1 turns calibration mode off.
                            int flagData = (0x000000FF & ((int) receivedData[3]));

                            if (flagData == 1) {
                                service.magCalibrationMode = true;
                            } else {
                                service.magCalibrationMode = false;
                            }

                            Log.d("JJJJ9", "flagData = " + flagData);

                            break;
                        default:
                            break;
                    }
                } else {

                    // Sensor data packet

                    StringBuilder sb = new StringBuilder("");
                    // Fixed two-digit hex per byte, so two frames give equal strings only when
                    // their bytes are equal.
                    for (int i = 0; i < receivedData.length; i++) {
                        int z = 0x000000FF & ((int) receivedData[i]);
                        String hexStr = Integer.toHexString(z);
                        if (hexStr.length() < 2)
                            sb.append(0);
                        sb.append(hexStr);
                    }

                    // Filter same data
                    if (service.lastSensorData != null) {
                        // A frame identical to the previous one is dropped before counting,
                        // parsing or native delivery.
                        if (sb.toString().equalsIgnoreCase(service.lastSensorData)) {
                            Log.e(TAG, "data duplicate!");
                            return;
                        }
                    }
                    // The baseline is stored before the length check, so a rejected short frame
                    // still becomes the value the next frame is compared with.
                    service.lastSensorData = sb.toString();

                    if (receivedData == null
                            || receivedData.length != 20) {
                        Log.e(TAG, "data missed!");
                        return;
                    }
                    service.crc8(receivedData, receivedData.length - 1);

                    // parseKeys must run before the native key call below, which passes the key
                    // fields it sets.
                    service.parseKeys(receivedData);

                    service.packageCount++;

                    // Every 5000 ms the count goes to the handler as message 115 with arg1 set,
                    // then starts again at 0.
                    if (HummingBirdControllerService.currentReceiveTime
                            - HummingBirdControllerService.lastReportTime > 5000) {
                        HummingBirdControllerService.lastReportTime = HummingBirdControllerService.currentReceiveTime;
                        Log.d("BLE", "5s receive package number : " + service.packageCount);
                        Message message = service.mHandler.obtainMessage();
                        message.what = 115;
                        message.arg1 = service.packageCount;
                        service.mHandler.sendMessage(message);

                        service.packageCount = 0;
                    }

                    // The raw frame goes to native code once per accepted, non-duplicate 20-byte
                    // frame.
                    HummingBirdControllerService.nativeSensorEvent(characteristic.getValue());
                    // Key state fields are passed on after the frame is handed to parseKeys.
                    HummingBirdControllerService.nativeLark2KeyEvent(service.keyTouchX, service.keyTouchY,
                            service.keyHome, service.keyApp, service.keyClick, service.keyVolumeUp,
                            service.keyVolumeDown, service.keyTrigger);
                }
            }
        }
    }

    /**
     * Completes pending reads for type 1 and forwards successful OTA reads to BleOTA for type 2.
     */
    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic,
            int status) {

        Log.d(TAG, "onCharacteristicRead");

        byte[] receivedData = characteristic.getValue();
        String uuid = characteristic.getUuid().toString();

        if (HummingBirdControllerService.deviceType == 1) {

            // finishPendingRequest receives the GATT status as reported, whether it succeeded or
            // not.
            if (service.mRequestPending) {
                service.finishPendingRequest(status);
            }
            // Removes the first queued request whose characteristic is the same object, not only
            // an equal UUID. The break after remove keeps the shifted indexes from being read.
            if (service.mRequestQueue.size() > 0) {
                service.mRequestLock.lock();
                for (int i = 0; i < service.mRequestQueue.size(); i++) {
                    final HummingBirdControllerService.BleRequest thisReq = service.mRequestQueue.get(i);
                    if (thisReq.characteristic == characteristic) {
                        thisReq.status = HummingBirdControllerService.BleRequestStatus.done;
                        service.mRequestQueue.remove(i);
                        break;
                    }
                }
                service.mRequestLock.unlock();
            }

            for (int i = 0; i < service.mCharacteristics.size(); i++) {

                if (service.mCharacteristics.get(i).getUuid().toString().equals(uuid)) {

                    break;

                }
            }
        }

        if (HummingBirdControllerService.deviceType == 2) {

            // Failed reads are not forwarded to BleOTA.
            if (status == BluetoothGatt.GATT_SUCCESS) {

                if (uuid.equals(GattInfo.UUID_BLOCK.toString())) {
                    BleOTA.getOTANotifyData(receivedData);
                } else if (uuid.equals(GattInfo.UUID_IDENTFY.toString())) {
                    BleOTA.getDeviceVersion(receivedData);
                }
            }
        }

    }

    /**
     * For both types, a completed fff2 command write clears the pending flag. Type 2 block writes
     * also report success or failure to BleOTA, and type 1 writes finish the pending and queued
     * requests.
     */
    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic,
            int status) {
        if (HummingBirdControllerService.deviceType == 1) {
            if (characteristic.getUuid().equals(
                    UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"))) {
                // The completed write on fff2 clears commandWritePending and starts the timeout that
                // ends the request queue.
                service.commandWritePending = false;
                service.startQueueTimeout();

            }

        } else if (HummingBirdControllerService.deviceType == 2) {

            if (characteristic.getUuid().equals(
                    UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"))) {
                service.commandWritePending = false;
                service.startQueueTimeout();
            }

            // Only no-response writes to the block characteristic reach BleOTA: 1 after success, 2
            // after failure. Other write types are ignored here.
            if (characteristic.getWriteType() == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    && status == BluetoothGatt.GATT_SUCCESS
                    && characteristic.getUuid().equals(
                            GattInfo.UUID_BLOCK)) {

                BleOTA.setBlockIndex(1);


            } else if (characteristic.getWriteType() == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    && status != BluetoothGatt.GATT_SUCCESS
                    && characteristic.getUuid().equals(
                            GattInfo.UUID_BLOCK)) {

                BleOTA.setBlockIndex(2);

            }

        }
        // A second type 1 check, so every type 1 write, not only fff2, finishes the pending
        // request and clears its queue entry.
        if (HummingBirdControllerService.deviceType == 1) {

            // Unlike the read path, the pending request is finished under mWriteLock.
            service.mWriteLock.lock();
            if (service.mRequestPending) {
                Log.d(TAG, "get back data blockReq unlock");
                service.finishPendingRequest(status);
            }
            service.mWriteLock.unlock();

            if (service.mRequestQueue.size() > 0) {
                service.mRequestLock.lock();
                for (int i = 0; i < service.mRequestQueue.size(); i++) {
                    final HummingBirdControllerService.BleRequest thisReq = service.mRequestQueue.get(i);
                    if (thisReq.characteristic == characteristic) {
                        thisReq.status = HummingBirdControllerService.BleRequestStatus.done;
                        service.mRequestQueue.remove(i);
                        break;
                    }
                }
                service.mRequestLock.unlock();
            }

            byte[] data = characteristic.getValue();
            String uuid_chara = characteristic.getUuid()
                    .toString();

            for (int i = 0; i < service.mCharacteristics.size(); i++) {

                if (service.mCharacteristics.get(i).getUuid().toString().equals(uuid_chara)) {

                    break;

                }
            }

            // A failed write is only logged; its queue entry has already been removed above.
            if (status != BluetoothGatt.GATT_SUCCESS) {

                Log.e(TAG, "GATT error: status=" + status);
            }
        }

    }

    /**
     * Sets deviceType and the status values first, then runs the per-link steps. A repeated
     * connect or disconnect callback skips those steps through the connectionState guards.
     */
    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt,
            int status, int newState) {

        // With no GATT object held by the service, the event is ignored, including status updates.
        if (service.mBluetoothGatt == null) {

            return;
        }
        BluetoothDevice desDevice = gatt.getDevice();
        String deviceAddress = desDevice.getAddress();

        // connectStatus 2 is set before the name checks, so it stays 2 even if they throw.
        if (newState == BluetoothProfile.STATE_CONNECTED) {

            try {
                HummingBirdControllerService.connectStatus = 2;
                // getName can return null on Android; the resulting NullPointerException is caught
                // and deviceType keeps its earlier value.
                if (desDevice.getName().equals(HummingBirdControllerService.hummingBirdDeviceName)) {
                    Log.i("johnson", "device_type = 1");
                    HummingBirdControllerService.deviceType = 1;
                    // Type 1 uses a request queue served by its own thread, started once per link.
                    // The flag is cleared on disconnect to end that thread.
                    HummingBirdControllerService.queueRunning = true;
                    // connectionState is still the old value here, and it is set to connected
                    // further down, so a repeated CONNECTED callback does not start a second queue
                    // thread.
                    if (service.connectionState != BluetoothProfile.STATE_CONNECTED)
                        new Thread(service.mQueueRunnable).start();

                } else if (desDevice.getName().equals(HummingBirdControllerService.finchDeviceName)
                        || desDevice.getName().equals(HummingBirdControllerService.finchDeviceNameAlt)) {
                    Log.i("johnson", "device_type = 2");
                    HummingBirdControllerService.deviceType = 2;

                }
            } catch (NullPointerException nullPointerException) {
                nullPointerException.printStackTrace();
            }

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            try {
                Log.e(TAG, "disconnect ooooooo");
                HummingBirdControllerService.connectStatus = 0;
                // deviceType still holds the value of the link that just ended; it is cleared to 0
                // further down.
                if (HummingBirdControllerService.deviceType == 1) {
                    if (service.onOADService) {
                        service.setOadWriting(false);
                    }
                    service.setEnabling(false);
                    HummingBirdControllerService.queueRunning = false;
                    service.stopOtaThread();
                } else if (HummingBirdControllerService.deviceType == 2 && BleOTA.mProgramming) {
                    BleOTA.stopProgramming();
                    BleOTA.broadcastOTAErrocode(3);
                }
            } catch (NullPointerException nullPointerException) {
                nullPointerException.printStackTrace();
            }
        }

        // Runs after deviceType and connectStatus have been updated, so it sees the new state.
        service.updateConnectionStatus();

        // Per-link setup runs only on the first CONNECTED callback, while the LarkStatus update
        // after it runs on every one.
        if (newState == BluetoothProfile.STATE_CONNECTED) {

            Log.i("johnson", "Connected to GATT server. states = "
                    + status);
            Log.d("johnson", "connect to " + service.mDeviceName + " "
                    + service.connectedDeviceMac);

            // Avoid duplicated connection callbacks
            if (service.connectionState != BluetoothProfile.STATE_CONNECTED) {

                service.connectionState = BluetoothProfile.STATE_CONNECTED;
                HummingBirdControllerService.mScheduleReconnect = false;

                // Pending message 1024 is removed so it does not fire after the link is up.
                service.mHandler.removeMessages(1024);

                service.broadcastConnectionUpdate("com.quasavex.wing.ble.picobroadcast.connected",
                        service.connectedDeviceMac);

                service.scanBleDevice(false);

                // Discovery results arrive in onServicesDiscovered, which does the notification
                // setup and command writes.
                service.mBluetoothGatt.discoverServices();
            }

            LarkStatus.connectStatus = 2;
            service.updateLarkStatus("larkStatus", 2);

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

            Log.i("johnson", "Disconnected from GATT server. status = "
                    + status);

            // All key values are sent as zero so native code is not left with a key held down.
            HummingBirdControllerService.nativeLark2KeyEvent(0, 0, 0, 0, 0, 0, 0, 0);

            // Cleanup and close run once per link, even if the system reports the disconnect more
            // than once.
            if (service.connectionState != BluetoothProfile.STATE_DISCONNECTED) {

                service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
                HummingBirdControllerService.isBleConnected = false;
                service.broadcastAction("com.quasavex.wing.ble.picobroadcast.disconnected");

                if (null != service.mHandler) {
                    service.mHandler.sendEmptyMessage(117);
                }
                // Device details are cleared so the next link cannot report values from this one.
                service.hummingBirdVersion = 0;
                service.mHummingBirdType = null;
                service.mDeviceSn = null;
                service.mfileImgHdr = null;
                service.mDeviceMac = null;
                HummingBirdControllerService.deviceType = 0;
                HummingBirdControllerService.stackVersion = null;
                HummingBirdControllerService.appVersion = null;
                service.mMtu = 0;

                // close runs after every field is reset.
                service.close();
            }

            // Unlike the guarded block above, this runs on every disconnect callback.
            LarkStatus.connectStatus = 0;
            service.updateLarkStatus("larkStatus", 0);
        }

    }

    /**
     * The notification descriptor write from onServicesDiscovered completes here.
     */
    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor,
            int status) {
        Log.d(TAG, "onDescriptorWrite");

        if (service.mRequestPending) {
            service.finishPendingRequest(status);
        }
    }

    /**
     * Only a successful MTU change is logged; the value is not stored here.
     */
    @Override
    public final void onMtuChanged(BluetoothGatt gatt, int mtu,
            int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.d(TAG, "onMtuChanged " + mtu);
        }
    }

    /**
     * On success, sets up notifications and scheduled writes, collects every characteristic, then
     * starts the per-type follow-up. On failure, broadcasts the OTA failure intent.
     */
    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {

        if (status == BluetoothGatt.GATT_SUCCESS) {

            // These early returns skip the whole rest of the method, including the characteristic
            // list and the follow-up steps.
            if (service.mBluetoothGatt == null) {
                return;
            }
            if (null == service.mBluetoothGatt.getServices()) {
                return;
            }

            HummingBirdControllerService.isBleConnected = true;

            if (HummingBirdControllerService.deviceType == 1) {

                BluetoothGattService gattService = null;

                // Type 1 uses service ffe0 and type 2 uses fff0; both read on fff1 and write on
                // fff2.
                gattService = service.mBluetoothGatt.getService(UUID
                        .fromString("0000ffe0-0000-1000-8000-00805f9b34fb"));

                if (null != gattService) {

                    // The 5 s report window in onCharacteristicChanged is counted from here.
                    HummingBirdControllerService.lastReportTime = System.currentTimeMillis();
                    final BluetoothGattCharacteristic rxCharacteristic = gattService
                            .getCharacteristic(UUID
                                    .fromString("0000fff1-0000-1000-8000-00805f9b34fb"));

                    if (rxCharacteristic != null) {

                        final BluetoothGattDescriptor rxDescriptor = rxCharacteristic
                                .getDescriptor(UUID
                                        .fromString("00002902-0000-1000-8000-00805f9b34fb"));

                        // Both steps are needed on Android: setCharacteristicNotification only
                        // enables local delivery, while writing ENABLE_NOTIFICATION_VALUE to the
                        // 0x2902 Client Characteristic Configuration descriptor turns
                        // notifications on at the peripheral.
                        service.mBluetoothGatt.setCharacteristicNotification(rxCharacteristic,
                                true);

                        if (rxDescriptor != null) {

                            rxDescriptor
                                    .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            // Completion comes back in onDescriptorWrite.
                            service.mBluetoothGatt.writeDescriptor(rxDescriptor);
                            Log.w(TAG, "rxCharacteristic != null");

                        }
                    }

                    // Stored on the service, so the delayed tasks and other writers use the same
                    // characteristic.
                    service.txCharacteristic = gattService
                            .getCharacteristic(UUID
                                    .fromString("0000fff2-0000-1000-8000-00805f9b34fb"));

                    if (service.txCharacteristic != null) {
                        Log.w(TAG, "txCharacteristic != null");
                        // Mag decoding uses mode 0 until a command 9 reply sets the flag.
                        service.magCalibrationMode = false;

                        // Eight tasks, each given this callback, are posted 100 ms apart from 100
                        // to 800 ms, so they run one at a time on the handler thread rather than
                        // together.
                        service.mHandler.postDelayed(new WriteEmptyTaskJ(this), 100);

                        service.mHandler.postDelayed(new WriteEmptyTaskK(this), 200);

                        service.mHandler.postDelayed(new WriteEmptyTaskL(this), 300);

                        service.mHandler.postDelayed(new WriteEmptyTaskM(this), 400);

                        service.mHandler.postDelayed(new WriteEmptyTaskN(this), 500);

                        service.mHandler.postDelayed(new WriteEmptyTaskO(this), 600);

                        service.mHandler.postDelayed(new WriteEmptyTaskP(this), 700);

                        service.mHandler.postDelayed(new WriteEmptyTaskQ(this), 800);

                    }
                }
            } else if (HummingBirdControllerService.deviceType == 2) {

                BluetoothGattService gattService = null;

                gattService = service.mBluetoothGatt.getService(UUID
                        .fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
                if (null != gattService) {

                    HummingBirdControllerService.lastReportTime = System.currentTimeMillis();

                    // Type 2 also sets lastReceiveTime here.
                    HummingBirdControllerService.lastReceiveTime = System.currentTimeMillis();
                    final BluetoothGattCharacteristic rxCharacteristic = gattService
                            .getCharacteristic(UUID
                                    .fromString("0000fff1-0000-1000-8000-00805f9b34fb"));

                    if (rxCharacteristic != null) {

                        final BluetoothGattDescriptor rxDescriptor = rxCharacteristic
                                .getDescriptor(UUID
                                        .fromString("00002902-0000-1000-8000-00805f9b34fb"));

                        service.mBluetoothGatt.setCharacteristicNotification(rxCharacteristic,
                                true);
                        // 与外设的通知特征进行交互
                        if (rxDescriptor != null) {

                            rxDescriptor
                                    .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            service.mBluetoothGatt.writeDescriptor(rxDescriptor);
                            Log.w(TAG, "rxCharacteristic != null");

                        }
                    }

                    service.txCharacteristic = gattService
                            .getCharacteristic(UUID
                                    .fromString("0000fff2-0000-1000-8000-00805f9b34fb"));

                    if (service.txCharacteristic != null) {

                        Log.w(TAG, "txCharacteristic != null");

                        // Type 2 posts fourteen tasks 50 ms apart, from 150 to 800 ms: eight of
                        // its own, then six of the type 1 tasks.
                        service.mHandler.postDelayed(new WriteEmptyTaskR(this), 150);

                        service.mHandler.postDelayed(new WriteEmptyTaskS(this), 200);

                        service.mHandler.postDelayed(new WriteEmptyTaskT(this), 250);

                        service.mHandler.postDelayed(new WriteEmptyTaskU(this), 300);

                        service.mHandler.postDelayed(new WriteEmptyTaskV(this), 350);

                        service.mHandler.postDelayed(new WriteEmptyTaskW(this), 400);

                        service.mHandler.postDelayed(new WriteEmptyTaskX(this), 450);

                        service.mHandler.postDelayed(new WriteEmptyTaskZ(this), 500);

                        service.mHandler.postDelayed(new WriteEmptyTaskJ(this), 550);

                        service.mHandler.postDelayed(new WriteEmptyTaskK(this), 600);

                        service.mHandler.postDelayed(new WriteEmptyTaskL(this), 650);

                        service.mHandler.postDelayed(new WriteEmptyTaskM(this), 700);

                        service.mHandler.postDelayed(new WriteEmptyTaskN(this), 750);

                        service.mHandler.postDelayed(new WriteEmptyTaskO(this), 800);
                    }
                }
            }
        } else {
            // A failed discovery marks the link as not connected; the characteristic list is then
            // cleared and the failure broadcast below.
            HummingBirdControllerService.isBleConnected = false;
            Log.w(TAG, "onServicesDiscovered received: " + status);

        }

        /** Get characteristics from our selected service */
        service.mCharacteristics.clear();

        // The characteristic list has just been cleared on both outcomes, so after a failure it
        // stays empty.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.e(TAG, "Service discovery failed");
            final Intent intent = new Intent("com.quasavex.wing.ble.broadcast.ota.fail");
            service.sendBroadcast(intent);
            return;
        }

        // Device details and the characteristic list are rebuilt only after a successful
        // discovery.
        service.feedbackDeviceInfo(gatt.getDevice());

        service.mGattServices = service.getSupportedGattServices();

        if (service.mGattServices.size() > 0) {
            for (int i = 0; i < service.mGattServices.size(); i++) {
                List<BluetoothGattCharacteristic> cList = service.mGattServices.get(i)
                        .getCharacteristics();

                // Collects the characteristics of every service into one flat list, in service
                // order.
                if (cList.size() > 0) {
                    for (int j = 0; j < cList.size(); j++) {
                        service.mCharacteristics.add(cList.get(j));
                    }
                }
            }
        }
        
        if (HummingBirdControllerService.deviceType == 2) {

            for (BluetoothGattService gattService: service.mGattServices) {

                for (BluetoothGattCharacteristic characteristic : gattService
                        .getCharacteristics()) {

                    String uuid = characteristic
                            .getUuid().toString();

                    if (uuid.equals(GattInfo.UUID_IDENTFY.toString())
                            || uuid.equals(GattInfo.UUID_BLOCK
                                    .toString())) {
                        // The identify and block characteristics get notifications so OTA replies
                        // reach the handlers above.
                        service.setCharacteristicNotificationFinch2(
                                characteristic, true);
                    }
                }
            }
        }

        if (HummingBirdControllerService.deviceType == 1) {

            // Type 1 follow-up work runs on a new thread, started after the characteristic list is
            // filled.
            new Thread(new ServiceDiscoveryTask(this)).start();
        }
    }

}
