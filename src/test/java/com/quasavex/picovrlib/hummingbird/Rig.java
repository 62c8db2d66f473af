/*
 * Gives each test a fresh HummingBirdControllerService with its binder and simulates the
 * controller through Robolectric's Bluetooth shadows. The constructor resets the static state of
 * the service and of BleOTA, which outlives a single test. connect opens a link through the
 * binder, gives the GATT shadow a device name and services in a fixed order, and reports the
 * connection. notify and frame feed values into the service's own GATT callback, and idle and
 * idleFor run the main looper that posted work waits on.
 */
package com.quasavex.picovrlib.hummingbird;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.UUID;

/** The host's side of the tests: the HB service, bound as a client binds it, and the controller it talks to. */
public final class Rig {
    public static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * DATA and COMMAND are listed in the data service of both controller types, so notify(DATA,
     * ...) works for either.
     */
    static final String DATA = "0000fff1-0000-1000-8000-00805f9b34fb";
    static final String COMMAND = "0000fff2-0000-1000-8000-00805f9b34fb";

    public final HummingBirdControllerService service;
    public final HummingBirdAIDLService binder;

    public Rig() {
        // Static fields keep their values across tests in one run; resetting them before the
        // service is created keeps one test's device type, connection or manual-disconnect flag
        // from leaking into the next.
        HummingBirdControllerService.deviceType = 0;
        HummingBirdControllerService.connectStatus = 0;
        HummingBirdControllerService.disconnectManually = false;
        HummingBirdControllerService.hummingBirdEnabled = true;
        HummingBirdControllerService.mCharBlock = null;
        HummingBirdControllerService.mCharIdentify = null;
        BleOTA.controllerService = null;
        BleOTA.stopProgramming();
        service = Robolectric.buildService(HummingBirdControllerService.class).create().get();
        // onBind is called directly, and asInterface on the local stub gives that stub itself, so
        // binder calls run on the test thread.
        binder = HummingBirdAIDLService$Stub.asInterface(service.onBind(new Intent()));
    }

    public static void idle() {
        // Runs everything already due on the main looper without moving its clock; delayed
        // messages wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        // Advances the looper clock and runs what falls due, which lets delayed work and timeouts
        // fire, such as the one ConnectTest waits 11 s for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static BluetoothGattService gattService(String uuid, String... characteristics) {
        BluetoothGattService s = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String c : characteristics) {
            // Every characteristic allows read, write, write without response and notify, so
            // whichever one the service uses is permitted.
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString(c),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            // Each characteristic also gets the descriptor that OtaTest checks for
            // ENABLE_NOTIFICATION_VALUE.
            ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(BleConst.UUID_RX_CHARACTERISTIC_DESCRIPTOR),
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            s.addCharacteristic(ch);
        }
        return s;
    }

    /** Connects a controller of this name that lists these services in this order, and lets the init writes run. */
    ShadowBluetoothGatt connect(String name, BluetoothGattService... services) throws Exception {
        // The connect call creates service.mBluetoothGatt, which must exist before its shadow can
        // be set up below.
        binder.connectHummingBird(MAC);
        idle();
        BluetoothGatt gatt = service.mBluetoothGatt;
        shadowOf(gatt.getDevice()).setName(name);
        ShadowBluetoothGatt controller = shadowOf(gatt);
        // The shadow's service set is replaced by reflection with an empty LinkedHashSet, so the
        // services keep the order they are added in here.
        Field listed = ShadowBluetoothGatt.class.getDeclaredField("discoverableServices");
        listed.setAccessible(true);
        listed.set(controller, new LinkedHashSet<BluetoothGattService>());
        for (BluetoothGattService s : services) {
            controller.addDiscoverableService(s);
        }
        // Reports the link as connected; one second of looper time then lets the service's
        // follow-up work, such as the init writes, run.
        controller.notifyConnection(MAC);
        idleFor(1000);
        return controller;
    }

    public ShadowBluetoothGatt connectFinch() throws Exception {
        // The Finch lists its data service first, then the service with GattInfo's identify and
        // block characteristics.
        return connect("Finch", gattService("0000fff0-0000-1000-8000-00805f9b34fb", DATA, COMMAND),
                gattService("f000ffc0-0451-4000-b000-000000000000", GattInfo.UUID_IDENTFY.toString(), GattInfo.UUID_BLOCK.toString()));
    }

    /** Lists a Generic Attribute service without characteristics and the OAD service before the data service. */
    public ShadowBluetoothGatt connectHummingbird() throws Exception {
        return connect("Hummingbird", gattService("00001801-0000-1000-8000-00805f9b34fb"),
                gattService("f000ffc0-0451-4000-b000-000000000000", GattInfo.UUID_IDENTFY.toString(), GattInfo.UUID_BLOCK.toString()),
                gattService(BleConst.UUID_NORDIC_UART_SERVICE_LARK2, DATA, COMMAND));
    }

    /** The MAC of the controller the service has a link to, or is connecting, or null. */
    public String linkedMac() {
        return service.mBluetoothGatt == null ? null : service.mBluetoothGatt.getDevice().getAddress();
    }

    /** The controller notifies a value on one of its characteristics. */
    void notify(String uuid, byte[] value) {
        // Sets the value on the first discovered characteristic with this UUID and calls the
        // service's callback directly on this thread; an unknown UUID fails the test.
        BluetoothGatt gatt = service.mBluetoothGatt;
        for (BluetoothGattService s : gatt.getServices()) {
            BluetoothGattCharacteristic c = s.getCharacteristic(UUID.fromString(uuid));
            if (c != null) {
                c.setValue(value);
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
                return;
            }
        }
        throw new AssertionError("no characteristic " + uuid);
    }

    /** A binder that forwards to another but is not local to the caller, so asInterface gives the proxy. */
    public static IBinder remote(IBinder target) {
        return new Binder() {
            @Override protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // A transaction code the target does not handle fails the test at once rather than
                // returning false to the proxy.
                if (!target.transact(code, data, reply, flags)) throw new AssertionError("code " + code + " unknown to the stub");
                return true;
            }
        };
    }

    /** A sensor frame as the stand-in library reads it (stubs/native/hbsensor.c). */
    static byte[] frame(float w, float x, float y, float z, int keyBits, int trigger) {
        byte[] f = new byte[20];
        float[] q = {w, x, y, z};
        for (int i = 0; i < 4; i++) {
            // Each component is scaled by 16384 and stored as 16-bit little-endian in bytes 0 to
            // 7, e.g. 0.5 gives 8192 = 0x2000, stored as 0x00, 0x20.
            int v = Math.round(q[i] * 16384);
            f[2 * i] = (byte) v;
            f[2 * i + 1] = (byte) (v >> 8);
        }
        // Byte 14 holds the trigger, bytes 16 and 17 the fixed touch values 10 and 20, and byte 18
        // the key bits; all other bytes stay 0.
        f[14] = (byte) trigger;
        f[16] = 10;
        f[17] = 20;
        f[18] = (byte) keyBits;
        return f;
    }
}
