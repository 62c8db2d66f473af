/*
 * OTA listener receiving upload progress values and numeric error codes.
 */
package com.prilevik.pvrlib.hummingbirdclient;

public interface BleOTACallBack {
    void progressCallBack(int progress);
    void erroCallBack(int Erro);
}
