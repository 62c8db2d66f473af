/*
 * Runs firmware upgrades through the binder against a simulated controller. image writes a temp
 * file of 16-byte blocks carrying the header fields the upgrade reads, and finchAnswersIdentify
 * wraps the service's GATT callback to play the Finch's side of the identify and block exchange.
 * waitFor polls by sleeping and idling the looper in turn. The Finch path runs on the static
 * BleOTA state, and the Hummingbird path on the service's mOtaBlockState and worker. Both paths
 * report through broadcasts, which sent collects.
 */
package com.quasavex.picovrlib.hummingbird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/** Jobs 6 and 7: the firmware upgrade of both controller types, from setBinPath and startUpgrade to the last block. */
@RunWith(RobolectricTestRunner.class)
public class OtaTest {

    /** An image of the given blocks: version at 4-5, length at 6-7, marker at 8-11, ROM version at 14-15. */
    static String image(int blocks, int version, int marker, int rom) throws Exception {
        // Each byte first gets its own index, truncated to a byte, so a written block can be
        // recognised by its data; the header fields are then written over it little-endian.
        byte[] b = new byte[blocks * 16];
        for (int i = 0; i < b.length; i++) b[i] = (byte) i;
        b[4] = (byte) version;
        b[5] = (byte) (version >> 8);
        // The length field equals the file size divided by 4, e.g. 40 blocks give 640 bytes and a
        // field of 160.
        b[6] = (byte) (blocks * 4);
        b[7] = (byte) (blocks * 4 >> 8);
        for (int i = 8; i < 12; i++) b[i] = (byte) marker;
        b[14] = (byte) rom;
        b[15] = (byte) (rom >> 8);
        File f = File.createTempFile("image", ".bin");
        Files.write(f.toPath(), b);
        return f.getPath();
    }

    static List<Intent> sent(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
    }

    /**
     * The finch answers an identify write with its version (app 0x0102, ROM 0x0304), then asks for
     * block 0; like a real link, it reports a write after the write call has returned.
     */
    static void finchAnswersIdentify(Rig rig, ShadowBluetoothGatt controller, boolean answersVersion) {
        // Keeps the service's own callback, so every event still reaches it after the wrapper
        // replaces it on the shadow.
        BluetoothGattCallback service = controller.getGattCallback();
        controller.setGattCallback(new BluetoothGattCallback() {
            @Override public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                // The write report is posted, so it reaches the service only when the looper runs,
                // never inside the write call.
                new Handler(Looper.getMainLooper()).post(() -> service.onCharacteristicWrite(gatt, c, status));
                if (!c.getUuid().equals(GattInfo.UUID_IDENTFY)) return;
                // A one-byte identify write is answered at once with the version, only when
                // answersVersion is set; a 16-byte write gets a block-0 request posted to the
                // looper; other writes are only forwarded.
                if (c.getValue().length == 1 && answersVersion) {
                    rig.notify(GattInfo.UUID_IDENTFY.toString(), new byte[] {2, 1, 0, 0, 0, 0, 0, 0, 4, 3});
                } else if (c.getValue().length == 16) {
                    new Handler(Looper.getMainLooper()).post(() -> rig.notify(GattInfo.UUID_BLOCK.toString(), new byte[] {0, 0}));
                }
            }
            @Override public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
                service.onCharacteristicChanged(gatt, c);
            }
        });
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Gives up after 500 rounds of 10 ms sleeps, about 5 s, and then fails on the final
        // assert.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Rig.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void finchUpgradeSendsEveryBlockWithProgress() throws Exception {
        Rig rig = new Rig();
        ShadowBluetoothGatt controller = rig.connectFinch();
        finchAnswersIdentify(rig, controller, true);
        rig.binder.setBinPath(image(40, 0x0105, 'S', 0x0305), false);
        assertTrue(rig.binder.startUpgrade());
        // mProgramming is static on BleOTA, which is why the Rig constructor resets BleOTA before
        // each test.
        waitFor(() -> !BleOTA.mProgramming);
        byte[] last = controller.getLatestWrittenBytes();
        // The last write is block 39 of 40: byte 0 is the block index, and byte 2 is the block's
        // first data byte, which image set to (byte)(39 × 16) = 0x70.
        assertEquals(39, last[0]);
        assertEquals((byte) (39 * 16), last[2]);
        // Progress must be broadcast from 0 up to 100, with no failure broadcast.
        List<Intent> progress = sent("com.quasavex.wing.ble.broadcast.otaupgrade.progress");
        assertEquals(0, progress.get(0).getIntExtra("progress", -1));
        assertEquals(100, progress.get(progress.size() - 1).getIntExtra("progress", -1));
        assertTrue(sent("com.quasavex.wing.ble.updatefailed").isEmpty());
    }

    @Test
    public void finchUpgradeRefusesWithBleOtaErrorCodes() throws Exception {
        Rig rig = new Rig();
        ShadowBluetoothGatt controller = rig.connectFinch();
        finchAnswersIdentify(rig, controller, false);
        // In the first call the Finch never sends its version; the second finchAnswersIdentify
        // wraps the first wrapper, so both still see each later write.
        rig.binder.setBinPath(image(4, 0x0105, 'S', 0x0305), false);
        rig.binder.startUpgrade();
        finchAnswersIdentify(rig, controller, true);
        rig.binder.setBinPath(image(4, 0x0105, 'S', 0x0304), false);
        rig.binder.startUpgrade();
        rig.binder.setBinPath(image(4, 0x0102, 'B', 0x0304), false);
        rig.binder.startUpgrade();
        rig.binder.setBinPath(image(4, 0x0105, 'B', 0x0305), false);
        rig.binder.startUpgrade();
        // One failure broadcast is expected per startUpgrade, in call order; the image headers
        // vary app version, marker and ROM version against the Finch's reported app 0x0102 and ROM
        // 0x0304.
        assertEquals(List.of(6, 9, 10, 11), sent("com.quasavex.wing.ble.updatefailed").stream()
                .map(i -> i.getIntExtra("erroCode", 0)).collect(Collectors.toList()));
        assertFalse(BleOTA.mProgramming);
    }

    @Test
    public void hummingbirdUpgradeSendsEveryBlockAndSucceedsOnTheLastRequest() throws Exception {
        Rig rig = new Rig();
        ShadowBluetoothGatt controller = rig.connectHummingbird();
        // Waits until the service has found the block characteristic and its notification
        // descriptor holds ENABLE_NOTIFICATION_VALUE.
        waitFor(() -> HummingBirdControllerService.mCharBlock != null && Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                HummingBirdControllerService.mCharBlock.getDescriptor(UUID.fromString(BleConst.UUID_RX_CHARACTERISTIC_DESCRIPTOR)).getValue()));
        // For an image of 256 blocks with version field 0x0007 and marker 'H', the binder must
        // report type "b" and file version 3.
        rig.binder.setBinPath(image(256, 0x0007, 'H', 0), false);
        assertEquals("b", rig.binder.getFileImageType());
        assertEquals(3, rig.binder.getFileVersion());
        assertTrue(rig.binder.startUpgrade());
        Rig.idleFor(10000);
        assertEquals(8, controller.getLatestWrittenBytes().length);
        // The worker sends all 256 blocks with no requests from the controller, the last write
        // starting with index 255; the request {0, 1}, little-endian 256, then ends it with
        // success and 100 percent progress.
        waitFor(() -> rig.service.mOtaBlockState.blockIndex == 256);
        assertEquals(255, controller.getLatestWrittenBytes()[0] & 0xFF);
        rig.notify(GattInfo.UUID_BLOCK.toString(), new byte[] {0, 1});
        assertFalse(rig.service.workerRunning);
        assertEquals(1, sent("com.quasavex.wing.ble.broadcast.ota.success").size());
        List<Intent> progress = sent("com.quasavex.wing.ble.broadcast.otaupgrade.progress");
        assertEquals(100, progress.get(progress.size() - 1).getIntExtra("progress", -1));
    }

    @Test
    public void hummingbirdUpgradeStopsOnRequestOrLostLinkWithoutSuccess() throws Exception {
        Rig rig = new Rig();
        rig.connectHummingbird();
        waitFor(() -> HummingBirdControllerService.mCharBlock != null);
        // 4096 blocks keep the worker busy long enough to be stopped midway.
        rig.binder.setBinPath(image(4096, 0x0007, 'H', 0), false);
        rig.binder.startUpgrade();
        Rig.idleFor(10000);
        // stopUpgrade must stop the worker; a fresh startUpgrade restarts it, and close stops it
        // as well, leaving blockIndex short of 4096 and no success broadcast.
        rig.binder.stopUpgrade();
        assertFalse(rig.service.workerRunning);
        rig.binder.startUpgrade();
        Rig.idleFor(10000);
        assertTrue(rig.service.workerRunning);
        rig.service.close();
        waitFor(() -> !rig.service.workerRunning);
        assertTrue(rig.service.mOtaBlockState.blockIndex < 4096);
        assertTrue(sent("com.quasavex.wing.ble.broadcast.ota.success").isEmpty());
    }

    @Test
    public void finchBlockRequestsOutOfRangeAreIgnoredAndTheLastOneEndsTheUpgrade() throws Exception {
        // Calls BleOTA's static state directly, without a Rig; with blockCount 0, getOTAProgress
        // answers 0.
        BleOTA.progInfo.blockCount = 0;
        assertEquals(0, BleOTA.getOTAProgress());
        BleOTA.mProgramming = true;
        BleOTA.progInfo.blockCount = 40;
        // A request is two bytes little-endian: {5, 0} is block 5, whose start address is 5 × 16 =
        // 80.
        BleOTA.getOTANotifyData(new byte[] {5, 0});
        assertEquals(5, BleOTA.progInfo.blockIndex);
        assertEquals(80, BleOTA.progInfo.startAddr);
        // {0, 64} asks for block 16384, beyond the 40 blocks, so the index stays 5 and programming
        // goes on.
        BleOTA.getOTANotifyData(new byte[] {0, 64});
        assertEquals(5, BleOTA.progInfo.blockIndex);
        assertTrue(BleOTA.mProgramming);
        // A request for block 40, one past the last, ends programming.
        BleOTA.getOTANotifyData(new byte[] {40, 0});
        assertFalse(BleOTA.mProgramming);
    }

    @Test
    public void hummingbirdRewindsToABlockRequestedAgainThreeTimes() throws Exception {
        Rig rig = new Rig();
        rig.connectHummingbird();
        waitFor(() -> HummingBirdControllerService.mCharBlock != null);
        // Sets the OAD state by hand, 100 blocks with 30 sent, without running an upgrade.
        rig.service.onOADService = true;
        rig.service.mOtaBlockState.blockCount = 100;
        rig.service.mOtaBlockState.blockIndex = 30;
        // Three requests for block 10 leave the index alone; the fourth rewinds it to 9, one
        // before the requested block, with bytesSent 9 × 16 = 144.
        for (int i = 0; i < 3; i++) rig.notify(GattInfo.UUID_BLOCK.toString(), new byte[] {10, 0});
        assertEquals(30, rig.service.mOtaBlockState.blockIndex);
        rig.notify(GattInfo.UUID_BLOCK.toString(), new byte[] {10, 0});
        assertEquals(9, rig.service.mOtaBlockState.blockIndex);
        assertEquals(144, rig.service.mOtaBlockState.bytesSent);
    }
}
