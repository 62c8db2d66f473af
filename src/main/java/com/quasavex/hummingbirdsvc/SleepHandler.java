/*
 * Handler that calls gotoSleep on the service for WHAT_GO_TO_SLEEP and ignores other messages. It
 * reaches the service through a WeakReference, so a message delivered after the service has been
 * collected does nothing.
 */
package com.quasavex.hummingbirdsvc;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class SleepHandler extends Handler {
	/**
	 * ScreenStateReceiver removes this message when the screen turns on.
	 */
	final static int WHAT_GO_TO_SLEEP = 0;
    private final WeakReference<AutoConnectService> serviceRef;  
    
    public SleepHandler(AutoConnectService service) {  
    	serviceRef = new WeakReference<AutoConnectService>(service); 
    }  
    
    @Override
    public final void handleMessage(Message msg) {
    	AutoConnectService service = serviceRef.get();  
        if (service != null) {
            if (msg.what == WHAT_GO_TO_SLEEP) {
                service.gotoSleep();
            }  
        } 
    }
}
