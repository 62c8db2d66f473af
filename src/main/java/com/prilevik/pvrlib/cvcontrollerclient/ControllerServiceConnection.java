/*
 * Receives the bind result for ControllerClient. On connect it wraps the binder, marks the client
 * bound, registers a callback object with the service and announces the new state. On disconnect
 * it clears both shared fields and announces the loss.
 */
package com.prilevik.pvrlib.cvcontrollerclient;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService$Stub;
import com.unity3d.player.UnityPlayer;

/**
 * Registers the aidl callback in the controller service on connect and notifies the bind
 * callback and the Unity object of bind state changes.
 */

final class ControllerServiceConnection implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName comp, IBinder service) {

        Log.i("ControllerClient", "scv ServiceConnection Connected ");

        // Stored before registerCallback, which is invoked on this very field.
        ControllerClient.msCVService = CVControllerAIDLService$Stub.asInterface(service);
        ControllerClient.msIsBinded = true;

        // A failed registration is only logged; the client stays marked bound.
        try {
            ControllerClient.msCVService.registerCallback
                    (new com.prilevik.pvrlib.cvcontrollerclient.ControllerServiceCallback(this));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (null != ControllerClient.bindCallback) {
            ControllerClient.bindCallback.bindSuccess();
        }

        if ((ControllerClient.unityObjectName == null) || ControllerClient.unityObjectName.equals(
                "")) {
            Log.d("ControllerClient", "bind unityObjectName == null");
        } else {
            // Unity receives "1" here and "0" on disconnect, only when an object name has been
            // set.
            UnityPlayer.UnitySendMessage(ControllerClient.unityObjectName,
                    "setControllerServiceBindState", "1");
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Log.i("ControllerClient", "scv ServiceConnection Disconnected ");

        // Android calls this when the service's process goes away, not after unbindService.
        ControllerClient.msCVService = null;
        ControllerClient.msIsBinded = false;

        if (null != ControllerClient.bindCallback) {
            ControllerClient.bindCallback.unbindSuccess();
        }

        if ((ControllerClient.unityObjectName == null) || ControllerClient.unityObjectName.equals(
                "")) {
            Log.d("ControllerClient", "unbind unityObjectName == null");
        } else {
            UnityPlayer.UnitySendMessage(ControllerClient.unityObjectName,
                    "setControllerServiceBindState", "0");
        }
    }
}
