/*
 * Runs as a sticky Android service that scans for controllers by advertised name, connects one
 * over GATT, and feeds its data to the native sensor library. Connection and upgrade events go out
 * as broadcasts, and connect status and device info also go to every client in the callback list.
 * Notification setup runs through a locked request queue, so only one queued descriptor write is
 * in flight at a time. The type 1 firmware upgrade writes an identify header, then starts a worker
 * thread and a one-second timer, while sendOtaBlock writes indexed blocks under one lock that
 * guards the block state.
 */
package com.quasavex.picovrlib.hummingbird;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * BLE service of the controllers: scans, connects one controller, parses its data through the
 * sensor library and runs the firmware upgrade of both controller types.
 */
public class HummingBirdControllerService extends Service {
    private static final String TAG = "HummingBirdControllerService";

    static {
        // The native methods below resolve against this library, so it is loaded when the class
        // initialises, before any of them can run; if it is missing, class loading fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("hbsensor");
    }

    /**
     * These static fields are shared by every instance in the process; connectStatus is the value
     * updateConnectionStatus reports to each registered callback.
     */
    static int connectStatus = 0;
    static int deviceType = 0;
    static boolean queueRunning = false;
    static String appVersion;
    static String stackVersion;
    static boolean bleReady = false;
    /**
     * connect clears this flag, and broadcastAction attaches it to each action it sends as
     * isDisconnectManually.
     */
    static boolean disconnectManually = false;
    static boolean hummingBirdEnabled = true;
    static boolean isBleConnected = false;
    static long currentReceiveTime;
    static long lastReceiveTime;
    static long lastReportTime;
    static long minInterval;
    static long maxInterval;
    static int minIntervalCount;
    static int normalIntervalCount;
    static BluetoothGattCharacteristic mCharBlock;
    static BluetoothGattCharacteristic mCharIdentify;
    static boolean mScheduleReconnect = false;
    /**
     * The scan callback reports only devices whose advertised name equals one of these three
     * exactly; a device with no name never matches, because equals is called on the constant.
     */
    static String hummingBirdDeviceName = "Hummingbird";
    static String finchDeviceName = "Finch";
    static String finchDeviceNameAlt = "Finch2";

    /**
     * One queued descriptor write: processRequestQueue moves it from queued to processing, and
     * finishPendingRequest moves it to done and removes it.
     */
    static class BleRequest {
        BluetoothGattCharacteristic characteristic;
        BleRequestStatus status;
    }

    enum BleRequestStatus {
        queued, processing, done
    }

    static native void nativeBleData(byte[] data);
    static native void nativeSensorEvent(byte[] data);
    static native void nativeLark2KeyEvent(int touchX, int touchY, int home, int app, int click, int volumeUp, int volumeDown, int trigger);
    static native void DecodeGyroCoefficient(byte[] data);
    static native void DecodeMagCalibrationCoefficient(byte[] data, int mode);
    static native void DecodeMagCalibrationCoefficient2(byte[] data);
    static native float[] GetHBSensorState();
    static native float[] GetHBSensorState2();
    static native float[] GetAcceleration();
    static native float[] GetAccCoefficient2();
    static native float[] GetAngularVelocity();
    static native float[] GetAngularVelocity2();
    static native int[] GetHBKeyState();
    static native int[] GetHBKeyState2();
    static native int GetHBTemperature2();
    static native int GetHBTriggerKeyState2();
    static native void ResetHBSensor();
    static native void ResetHBSensor2();

    BleMessageHandler mHandler;
    BluetoothAdapter bluetoothAdapter;
    BluetoothGatt mBluetoothGatt;
    int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    int scanState = 0;
    String connectedDeviceMac;
    String mDeviceName;
    String mDeviceSn;
    String mDeviceMac;
    int mMtu;
    long hummingBirdVersion;
    String mHummingBirdType;
    /**
     * RemoteCallbackList drops clients whose process has died; each beginBroadcast must be paired
     * with finishBroadcast, as both feedback methods do.
     */
    final RemoteCallbackList<IHBAIDLServiceCallback> callbackList = new RemoteCallbackList<IHBAIDLServiceCallback>();
    float[] sensorState;
    float[] acceleration;
    float[] angularVelocity;
    int[] keyState;
    int triggerKeyState;
    boolean thirdKeyEnabled;
    boolean useHummingBird = true;
    int servicePid;
    String serviceVersion;
    int serviceVersionCode;

    int packageCount;
    byte[] magCalibrationData = new byte[64];
    byte[] mgSensorData = new byte[48];
    byte[] serialNumberData = new byte[17];
    byte[] versionData = new byte[32];
    boolean magCalibrationMode;
    String lastSensorData;
    int keyTouchX, keyTouchY, keyHome, keyApp, keyClick, keyVolumeUp, keyVolumeDown, keyTrigger;

    List<BluetoothGattService> mGattServices = new ArrayList<BluetoothGattService>();
    final List<BluetoothGattCharacteristic> mCharacteristics = new ArrayList<BluetoothGattCharacteristic>();
    BluetoothGattCharacteristic txCharacteristic;
    BluetoothGattCharacteristic versionCharacteristic;
    BluetoothGattService dataService;
    List<BluetoothGattCharacteristic> dataCharacteristics;
    BluetoothGattService oadService;
    List<BluetoothGattCharacteristic> oadCharacteristics;
    boolean oadCharacteristicsValid;
    boolean commandWritePending;

    /**
     * Guarded by mRequestLock; only the head entry can be in flight, and mRequestPending says
     * whether it is.
     */
    final List<BleRequest> mRequestQueue = new ArrayList<BleRequest>();
    final Lock mRequestLock = new ReentrantLock();
    final Lock mWriteLock = new ReentrantLock();
    volatile boolean mRequestPending;
    final Runnable mQueueRunnable = new QueueLoopTask(this);

    String binPath;
    boolean softVersion;
    byte[] fileImage;
    final ImageHeader fileImageHeader = new ImageHeader();
    final ImageHeader mTargImgHdr = new ImageHeader();
    ImageHeader mfileImgHdr;
    /**
     * runOtaUpgrade resets and sendOtaBlock advances the block index and byte count under
     * mOadWriteThreadLock.
     */
    final OtaBlockState mOtaBlockState = new OtaBlockState(this);
    final Lock mOadWriteThreadLock = new ReentrantLock();
    final Lock workerLock = new ReentrantLock();
    volatile boolean workerRunning;
    volatile boolean otaRunning;
    boolean onOADService;
    /**
     * -1 means no block request seen yet; runOtaUpgrade puts it back to -1 at each start.
     */
    long lastBlockRequest = -1;
    int blockRequestRepeats;
    long front;
    /**
     * Starts at -1 so the first computed percentage, even 0, differs and is broadcast.
     */
    int otaProgress = -1;
    private Timer otaTimer;

    private HummingBirdReceiver hummingBirdReceiver;
    /**
     * Held in a field so stopLeScan receives the same object that was passed to startLeScan; a new
     * lambda there would leave the scan running.
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = (device, rssi, scanRecord) -> {
        String name = device.getName();
        if (hummingBirdDeviceName.equals(name) || finchDeviceName.equals(name) || finchDeviceNameAlt.equals(name)) {
            Intent intent = new Intent("com.quasavex.wing.ble.lark2.broadcast.device.info");
            intent.putExtra("DeviceMac", device.getAddress());
            intent.putExtra("DeviceName", name);
            intent.putExtra("DeviceRssi", rssi);
            sendBroadcast(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Messages for this handler, such as the connect timeout, run on the main thread.
        mHandler = new BleMessageHandler(this, getMainLooper());
        servicePid = Process.myPid();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            serviceVersion = info.versionName;
            serviceVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        hummingBirdReceiver = new HummingBirdReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quasavex.picovrlib.ble.broadcast.deviceready");
        filter.addAction("com.quasavex.picovrlib.ble.wing.device");
        filter.addAction("quasavex.intent.action.hummingbirdState");
        registerReceiver(hummingBirdReceiver, filter);
        BleOTA.setService(this);
        // False on a device with no Bluetooth adapter, where scan and connect return at once.
        bleReady = bluetoothAdapter != null;
        Log.i(TAG, "HummingBirdControllerService created");
        sendBroadcast(new Intent("com.quasavex.hummingbird.service.picobroadcast.created"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new HummingBirdBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after killing it, with no intent redelivered.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops broadcasts from arriving while the scan, the upgrade and the
        // GATT link are torn down below.
        unregisterReceiver(hummingBirdReceiver);
        scanBleDevice(false);
        stopOtaThread();
        close();
        bleReady = false;
        super.onDestroy();
    }

    void scanBleDevice(boolean enable) {
        if (bluetoothAdapter == null) {
            return;
        }
        if (enable) {
            bluetoothAdapter.startLeScan(mLeScanCallback);
            scanState = 1;
        } else {
            bluetoothAdapter.stopLeScan(mLeScanCallback);
            scanState = 0;
        }
    }

    void connect(String macAddr) {
        if (!hummingBirdEnabled || bluetoothAdapter == null || macAddr == null) {
            return;
        }
        disconnectManually = false;
        // getRemoteDevice throws IllegalArgumentException for a malformed address, before
        // connectedDeviceMac or connectionState change.
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(macAddr);
        connectedDeviceMac = macAddr;
        mDeviceName = device.getName();
        connectionState = BluetoothProfile.STATE_CONNECTING;
        // autoConnect false makes one direct attempt; the callback object receives every later
        // GATT event of this link.
        mBluetoothGatt = device.connectGatt(this, false, new HummingBirdGattCallback(this));
        // The connect timeout; the GATT callback removes it once the link is up.
        mHandler.sendEmptyMessageDelayed(1024, 10000);
    }

    /**
     * Keeps the GATT object so its callback can still report the disconnect; close releases it and
     * nulls mBluetoothGatt, which the other methods treat as no link.
     */
    void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    List<BluetoothGattService> getSupportedGattServices() {
        return mBluetoothGatt == null ? new ArrayList<BluetoothGattService>() : mBluetoothGatt.getServices();
    }

    void createCharacteristics(BluetoothGattService gattService) {
        // Cleared first so characteristics of an earlier service never linger; writeOta searches
        // only this list, so OTA writes fail until it is filled.
        mCharacteristics.clear();
        if (gattService != null) {
            mCharacteristics.addAll(gattService.getCharacteristics());
        }
    }

    void broadcastAction(String action) {
        Intent intent = new Intent(action);
        intent.putExtra("isDisconnectManually", disconnectManually);
        sendBroadcast(intent);
    }

    void broadcastConnectionUpdate(String action, String macAddr) {
        Intent intent = new Intent(action);
        intent.putExtra("connected_device_mac", macAddr);
        sendBroadcast(intent);
    }

    void broadcastVersion(long version) {
        Intent intent = new Intent("com.quasavex.hummingbird.ble.device.version");
        intent.putExtra("version", version);
        sendBroadcast(intent);
    }

    void broadcastStatus(String action) {
        sendBroadcast(new Intent(action));
    }

    void setToReconnect() {
        sendBroadcast(new Intent("com.quasavex.wing.ble.lark2.broadcast.boot.reconnect"));
    }

    void updateLarkStatus(String key, int value) {
        Intent intent = new Intent(LarkDefine.INTENT_ACTION_LARK_STATUS);
        intent.putExtra(key, value);
        sendBroadcast(intent);
    }

    void updateConnectionStatus() {
        // beginBroadcast returns the live client count; a RemoteException from one client is
        // logged and the loop goes on to the rest.
        int n = callbackList.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                callbackList.getBroadcastItem(i).feedbackConnectStatus(connectStatus);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbackList.finishBroadcast();
    }

    void feedbackDeviceInfo(BluetoothDevice device) {
        int n = callbackList.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                callbackList.getBroadcastItem(i).feedbackDeviceInfo(device.getName(), device.getAddress(), deviceType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbackList.finishBroadcast();
    }

    /**
     * Type 1 sensor frame: bytes 0-15 orientation, acceleration and angular velocity (read by the
     * sensor library), byte 16 touch x, byte 17 touch y, byte 18 key bits (home 0x01, app 0x02,
     * click 0x04, volume up 0x08, volume down 0x10, trigger 0x20), byte 19 CRC-8.
     */
    void parseKeys(byte[] data) {
        // & 0xFF turns the signed byte into 0 to 255, so a touch byte of 0xC8 reads 200, not -56.
        keyTouchX = data[16] & 0xFF;
        keyTouchY = data[17] & 0xFF;
        // Each key is shifted to bit 0 and masked to 0 or 1; for byte 18 = 0x24 only click (bit 2)
        // and trigger (bit 5) read 1. data must hold at least 19 bytes.
        keyHome = data[18] & 0x01;
        keyApp = (data[18] >> 1) & 0x01;
        keyClick = (data[18] >> 2) & 0x01;
        keyVolumeUp = (data[18] >> 3) & 0x01;
        keyVolumeDown = (data[18] >> 4) & 0x01;
        keyTrigger = (data[18] >> 5) & 0x01;
    }

    /** CRC-8 (polynomial 0x07) over the first n bytes. */
    int crc8(byte[] data, int n) {
        // Starts at 0, runs most significant bit first with no final XOR, masking to 8 bits after
        // each shift; the single byte 0x01 ends as 0x07 after eight shifts, and n = 0 returns 0.
        int crc = 0;
        for (int i = 0; i < n; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        return crc;
    }

    /** Writes one command to the controller's command characteristic. */
    void writeCommand(byte[] command) {
        if (mBluetoothGatt == null || txCharacteristic == null) {
            return;
        }
        // The lock keeps setValue and writeCharacteristic together, so another thread cannot
        // replace the shared characteristic's value between them; commandWritePending records only
        // whether Android accepted the write.
        mWriteLock.lock();
        txCharacteristic.setValue(command);
        commandWritePending = mBluetoothGatt.writeCharacteristic(txCharacteristic);
        mWriteLock.unlock();
    }

    /** Ends the type 1 request queue once its time is up. */
    void startQueueTimeout() {
        new Thread(new QueueTimeoutTask(this)).start();
    }

    void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        if (mBluetoothGatt == null) {
            return;
        }
        // Enables delivery on the local side; the device starts sending only after the descriptor
        // write that processRequestQueue issues later.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enable);
        // GATT runs one operation at a time, so the descriptor write waits in the request queue.
        BleRequest req = new BleRequest();
        req.characteristic = characteristic;
        req.status = BleRequestStatus.queued;
        mRequestLock.lock();
        mRequestQueue.add(req);
        mRequestLock.unlock();
    }

    void setCharacteristicNotificationFinch2(BluetoothGattCharacteristic characteristic, boolean enable) {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(characteristic, enable);
        // Writes the descriptor at once instead of queueing it, so it relies on no other GATT
        // operation being in flight.
        writeNotificationDescriptor(characteristic);
    }

    private boolean writeNotificationDescriptor(BluetoothGattCharacteristic characteristic) {
        // ENABLE_NOTIFICATION_VALUE goes to the notification descriptor; true means only that the
        // write started, and its result arrives in the GATT callback.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(BleConst.UUID_RX_CHARACTERISTIC_DESCRIPTOR));
        if (descriptor == null || mBluetoothGatt == null) {
            return false;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return mBluetoothGatt.writeDescriptor(descriptor);
    }

    /** Starts the first queued request when none is pending. */
    void processRequestQueue() {
        mRequestLock.lock();
        // Starts at most one request per call; a write that fails to start is removed at once so
        // the queue cannot stall, while a started one blocks the next until finishPendingRequest.
        if (!mRequestPending && mRequestQueue.size() > 0) {
            BleRequest req = mRequestQueue.get(0);
            req.status = BleRequestStatus.processing;
            mRequestPending = writeNotificationDescriptor(req.characteristic);
            if (!mRequestPending) {
                mRequestQueue.remove(0);
            }
        }
        mRequestLock.unlock();
    }

    void finishPendingRequest(int status) {
        mRequestLock.lock();
        // Removes the head only when it was in flight, so a call with nothing started leaves
        // queued requests alone; a failed status is only logged and the request is not retried.
        if (mRequestQueue.size() > 0 && mRequestQueue.get(0).status == BleRequestStatus.processing) {
            mRequestQueue.get(0).status = BleRequestStatus.done;
            mRequestQueue.remove(0);
        }
        mRequestPending = false;
        mRequestLock.unlock();
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.e(TAG, "request failed, status = " + status);
        }
    }

    /** Dropping the enable drops what is left of the request queue. */
    void setEnabling(boolean enabling) {
        if (!enabling) {
            mRequestLock.lock();
            mRequestQueue.clear();
            mRequestPending = false;
            mRequestLock.unlock();
        }
    }

    void setOadWriting(boolean writing) {
        onOADService = writing;
    }

    void setBlockRequestRepeats(int count) {
        blockRequestRepeats = count;
    }

    void setMTU(int mtu) {
        // The value is stored even without a link; requestMtu only starts a negotiation whose
        // result comes later.
        mMtu = mtu;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.requestMtu(mtu);
        }
    }

    private boolean writeOta(UUID uuid, byte[] value, int writeType) {
        // Uses the first characteristic in mCharacteristics with a matching UUID; false when none
        // matches or there is no link.
        for (BluetoothGattCharacteristic c : mCharacteristics) {
            if (c.getUuid().equals(uuid) && mBluetoothGatt != null) {
                c.setWriteType(writeType);
                c.setValue(value);
                return mBluetoothGatt.writeCharacteristic(c);
            }
        }
        return false;
    }

    boolean writeOTAIdentfy(byte[] value) {
        return writeOta(GattInfo.UUID_IDENTFY, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    boolean writeOTABlock(byte[] value) {
        // Blocks go without response so they stream without an acknowledgement each; the identify
        // header above waits for one.
        return writeOta(GattInfo.UUID_BLOCK, value, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
    }

    /**
     * Loads a type 1 image and reads its header: version at bytes 4-5, length in 4-byte words at
     * 6-7, little-endian, and the uid at 8-11.
     */
    void setMtuAddUseBlockBin(String path, boolean soft) {
        byte[] image;
        // available gives the remaining byte count of a file stream; a file under 16 bytes or a
        // short read is rejected and leaves the previous image in place.
        try (FileInputStream in = new FileInputStream(path)) {
            image = new byte[in.available()];
            if (image.length < 16 || in.read(image) != image.length) {
                Log.e(TAG, "not valid file " + path);
                return;
            }
        } catch (IOException e) {
            Log.e(TAG, "can not read " + path);
            return;
        }
        fileImage = image;
        // buildUint16 takes the high byte first: bytes 4-5 of 0x03, 0x00 give version 3, whose odd
        // low bit marks type b.
        fileImageHeader.version = Conversion.buildUint16(image[5], image[4]);
        fileImageHeader.imageType = (fileImageHeader.version & 1L) == 1L ? 'b' : 'a';
        fileImageHeader.length = Conversion.buildUint16(image[7], image[6]);
        System.arraycopy(image, 8, fileImageHeader.uid, 0, 4);
        mHandler.sendEmptyMessage(121);
    }

    void runOtaUpgrade() {
        if (fileImage == null || mCharIdentify == null || otaRunning) {
            return;
        }
        // Bytes 4-11 are the version, length and uid read by setMtuAddUseBlockBin; they go to the
        // identify characteristic before any block.
        byte[] header = new byte[8];
        System.arraycopy(fileImage, 4, header, 0, 8);
        // Block state is reset under the lock sendOtaBlock holds, so a running sender never sees
        // it half reset.
        mOadWriteThreadLock.lock();
        mOtaBlockState.blockIndex = 0;
        mOtaBlockState.bytesSent = 0;
        // length counts 4-byte words and each block carries OAD_BLOCK_SIZE / HAL_FLASH_WORD_SIZE
        // of them; with 16-byte blocks, a length of 0x1000 words (16384 bytes) gives 4096 / 4 =
        // 1024 blocks.
        mOtaBlockState.blockCount = fileImageHeader.length / (BleOTA.OAD_BLOCK_SIZE / BleOTA.HAL_FLASH_WORD_SIZE);
        mOtaBlockState.elapsedMillis = 0;
        lastBlockRequest = -1;
        setBlockRequestRepeats(0);
        mOadWriteThreadLock.unlock();
        otaProgress = -1;
        setOadWriting(true);
        // When the identify write cannot start, error code 1 is broadcast and neither the thread
        // nor the timer is created.
        if (!writeOTAIdentfy(header)) {
            setOadWriting(false);
            BleOTA.broadcastOTAErrocode(1);
            return;
        }
        otaRunning = true;
        workerRunning = true;
        new Thread(new WorkerLoop(this)).start();
        otaTimer = new Timer();
        // The timer first fires after one second and then every second until stopOtaThread cancels
        // it.
        otaTimer.scheduleAtFixedRate(new TickTask(this), 1000, 1000);
    }

    /** Sends the next type 1 image block: its 16-bit index, then 16 bytes of the image. */
    static void sendOtaBlock(HummingBirdControllerService service) {
        OtaBlockState state = service.mOtaBlockState;
        service.mOadWriteThreadLock.lock();
        if (service.otaRunning && service.mBluetoothGatt == null) {
            // The link was closed under the upgrade: stop it on the handler's thread.
            service.otaRunning = false;
            service.mHandler.post(new StopUpgradeTask(service));
        } else if (service.otaRunning && state.blockIndex < state.blockCount) {
            byte[] block = new byte[2 + BleOTA.OAD_BLOCK_SIZE];
            block[0] = Conversion.loUint16(state.blockIndex);
            block[1] = Conversion.hiUint16(state.blockIndex);
            // n clamps the copy to what the file has left: with a 40-byte image the third block
            // copies min(16, 40 - 32) = 8 bytes and the rest stays zero; max(0, ...) keeps n from
            // going negative.
            int n = (int) Math.max(0, Math.min(BleOTA.OAD_BLOCK_SIZE, service.fileImage.length - state.bytesSent));
            System.arraycopy(service.fileImage, (int) state.bytesSent, block, 2, n);
            // The index advances only when the write starts, so a rejected write resends the same
            // block on the next call.
            if (service.writeOTABlock(block)) {
                state.blockIndex++;
                state.bytesSent += BleOTA.OAD_BLOCK_SIZE;
            }
        }
        service.mOadWriteThreadLock.unlock();
    }

    static void broadcastOtaProgress(HummingBirdControllerService service) {
        OtaBlockState state = service.mOtaBlockState;
        // Returns before the division when no block count is set.
        if (state.blockCount <= 0) {
            return;
        }
        // Whole percent rounded down: 3 of 8 blocks gives 37; a broadcast goes out only when this
        // number changes.
        int progress = (int) (state.blockIndex * 100 / state.blockCount);
        if (progress != service.otaProgress) {
            service.otaProgress = progress;
            Intent intent = new Intent("com.quasavex.wing.ble.broadcast.otaupgrade.progress");
            intent.putExtra("progress", progress);
            service.sendBroadcast(intent);
        }
    }

    /** Stops the type 1 upgrade; it succeeded when every block went out while the OAD service ran. */
    void stopOtaThread() {
        // Computed before the flags are cleared, since it needs otaRunning still true; a cancelled
        // or failed run sends no broadcast.
        boolean success = otaRunning && onOADService && mOtaBlockState.blockCount > 0
                && mOtaBlockState.blockIndex >= mOtaBlockState.blockCount;
        workerRunning = false;
        otaRunning = false;
        if (otaTimer != null) {
            otaTimer.cancel();
            otaTimer = null;
        }
        if (success) {
            setOadWriting(false);
            broadcastOtaProgress(this);
            sendBroadcast(new Intent("com.quasavex.wing.ble.broadcast.ota.success"));
        }
    }

    void stopOtaUpgrade() {
        // Clearing the OAD flag before stopOtaThread makes its success check false, so a stop by
        // request never reports success.
        mHandler.removeMessages(120);
        setOadWriting(false);
        stopOtaThread();
    }
}
