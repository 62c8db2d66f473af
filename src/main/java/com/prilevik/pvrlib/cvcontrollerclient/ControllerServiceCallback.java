/*
 * Receives controller events from the remote service through the ICVAIDLServiceCallback stub and
 * forwards each one to Unity with UnitySendMessage. The target GameObject is the one named in the
 * static ControllerClient.unityObjectName, and arguments are sent as strings: a single value on
 * its own, or two values joined with a comma. When that name is null or empty, each forwarding
 * method only logs at debug level and sends nothing. feedbackConnectStatus also asks
 * ControllerClient.msCVService for the controller's DOF ability and sends a second message with
 * it. It then notifies ControllerClient.bindCallback if one is set.
 */
package com.prilevik.pvrlib.cvcontrollerclient;

import android.os.RemoteException;
import android.util.Log;

import com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback$Stub;
import com.unity3d.player.UnityPlayer;

/**
 * 控制器连接后的回调函数
 */
final class ControllerServiceCallback extends ICVAIDLServiceCallback$Stub {
    /**
     * The connection argument is neither stored nor used, so instances hold no state and read
     * everything from ControllerClient's static fields.
     */
    ControllerServiceCallback(ControllerServiceConnection controllerServiceConnection)
    {

    }


    @Override
    public final void feedbackControllerCombinedKeyUnbind(int i)
    {
        // Unity needs a target object name, so an unset or empty name turns this event into a log
        // entry only and the event is lost.
        if (ControllerClient.unityObjectName != null && !ControllerClient.unityObjectName.equals("")) {
            Log.i("ControllerClient","feedbackControllerCombinedKeyUnbind");
            // The int is turned into its decimal text, so unbind code 3 arrives in Unity as "3".
            UnityPlayer.UnitySendMessage(ControllerClient.unityObjectName, "controllerCombinedKeyUnbindCallback", i + "");
        } else{
            Log.d("ControllerClient","feedbackControllerCombinedKeyUnbind unityObjectName == null");
        }
    }


    @Override
    public final void feedbackControllerUnbind(int i) {
        if (ControllerClient.unityObjectName != null && !ControllerClient.unityObjectName.equals("")) {
            Log.i("ControllerClient","feedbackControllerUnbind");
            UnityPlayer.UnitySendMessage(ControllerClient.unityObjectName, "controllerUnbindCallback", i + "");
        } else{
            Log.d("ControllerClient","feedbackControllerUnbind unityObjectName == null");
        }
    }

    @Override
    public final void feedbackControllerUniqueIdentifier(String s) {
        if (ControllerClient.unityObjectName != null && !ControllerClient.unityObjectName.equals("")) {
            Log.i("ControllerClient","feedbackControllerUniqueIdentifier");
            // Appending "" converts a null identifier into the text "null" rather than passing
            // null on to Unity.
            UnityPlayer.UnitySendMessage(ControllerClient.unityObjectName, "controllerUniqueIDCallback", s + "");
        } else{
            Log.d("ControllerClient","feedbackControllerUniqueIdentifier unityObjectName == null");
        }
    }

    @Override
    public final void feedbackControllerStatus(int i) {
        if (ControllerClient.unityObjectName != null && !ControllerClient.unityObjectName.equals("")) {
            Log.i("ControllerClient","feedbackControllerStatus");
            UnityPlayer.UnitySendMessage(ControllerClient.unityObjectName, "controllerStationStatusCallback", i + "");
        } else{
            Log.d("ControllerClient","feedbackControllerStatus unityObjectName == null");
        }
    }
    /**
     * The device name, model and version are accepted but not forwarded anywhere.
     */
    @Override
    public final void feedbackDeviceInfo(String name, String model, int ver) {

    }
    @Override
    public final void feedbackControllerControllerSn(int controller,String s) {
        if (ControllerClient.unityObjectName != null && !ControllerClient.unityObjectName.equals("")) {
            Log.i("ControllerClient","feedbackControllerControllerSn");
            // The controller index and serial text are comma-joined, so controller 1 with serial
            // "A7" is sent as "1,A7"; a comma inside the serial would make the split ambiguous.
            UnityPlayer.UnitySendMessage(ControllerClient.unityObjectName, "controllerSnCodeCallback", controller +","+ s);
        } else{
            Log.d("ControllerClient","feedbackControllerControllerSn unityObjectName == null");
        }
    }
    @Override
    public final void feedbackConnectStatus(int controller,int connect_status) {
        if (ControllerClient.unityObjectName != null && !ControllerClient.unityObjectName.equals("")) {
            Log.i("ControllerClient","feedbackConnectStatus  controller= "+controller+" status = "+connect_status);
            // The state change is sent first, so Unity sees the new connection status before the
            // ability message that follows.
            UnityPlayer.UnitySendMessage(ControllerClient.unityObjectName, "setControllerStateChanged", controller +","+ connect_status);
            // The ability stays 0 when the service is not bound or when the remote call throws a
            // RemoteException.
            int ability = 0;
            // Both a service reference and the bound flag are required, because a stale reference
            // after unbinding would fail the remote call.
            if (ControllerClient.msCVService != null && ControllerClient.msIsBinded) {
                    try {
                        ability = ControllerClient.msCVService.GetControllerDofAbilityState(controller);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
            } else {
                Log.d("ControllerClient","Can not getcontrollerdofability cause CvService not binded.");
            }
            // The payload has three parts, controller, ability and status; for example, controller
            // 0 with ability 6 and status 2 gives "0,6,2".
            UnityPlayer.UnitySendMessage(ControllerClient.unityObjectName, "setControllerAbility", controller +","+ ability+","+connect_status);
        }
        //callback
        if(ControllerClient.bindCallback != null){
            // This runs outside the name check, so a Java listener still hears connection changes
            // when no Unity object is named.
            ControllerClient.bindCallback.controllerConnectStateChanged(controller, connect_status);
        }
    }

    @Override
    public final void feedbackControllerDeviceVersion(int controller,String s) {
        if (ControllerClient.unityObjectName != null && !ControllerClient.unityObjectName.equals("")) {
            Log.i("ControllerClient","feedbackControllerDeviceVersion");
            UnityPlayer.UnitySendMessage(ControllerClient.unityObjectName, "controllerDeviceVersionCallback", controller +","+ s);
        } else{
            Log.d("ControllerClient","feedbackControllerDeviceVersion unityObjectName == null");
        }
    }
    @Override
    public final void feedbackControllerDeviceVersionSN(int controller,String s) {
        if (ControllerClient.unityObjectName != null && !ControllerClient.unityObjectName.equals("")) {
            Log.i("ControllerClient","feedbackControllerDeviceVersionSN");
            UnityPlayer.UnitySendMessage(ControllerClient.unityObjectName, "controllerDeviceVersionAndSNCallback", controller +","+ s);
        } else{
            Log.d("ControllerClient","feedbackControllerDeviceVersionSN unityObjectName == null");
        }
    }
    @Override
    public final void feedbackControllerOTAStatusCode(int controller,int i) {
        if (ControllerClient.unityObjectName != null && !ControllerClient.unityObjectName.equals("")) {
            Log.i("ControllerClient","feedbackControllerOTAStatusCode");
            UnityPlayer.UnitySendMessage(ControllerClient.unityObjectName, "controllerOTAStartCodeCallback", controller +","+ i);
        } else{
            Log.d("ControllerClient","feedbackControllerOTAStatusCode unityObjectName == null");
        }
    }
    @Override
    public final void feedbackControllerThreadStarted() {
        if (ControllerClient.unityObjectName != null && !ControllerClient.unityObjectName.equals("")) {
            Log.i("ControllerClient","feedbackControllerThreadStarted");
            // The event carries no data, so an empty string is sent as the message.
            UnityPlayer.UnitySendMessage(ControllerClient.unityObjectName, "controllerThreadStartedCallback", "");
        } else{
            Log.d("ControllerClient","feedbackControllerThreadStarted unityObjectName == null");
        }
    }

    @Override
    public final void feedbackControllerBusyStatus(int i) {
        if (ControllerClient.unityObjectName != null && !ControllerClient.unityObjectName.equals("")) {
            Log.i("ControllerClient","feedbackControllerBusyStatus");
            UnityPlayer.UnitySendMessage(ControllerClient.unityObjectName, "controllerStationBusyCallback", i + "");
        } else{
            Log.d("ControllerClient","feedbackControllerBusyStatus unityObjectName == null");
        }
    }

    @Override
    public final void feedbackMainControllerSerialNumChanged(int controllerSerialNum) {
        if (ControllerClient.unityObjectName != null && !ControllerClient.unityObjectName.equals("")) {
            Log.i("ControllerClient","feedbackMainControllerSerialNumChanged  controller= "+controllerSerialNum);
            // The new main controller number is sent as plain decimal text.
            UnityPlayer.UnitySendMessage(ControllerClient.unityObjectName, "changeMainControllerCallback",controllerSerialNum+"");
        }else{
            Log.d("ControllerClient","feedbackMainControllerSerialNumChanged unityObjectName == null");
        }
    }
}
