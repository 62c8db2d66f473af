/*
 * String UUID constants for three BLE service layouts, a default one plus LARK2 and FINCH2
 * variants, each giving a service, an RX characteristic, a TX characteristic and a descriptor on
 * the RX characteristic.
 */
package com.quasavex.picovrlib.hummingbird;

public class BleConst {

    public static final String UUID_NORDIC_UART_SERVICE = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String UUID_RX_CHARACTERISTIC = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String UUID_TX_CHARACTERISTIC = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    /**
     * 0x2902 on the Bluetooth base UUID is the Client Characteristic Configuration Descriptor,
     * which is written to turn on notifications; every layout repeats the same value.
     */
    public static final String UUID_RX_CHARACTERISTIC_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";

    // lark2 ble define
    public static final String UUID_NORDIC_UART_SERVICE_LARK2 = "0000ffe0-0000-1000-8000-00805f9b34fb";
    /**
     * LARK2 and FINCH2 use the same RX and TX characteristic UUIDs, so only the service UUID (ffe0
     * here, fff0 below) separates them.
     */
    public static final String UUID_RX_CHARACTERISTIC_LARK2 = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String UUID_TX_CHARACTERISTIC_LARK2 = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String UUID_RX_CHARACTERISTIC_DESCRIPTOR_LARK2 = "00002902-0000-1000-8000-00805f9b34fb";

    // finch2 ble define
    public static final String UUID_NORDIC_UART_SERVICE_FINCH2 = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String UUID_RX_CHARACTERISTIC_FINCH2 = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String UUID_TX_CHARACTERISTIC_FINCH2 = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String UUID_RX_CHARACTERISTIC_DESCRIPTOR_FINCH2 = "00002902-0000-1000-8000-00805f9b34fb";
}
