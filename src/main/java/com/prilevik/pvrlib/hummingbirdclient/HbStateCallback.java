/*
 * Listener for connection, device info, auto-connect and service events, which HbStatusCb
 * delivers.
 */
package com.prilevik.pvrlib.hummingbirdclient;

public interface HbStateCallback {
    void ConnectState(int connectState);
    void DeviceInfo(String deviceMac, int deviceRssi);
    void AutoConnectState(int autoConnectState);
    void ServiceState(int serviceState);
}
