/*
 * Relays BLE OTA events to one static BleOTACallBack listener. setOTAErroCode passes through codes
 * such as the ERRO_OTA_ constants, and setOTAProgress passes progress values through unchanged.
 * Events that arrive before a listener is set, or after it is cleared with null, are dropped
 * without notice.
 */
package com.prilevik.pvrlib.hummingbirdclient;

public class BleOTAInterface {
    public static final int ERRO_OTA_DEFAULT = 0;
    public static final int ERRO_OTA_WIRTE_IDENTFY = 1;
    public static final int ERRO_OTA_TIMEOUT = 2;
    public static final int ERRO_OTA_DISCENNECT = 3;
    public static final int ERRO_OTA_HBSERVICE_NULL = 4;
    public static final int ERRO_OTA_NULL_POINTER = 5;
    public static final int ERRO_OTA_DEVICE_VERSION_NULL = 6;
    public static final int ERRO_OTA_FILE_VERSION_NULL = 7;
    public static final int ERRO_OTA_FILE_NOT_TYPE = 8;
    public static final int ERRO_OTA_FULL_STACK_VERSION_SAME = 9;
    public static final int ERRO_OTA_HALF_APP_VERSION_SAME = 10;
    public static final int ERRO_OTA_HALF_STACK_VERSION_NOT_SAME = 11;
    /**
     * Only one listener exists per process; each setCallBack call replaces the previous one.
     */
    private static BleOTACallBack callBack;

    public static void setCallBack(BleOTACallBack callBack1) {
        callBack = callBack1;
    }

    public static void setOTAErroCode(int code) {
        if (callBack != null) {
            // The code is forwarded as given, with no check that it matches one of the constants
            // above.
            callBack.erroCallBack(code);
        }

    }

    public static void setOTAProgress(int progress) {
        if (callBack != null) {
            // There is no range check, so any int the caller passes reaches the listener.
            callBack.progressCallBack(progress);
        }

    }
}
