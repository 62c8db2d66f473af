/*
 * Runs an over-the-air firmware update of a BLE controller through static state shared by the
 * calling thread, a worker thread and notification handlers. startOTA loads the image from the
 * path given to setFilePath and checks its header. It compares the image's versions with those
 * stored by getDeviceVersion, sends the first 16 bytes through writeOTAIdentfy, and starts a
 * worker that calls sendNextBlock in a loop. A block is written only while blockWritePending is
 * set: setBlockIndex sets it and may advance the index, and getOTANotifyData moves the index to a
 * block the device asks for. setService has to run before startOTA, which calls the service
 * without a null check; progress and failure codes go out as broadcasts through that service.
 */
package com.quasavex.picovrlib.hummingbird;

import android.app.Service;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BleOTA {
    public static final int HAL_FLASH_WORD_SIZE = 4;
    public static final int OAD_BLOCK_SIZE = 16;
    /**
     * Only the first service passed to setService is kept; later calls leave it unchanged.
     */
    static HummingBirdControllerService controllerService = null;
    private static String filePath = "";
    private static int otaType = 0;
    private static String deviceVersion = null;
    private static String deviceRomVersion = null;
    private static String fileDeviceVersion = null;
    private static String fileRomVersion = null;
    /**
     * Written by startOTA and stopProgramming and read by the worker loop on another thread;
     * volatile lets the loop see the change without taking progLock.
     */
    public static volatile boolean mProgramming;
    /**
     * Holds at most 256 KiB of image and is reused for every load without being cleared;
     * getOTANotifyData therefore accepts block indices up to 16383, since 16383 * 16 + 16 =
     * 262144.
     */
    static final byte[] firmwareData = new byte[256 * 1024];
    static byte[] oadBlock = new byte[2 + OAD_BLOCK_SIZE];
    /**
     * Gate for sendNextBlock: a packet is written only while this is true, and a successful write
     * clears it until setBlockIndex or startOTA sets it again.
     */
    static boolean blockWritePending = false;
    /**
     * Pause in milliseconds between worker passes; startOTA sets it to defaultIdleThreshold (5),
     * and getOTANotifyData raises it to at least 50.
     */
    static int idleThreshold = 2;
    static long lastBlockReq = 0;
    /**
     * Consecutive worker passes that saw the same blockIndex; it keeps growing while a write waits
     * to be re-armed, and the timeout in sendNextBlock counts it.
     */
    static int stallCount = 0;
    static boolean firstBlockReceived = false;
    static int lastProgress = 0;
    /**
     * Guards blockIndex, startAddr and blockWritePending between the worker and the threads that
     * call setBlockIndex and getOTANotifyData.
     */
    static final Lock progLock = new ReentrantLock();
    static ProgInfo progInfo = new ProgInfo();
    private static ImgHdr imgHeader = new ImgHdr();
    static long doneTime = 0;
    static long startTime = 0;
    static int defaultIdleThreshold = 5;

    private static void broadcastOTAProgress(int progress) {
        final Intent intent = new Intent("com.quasavex.wing.ble.broadcast.otaupgrade.progress");
        // Listeners read the percentage from the int extra named progress; with no service set,
        // the value is only logged.
        intent.putExtra("progress", progress);
        if (null != controllerService) {
            controllerService.sendBroadcast(intent);
        } else {
            Log.e("BleOTA", "mBluetoothLeService NULL");
        }
    }

    // Keeps sending blocks until programming stops
    static class OtaProgramTask implements Runnable {
        @Override
        public void run() {
            while (mProgramming) {
                // The lock is held for the whole pass, including the 10 ms stall sleep, so index
                // updates wait until a packet has been built and possibly written.
                progLock.lock();
                sendNextBlock();
                progLock.unlock();
                try {
                    // An interrupt is only logged; the loop ends only when mProgramming turns
                    // false.
                    Thread.sleep(idleThreshold);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static void sendNextBlock() {
        if (mProgramming) {
            // For example, block 250 of 1000 gives 25%. A block count of 0 would throw
            // ArithmeticException here.
            short progress = (short) (progInfo.blockIndex * 100L / progInfo.blockCount);
            // lastProgress makes each percentage go out once, and values above 100, reachable if
            // blockIndex passes blockCount, are never sent.
            if (lastProgress != progress && progress <= 100) {
                broadcastOTAProgress(progress);
                lastProgress = progress;
            }
            if (progInfo.blockIndex < progInfo.blockCount) {
                Log.i("BleOTA", "nBlocks = " + progInfo.blockCount + " , iBlocks =  " + progInfo.blockIndex);
                // Count how often the same block is seen in a row
                if (progInfo.blockIndex != lastBlockReq) {
                    stallCount = 0;
                    lastBlockReq = progInfo.blockIndex;
                } else if (++stallCount > 3) {
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // From the fourth repeat on, each pass adds 10 ms, so at the default 5 ms pause
                // this limit is reached after roughly 500 * 15 ms, about 7.5 s, plus write time.
                if (stallCount > 500) {
                    Log.i("BleOTA", "ota end because timeout");
                    stopProgramming();
                    // Code 2 reports the stall timeout to listeners; the rest of this pass still
                    // runs before the worker sees mProgramming off.
                    broadcastOTAErrocode(2);
                }
                // Each packet is two index bytes from Conversion followed by the 16 image bytes at
                // startAddr, 18 bytes in all.
                oadBlock = new byte[2 + OAD_BLOCK_SIZE];
                oadBlock[0] = Conversion.loUint16(progInfo.blockIndex);
                oadBlock[1] = Conversion.hiUint16(progInfo.blockIndex);
                System.arraycopy(firmwareData, (int) progInfo.startAddr, oadBlock, 2, OAD_BLOCK_SIZE);
                try {
                    if (controllerService != null) {
                        if (blockWritePending) {
                            // When writeOTABlock returns false the flag stays set, so the next
                            // pass rebuilds and retries the same block.
                            if (controllerService.writeOTABlock(oadBlock)) {
                                blockWritePending = false;
                            }
                        }
                    } else {
                        stopProgramming();
                        // Code 4 means no service is set; code 5 below covers a
                        // NullPointerException raised while writing.
                        broadcastOTAErrocode(4);
                    }
                } catch (NullPointerException e) {
                    Log.e("BleOTA", "something wrong");
                    stopProgramming();
                    broadcastOTAErrocode(5);
                    Log.e("BleOTA", e.toString());
                }
                // Returning here keeps programming on; only a pass that finds blockIndex at or
                // past blockCount reaches the completion step.
                return;
            }
            // Every block index up to the count has been passed, so the elapsed time since
            // startOTA is logged and programming stops.
            doneTime = System.currentTimeMillis();
            Log.i("BleOTA", "OTADone time = " + (doneTime - startTime));
            stopProgramming();
        }
    }

    //ff31
    public static void getOTANotifyData(byte[] data) {
        long iBlocks;
        // A request needs at least two bytes; the index is rebuilt with data[1] given first and
        // data[0] second.
        if (data == null || data.length < 2) {
            Log.w("BleOTA", "get back data too short");
            return;
        }
        iBlocks = Conversion.buildUint16(data[1], data[0]);
        Log.w("BleOTA", "get back data blockReq: " + iBlocks + ", nBlocks:" + progInfo.blockCount);
        // A request equal to the block count means the device wants no more blocks, so programming
        // stops without looking at blockIndex.
        if (progInfo.blockCount == iBlocks && mProgramming) {
            Log.i("BleOTA", "nBlock " + progInfo.blockCount + " iBlock " + progInfo.blockIndex + "ready to stop OTA");
            stopProgramming();
            return;
        }
        // Rejects requests whose 16-byte block would end past firmwareData; index 16384, for
        // example, would need bytes up to 262160.
        if (iBlocks < 0 || iBlocks * OAD_BLOCK_SIZE + OAD_BLOCK_SIZE > firmwareData.length) {
            Log.w("BleOTA", "blockReq out of range: " + iBlocks);
            return;
        }
        // Both branches move to the requested block under the lock; only the very first request
        // for block 0 skips raising the pause to 50 ms, while any later request, including a
        // repeated 0, raises it.
        if (iBlocks == 0 && !firstBlockReceived) {
            firstBlockReceived = true;
            progLock.lock();
            progInfo.blockIndex = iBlocks;
            progInfo.startAddr = progInfo.blockIndex * OAD_BLOCK_SIZE;
        } else {
            progLock.lock();
            progInfo.blockIndex = iBlocks;
            progInfo.startAddr = progInfo.blockIndex * OAD_BLOCK_SIZE;

            if (idleThreshold < 50) idleThreshold = 50;
        }
        progLock.unlock();
    }

    public static int getOTAProgress() {
        // Same percentage as in sendNextBlock; 0 before any upload has set the total.
        if (progInfo.blockCount == 0) return 0;
        return (short) ((100 * progInfo.blockIndex) / progInfo.blockCount);
    }

    public static void initInfomation() {
        // Clears the type and all four version strings but no block counters; startOTA calls it
        // first, so the device versions have to be reported again during that call.
        otaType = 0;
        deviceVersion = null;
        deviceRomVersion = null;
        fileDeviceVersion = null;
        fileRomVersion = null;
    }

    /**
     * Returns false if the file cannot be opened or read, or if checkBinCorrect rejects header
     * bytes 8 to 11.
     */
    private static boolean loadBinFile(String filePath) {
        InputStream binFileInputStream = null;
        File binFile = new File(filePath);
        try {
            binFileInputStream = new FileInputStream(binFile);
            // A single read of up to 256 KiB, so a longer file is cut to the buffer size.
            binFileInputStream.read(firmwareData, 0, firmwareData.length);
            binFileInputStream.close();
        } catch (IOException e) {
            try {
                if (binFileInputStream != null) binFileInputStream.close();
            } catch (IOException ignored) {
            }
            return false;
        }
        if (checkBinCorrect()) {
            Conversion.buildUint16(firmwareData[5], firmwareData[4]);
            // Bytes 6 and 7, little-endian, give the image length in 4-byte words. startOTA
            // divides it by 4 to get the block count.
            imgHeader.length = Conversion.buildUint16(firmwareData[7], firmwareData[6]);
            Conversion.buildUint16(firmwareData[15], firmwareData[14]);
            System.arraycopy(firmwareData, 8, imgHeader.uid, 0, 4);
            // Bytes 4 and 5 are printed high byte first, so 0x34 at 4 and 0x12 at 5 give 1234, the
            // same format getDeviceVersion builds, which lets equals compare them.
            fileDeviceVersion = new StringBuilder(5).append(String.format("%02X", firmwareData[5]))
                    .append(String.format("%02X", firmwareData[4])).toString();
            Log.i("BleOTA", "fileDeviceVersion = " + fileDeviceVersion);
            // The ROM version comes from bytes 14 and 15 in the same order.
            fileRomVersion = new StringBuilder(5).append(String.format("%02X", firmwareData[15]))
                    .append(String.format("%02X", firmwareData[14])).toString();
            Log.i("BleOTA", "fileRomVersion = " + fileRomVersion);
            return true;
        } else {
            Log.i("BleOTA", "not valid file");
            return false;
        }
    }

    public static void broadcastOTAErrocode(int code) {
        // Listeners read the code from the int extra erroCode: 1 means the first-block write
        // failed, 2 a stall timeout, 4 no service, 5 a write error, 6 and 7 missing device or file
        // versions, 8 an unknown image type, and 9 to 11 failed version checks.
        final Intent intent = new Intent("com.quasavex.wing.ble.updatefailed");
        intent.putExtra("erroCode", code);
        if (null != controllerService) {
            controllerService.sendBroadcast(intent);
        } else {
            Log.e("BleOTA", "mBluetoothLeService NULL");
        }
    }

    public static boolean checkBinCorrect() {
        byte[] headerBytes = new byte[4];
        System.arraycopy(firmwareData, 8, headerBytes, 0, 4);
        String header = new StringBuilder(5).append(String.format("%02X ", headerBytes[0]))
                .append(String.format("%02X ", headerBytes[1])).append(String.format("%02X ", headerBytes[2]))
                .append(String.format("%02X", headerBytes[3])).toString();
        // Four header bytes all equal to 66 give type 1 and all equal to 83 give type 2; anything
        // else sets type 0 and fails the load.
        if (headerBytes[0] == 66 && headerBytes[1] == 66 && headerBytes[2] == 66 && headerBytes[3] == 66) {
            otaType = 1;
            Log.i("BleOTA", "OTAType = " + otaType);
            return true;
        } else if (headerBytes[0] == 83 && headerBytes[1] == 83 && headerBytes[2] == 83 && headerBytes[3] == 83) {
            otaType = 2;
            Log.i("BleOTA", "OTAType = " + otaType);
            return true;
        } else {
            otaType = 0;
            Log.i("BleOTA", "OTAType = " + otaType);
            return false;
        }

    }

    public static void setFilePath(String path) {
        filePath = path;
    }

    /**
     * data needs at least two bytes; the device version is data[1] then data[0] in hex, so 0x34,
     * 0x12 gives 1234.
     */
    public static void getDeviceVersion(byte[] data) {
        Log.i("BleOTA", "getDeviceVersion");
        StringBuilder version = new StringBuilder(data.length);
        version.append(String.format("%02X", data[1]));
        version.append(String.format("%02X", data[0]));
        Log.i("BleOTA", "deviceVersion = " + version.toString());
        deviceVersion = version.toString();
        StringBuilder romVersion = new StringBuilder(data.length);
        // Only a 10-byte payload sets deviceRomVersion; any other length logs FFFF without storing
        // it, which leaves the field null after initInfomation and makes startOTA fail with code
        // 6.
        if (data.length == 10) {
            romVersion.append(String.format("%02X", data[9]));
            romVersion.append(String.format("%02X", data[8]));
            deviceRomVersion = romVersion.toString();
        } else {
            romVersion.append("FF");
            romVersion.append("FF");
        }
        Log.i("BleOTA", "RomVersion = " + romVersion.toString());
    }

    public static void setService(Service service) {
        // The cast throws ClassCastException for any other Service subclass.
        if (controllerService == null)
            controllerService = (HummingBirdControllerService) service;
    }

    /**
     * Ignored unless programming; type 1 moves to the next block and re-arms the write, type 2
     * only re-arms it so the same block goes out again, and any other value does nothing.
     */
    public static void setBlockIndex(int type) {
        if (mProgramming) {
            try {
                if (type == 1) {
                    progLock.lock();
                    blockWritePending = true;
                    progInfo.blockIndex = progInfo.blockIndex + 1;
                    progInfo.startAddr = progInfo.startAddr + OAD_BLOCK_SIZE;
                    progLock.unlock();
                    Log.i("BleOTA", String.valueOf(progInfo.blockIndex));
                } else if (type == 2) {
                    progLock.lock();
                    blockWritePending = true;
                    progLock.unlock();
                }
            } catch (NullPointerException ne) {
                Log.e("BleOTA", ne.toString());
            }
        }
    }

    public static void startOTA() {
        initInfomation();
        Log.i("BleOTA", "startOTA");
        if (loadBinFile(filePath)) {
            if (otaType == 0) {
                broadcastOTAErrocode(8);
                Log.e("BleOTA", "OTAType = 0");
                return;
            }

            // The single 0x00 byte goes out before the version checks, with one retry after 10 ms;
            // the 100 ms waits are the only window in which getDeviceVersion can refill the
            // versions cleared above.
            boolean isFFC1Success = controllerService.writeOTAIdentfy(new byte[]{0x00});
            if (isFFC1Success) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            } else {
                try {
                    Thread.sleep(10);
                }
                catch (InterruptedException e1){

                    e1.printStackTrace();
                }
                 isFFC1Success = controllerService.writeOTAIdentfy(new byte[]{0x00});

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

            }

            if (deviceRomVersion == null || deviceVersion == null) {
                broadcastOTAErrocode(6);
                Log.e("BleOTA", "controller device version empty");
                return;
            } else if (fileRomVersion == null || fileDeviceVersion == null) {
                broadcastOTAErrocode(7);
                Log.e("BleOTA", "OTA file version empty");
                return;
            }
            if (deviceRomVersion != null && fileRomVersion != null && deviceVersion != null && fileDeviceVersion != null) {
                // Type 2 needs a ROM version different from the device's; type 1 needs a different
                // device version and the same ROM version.
                if (otaType == 2 && deviceRomVersion.equals(fileRomVersion)) {
                    broadcastOTAErrocode(9);
                    Log.e("BleOTA", "OTAType = 2,rom version the same");
                    return;
                }
                if (otaType == 1) {
                    if (deviceVersion.equals(fileDeviceVersion)) {
                        broadcastOTAErrocode(10);
                        Log.e("BleOTA", "OTAType = 1,soft version the same");
                        return;
                    }
                    if (!deviceRomVersion.equals(fileRomVersion)) {
                        broadcastOTAErrocode(11);
                        Log.e("BleOTA", "OTAType = 1,rom version not the same");
                        return;
                    }
                }
                // startOTA
                Log.i("BleOTA", "startProgramming");
                // From here on, setBlockIndex and getOTANotifyData act on incoming messages.
                mProgramming = true;
                idleThreshold = defaultIdleThreshold;
                byte[] firstData = new byte[OAD_BLOCK_SIZE];
                System.arraycopy(firmwareData, 0, firstData, 0, OAD_BLOCK_SIZE);

                StringBuilder stringBuilder = new StringBuilder(OAD_BLOCK_SIZE);
                for (int i = 0; i < OAD_BLOCK_SIZE; i++) {
                    stringBuilder.append(String.format("%02x ", firstData[i]));
                }
                Log.i("BleOTA", "first data for ffc1 " + stringBuilder.toString());
                // The first 16 image bytes, which hold the header fields read in loadBinFile, go
                // through the identify write with one retry after 10 ms.
                boolean success = controllerService.writeOTAIdentfy(firstData);

                if (!success) {
                    try {
                        Thread.sleep(10);
                    }
                    catch (InterruptedException e1){

                        e1.printStackTrace();
                    }
                    success = controllerService.writeOTAIdentfy(firstData);
                }

                if (success) {
                    lastProgress = 0;
                    broadcastOTAProgress(lastProgress);
                    Log.i("BleOTA", "writeOTAIdentfy " + success);

                    // Arming the write and zeroing the index make the worker's first pass send
                    // block 0 from address 0.
                    blockWritePending = true;
                    progInfo.startAddr = 0;
                    progInfo.blockIndex = 0;
                    // length / 4 gives the number of 16-byte blocks, since the length counts
                    // 4-byte words. For example, a length of 4000 gives 1000 blocks.
                    progInfo.blockCount = (short) (ImgHdr.length / (OAD_BLOCK_SIZE / HAL_FLASH_WORD_SIZE));
                    startTime = System.currentTimeMillis();
                    new Thread(new com.quasavex.picovrlib.hummingbird.OtaProgramTask()).start();
                } else {
                    broadcastOTAErrocode(1);
                }
            }
        }
    }

    public static void stopProgramming() {
        Log.i("BleOTA", "stopProgramming");
        // Resets progress and the first-request flag but not the block index or pause; a pass
        // already under way in the worker still finishes.
        lastProgress = 0;
// Stop the programming thread
        mProgramming = false;
        firstBlockReceived = false;
    }
}
