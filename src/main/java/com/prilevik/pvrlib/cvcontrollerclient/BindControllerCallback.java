package com.prilevik.pvrlib.cvcontrollerclient;

/**
 * Callback for controller service bind/unbind and controller connect state changes.
 */

public interface BindControllerCallback {
    /**
     * Called from onServiceConnected after the service handle is stored, so client calls made here
     * already reach the service.
     */
    void bindSuccess();
    void unbindSuccess();
    void controllerConnectStateChanged(int deviceid,int state);
}
