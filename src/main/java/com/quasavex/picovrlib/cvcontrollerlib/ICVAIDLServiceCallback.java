/*
 * Declares the calls the controller service makes back to a registered client. Every parameter is
 * an int or a String, so each call can be carried in a Parcel, and ICVAIDLServiceCallback$Stub
 * assigns them transaction codes 1 to 13 in declaration order.
 */
package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback interface the controller service uses to report status changes back to its client.
 */
public interface ICVAIDLServiceCallback extends IInterface {

    public void feedbackConnectStatus(int controller, int status)
            throws RemoteException;

    public void feedbackDeviceInfo(String DeviceId, String Url, int ErrorCode)
            throws RemoteException;

    public void feedbackMainControllerSerialNumChanged(int SerialNum)
            throws RemoteException;

    public void feedbackControllerThreadStarted() throws RemoteException;

    /**
     * Has the same parameter shape as feedbackControllerDeviceVersionSN; only the transaction
     * code, 5 versus 11, tells the two apart.
     */
    public void feedbackControllerDeviceVersion(int deviceIndex, String deviceVersion)
            throws RemoteException;

    public void feedbackControllerControllerSn(int deviceIndex, String controllerSn)
            throws RemoteException;

    public void feedbackControllerUnbind(int deviceIndex) throws RemoteException;

    public void feedbackControllerStatus(int controllerStatusCode) throws RemoteException;

    public void feedbackControllerBusyStatus(int busyStatus) throws RemoteException;

    /**
     * The two ints are read from the parcel in this order: status code first, error code second.
     */
    public void feedbackControllerOTAStatusCode(int controllerOTAStatusCode, int errorcode)
            throws RemoteException;

    public void feedbackControllerDeviceVersionSN(int deviceIndex, String deviceVersion)
            throws RemoteException;

    public void feedbackControllerUniqueIdentifier(String uniqueIdentifier)
            throws RemoteException;

    public void feedbackControllerCombinedKeyUnbind(int combinedKeyStatusCode)
            throws RemoteException;
}
