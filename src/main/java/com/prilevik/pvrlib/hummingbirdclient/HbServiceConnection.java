/*
 * Handles the bind lifecycle of the remote controller service, writing its results into
 * HbClientActivity's static fields. On connect it stores the AIDL proxy and sets the bound flag.
 * It then pushes UnityClient's saved configuration to the service, broadcasts the bind state,
 * notifies bindCallback and may start auto-connect. On disconnect it clears the proxy and flag,
 * broadcasts the unbind and notifies bindCallback.
 */
package com.prilevik.pvrlib.hummingbirdclient;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService$Stub;

final class HbServiceConnection implements ServiceConnection {
    HbServiceConnection() {
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        Log.i("HbClientActivity", "ServiceConnection Connected ");
        HbClientActivity.msHbService = HummingBirdAIDLService$Stub.asInterface(service);
        HbClientActivity.hbServiceBound = true;
        // When bindRequested is false, the service is unbound at once instead of configured. The
        // broadcast, callback and auto-connect steps below still run.
        if (HbClientActivity.bindRequested) {
            try {
                // Sends the config value and tracking-mode property that UnityClient.bindService
                // stored before binding.
                HbClientActivity.msHbService.setPlatformAbility(UnityClient.myconfigfile, UnityClient.mysysproc);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            HbClientActivity.unbindHbService(HbClientActivity.mContext);
        }

        Intent intent = new Intent("com.quasavex.wing.ble.broadcast.hbservice.binded");
        intent.putExtra("bindState", "1");
        if (HbClientActivity.mContext != null) {
            HbClientActivity.mContext.sendBroadcast(intent);
        }

        if (HbClientActivity.bindCallback != null) {
            HbClientActivity.bindCallback.bindSuccess();
        }

        // Auto-connect, called with 5000 as its first argument, starts only in mode 0 while the
        // service reports disconnected. The Unity object name is passed when set; otherwise the
        // private marker is passed, so HbClientReceiver sends the resulting state to HbStatusCb.
        // With neither a name nor a callback, nothing is started.
        if (HbClientReceiver.unityObjectName != null && !HbClientReceiver.unityObjectName.equals("")) {
            try {
                if (HbClientActivity.platformTypeMode == 0 && HbClientActivity.msHbService.getConnectionState() == HbStatusCb.STATE_DISCONNECTED) {
                    HbClientActivity.autoConnectHbController(5000, HbClientReceiver.unityObjectName);
                }
            } catch (RemoteException e) {
                Log.e("HbClientActivity", "RemoteException:" + e.getMessage());
            }

        } else if (HbClientActivity.bindCallback != null) {
            try {
                if (HbClientActivity.platformTypeMode == 0 && HbClientActivity.msHbService.getConnectionState() == HbStatusCb.STATE_DISCONNECTED) {
                    HbClientActivity.autoConnectHbController(5000, "mPrivateUnityObjectName");
                }
            } catch (RemoteException e) {
                Log.e("HbClientActivity", "RemoteException:" + e.getMessage());
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        Log.i("HbClientActivity", "ServiceConnection Disconnected ");
        // After this, msHbService is null until the next connect, so any use of it must check for
        // null.
        HbClientActivity.msHbService = null;
        HbClientActivity.hbServiceBound = false;
        Intent intent = new Intent("com.quasavex.wing.ble.broadcast.hbservice.unbinded");
        intent.putExtra("bindState", "0");
        if (HbClientActivity.mContext != null) {
            HbClientActivity.mContext.sendBroadcast(intent);
        }

        if (HbClientActivity.bindCallback != null) {
            HbClientActivity.bindCallback.unbindSuccess();
        }
    }
}
