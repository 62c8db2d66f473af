/*
 * Holds one static HbStateCallback and forwards each event to it, dropping events while none is
 * registered. Registering again replaces the previous listener, and passing null stops delivery.
 * It also defines the integer codes these events carry: connection states, auto-connect outcomes
 * and service-availability codes.
 */
package com.prilevik.pvrlib.hummingbirdclient;

public class HbStatusCb {
    private static HbStateCallback stateCallback;
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    /**
     * HbClientReceiver reports this value on the timeout broadcast, while Unity receives "2" for
     * the same event.
     */
    public static final int STATE_CONNECTE_TIMEOUT = 3;

    public static final int HB_NOTRUN_NOTPHONE = 0;
    public static final int HB_NOTRUN_TRY_START_ON_PHONE = 1;
    public static final int HB_NOT_INSTALLED_ON_PHONE = 2;

    public static final int AUTO_CONNECT_NO_DEVICE = 0;
    public static final int AUTO_CONNECT_ONLY_ONE = 1;
    public static final int AUTO_CONNECT_MORE_THAN_ONE = 2;
    public static final int AUTO_CONNECT_LAST_CONNECTED = 3;
    public static final int AUTO_CONNECT_FACTORY_DEFAULT = 4;

    public HbStatusCb() {
    }

    public static void BleStateCallback(int state) {
        if (stateCallback != null) {
            stateCallback.ConnectState(state);
        }
    }
    public static void DeviceInfoCallback(String deviceMac, int deviceRssi) {
        if (stateCallback != null) {
            stateCallback.DeviceInfo(deviceMac, deviceRssi);
        }
    }

    public static void BleAutoConnectStateCallback(int autoConnectState) {
        if (stateCallback != null) {
            stateCallback.AutoConnectState(autoConnectState);
        }
    }
    public static void ServiceStateCallback(int serviceState) {
        if (stateCallback != null) {
            stateCallback.ServiceState(serviceState);
        }
    }

    /**
     * Replaces any previous listener. Events sent before registration are not queued, so register
     * before starting the receivers to catch early events.
     */
    public static void registerHbStateCallback(HbStateCallback callback) {
        stateCallback = callback;
    }

}
