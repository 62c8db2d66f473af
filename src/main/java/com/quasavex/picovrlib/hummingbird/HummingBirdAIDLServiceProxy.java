/*
 * Client-side Binder proxy that turns each HummingBirdAIDLService method into one synchronous
 * transaction on a remote IBinder. Every method follows the same path. It obtains a request and a
 * reply Parcel, writes the interface descriptor token and then its arguments in order, and
 * transacts with a fixed integer code. It then rethrows any exception the remote side put in the
 * reply, reads the typed result, and recycles both parcels in a finally block. The only state is
 * the IBinder passed to the constructor, which all calls share. This class enforces no order
 * between calls, but each code and argument layout must match the receiving side exactly.
 */
package com.quasavex.picovrlib.hummingbird;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Package-private and final, so instances come only from code in this package that already holds
 * the service's IBinder.
 */
final class HummingBirdAIDLServiceProxy implements HummingBirdAIDLService
{
	/**
	 * Target of every transact call; it is set once in the constructor and never reassigned, so
	 * all methods talk to the same remote object.
	 */
	private IBinder remote;

	/**
	 * Stores the binder without checking it; a null binder is only noticed on the first method
	 * call, when remote.transact throws a NullPointerException (asBinder would just return null).
	 */
	HummingBirdAIDLServiceProxy(IBinder iBinder)
	{
		remote = iBinder;
	}

	@Override
	public final IBinder asBinder()
	{
		// Returns the same binder the calls go to, so the proxy can itself be written into a
		// parcel through asBinder, as registerCallback does with its callback argument.
		return remote;
	}

	@Override
	public final void connectHummingBird(String macAddr) throws RemoteException {
		// parcel carries the request and parcel1 receives the reply; both come from Parcel's pool
		// and must be recycled, which the finally block does even when transact or readException
		// throws.
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			// A standard AIDL stub checks this descriptor before reading any arguments, so the
			// string must match the service's descriptor character for character or the call is
			// rejected.
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			parcel.writeString(macAddr);
			// Code 8 selects connectHummingBird on the service side, and flags 0 make this a
			// blocking two-way call that returns only after the service has written its reply. The
			// codes do not follow the order of the methods (getAngularVelocity is 10,
			// getAcceleration 11), so any change must mirror the service's numbering rather than
			// this file's layout.
			remote.transact(8, parcel, parcel1, 0);
			// Rethrows an exception the service wrote into the reply; when there is none it moves
			// past the reply header. Any return value can only be read after this call.
			parcel1.readException();
		}
		finally {
			// After recycling, neither parcel may be used again, which is why every
			// value-returning method reads its result inside the try: the return expression is
			// evaluated before this block runs.
			parcel1.recycle();
			parcel.recycle();
		}	
	}

	@Override
	public final void disconnectHummingBird() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// Code 9 with no arguments, so the request holds only the interface token.
			remote.transact(9, parcel, parcel1, 0);
			parcel1.readException();
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final float[] getAcceleration() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// Code 11; the reply carries a float array after the exception header.
			remote.transact(11, parcel, parcel1, 0);
			parcel1.readException();
			// createFloatArray builds a new Java array from the reply before the parcel is
			// recycled, and yields null if the service wrote a null array.
			return parcel1.createFloatArray();
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final float[] getAngularVelocity() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// Code 10 returns the same reply shape as getAcceleration, a float array that may be
			// null.
			remote.transact(10, parcel, parcel1, 0);
			parcel1.readException();
			return parcel1.createFloatArray();
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final String getBLEImageType() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			remote.transact(16, parcel, parcel1, 0);
			parcel1.readException();
			// readString may return null if the service wrote a null string.
			return parcel1.readString();	
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final long getBLEVersion() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			remote.transact(17, parcel, parcel1, 0);
			parcel1.readException();
			// readLong consumes 8 bytes, so the service must have written a long; an int there
			// would misalign the read.
			return parcel1.readLong();	
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final String getConnectDeviceMac() throws RemoteException{
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// Code 5; the result is read as a string and may be null.
			remote.transact(5, parcel, parcel1, 0);
			parcel1.readException();
			return parcel1.readString();	
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final int getConnectionState()throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			remote.transact(3, parcel, parcel1, 0);
			parcel1.readException();
			// The service alone defines what the returned int means; this proxy passes it through
			// unchanged.
			return parcel1.readInt();	 
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final String getControllerVersion() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// Code 32 is the highest code used in this proxy, and the lowest is 1
			// (getHBSensorState).
			remote.transact(32, parcel, parcel1, 0);
			parcel1.readException();
			return parcel1.readString();	
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final int getDeviceType() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// Code 30; the int result is passed through without interpretation.
			remote.transact(30, parcel, parcel1, 0);
			parcel1.readException();
			return parcel1.readInt();	
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final String getFileImageType() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			remote.transact(18, parcel, parcel1, 0);
			parcel1.readException();
			return parcel1.readString();
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final long getFileVersion() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// Code 19 reads a long, matching getBLEVersion's reply shape at code 17.
			remote.transact(19, parcel, parcel1, 0);
			parcel1.readException();
			return parcel1.readLong();	
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final int[] getHBKeyEvent() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// Code 2; the reply carries an int array.
			remote.transact(2, parcel, parcel1, 0);
			parcel1.readException();
			// createIntArray returns a freshly allocated array, or null when the service wrote a
			// null array.
			return parcel1.createIntArray();	
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final float[] getHBSensorState() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// Code 1, the lowest code used here.
			remote.transact(1, parcel, parcel1, 0);
			parcel1.readException();
			return parcel1.createFloatArray();	
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final String getHBServiceVersion() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			remote.transact(24, parcel, parcel1, 0);
			parcel1.readException();
			return parcel1.readString();	
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final int getHBServiceVersionCode() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// Code 25 returns an int, while code 24 (getHBServiceVersion) returns a string.
			remote.transact(25, parcel, parcel1, 0);
			parcel1.readException();
			return parcel1.readInt();	
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final int getHbHandness() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			remote.transact(23, parcel, parcel1, 0);
			parcel1.readException();
			return parcel1.readInt();	
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final int getScanState() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			remote.transact(20, parcel, parcel1, 0);
			parcel1.readException();
			return parcel1.readInt();	
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final int getServicePID() throws RemoteException{
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// Code 7; the int comes straight from the service's reply.
			remote.transact(7, parcel, parcel1, 0);
			parcel1.readException();
			return parcel1.readInt();		
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final int getTemperature() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			remote.transact(29, parcel, parcel1, 0);
			parcel1.readException();
			return parcel1.readInt();	
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final int getTriggerKeyEvent() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// Code 28 returns a single int, unlike getHBKeyEvent, which returns an int array.
			remote.transact(28, parcel, parcel1, 0);
			parcel1.readException();
			return parcel1.readInt();	
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final void registerCallback(IHBAIDLServiceCallback ihbaidlservicecallback) throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// Writing the callback's binder lets the service call back into this process. The null
			// check keeps asBinder from being called on a null callback; a null binder is written
			// instead.
			parcel.writeStrongBinder((ihbaidlservicecallback != null)?ihbaidlservicecallback.asBinder():null);
			// Code 21 is paired with unregisterCallback's code 22, and both send the binder in the
			// same way.
			remote.transact(21, parcel, parcel1, 0);
			parcel1.readException();
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}		
	}

	@Override
	public final void resetHBSensor() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// Code 4 sends only the token and reads no result beyond the exception header.
			remote.transact(4, parcel, parcel1, 0);
			parcel1.readException();
		}
		finally {
			parcel1.recycle();
			parcel.recycle();
		}	
	}

	@Override
	public final void scanBleDevice(boolean enable) throws RemoteException{
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// The boolean travels as an int, so true becomes 1 and false becomes 0.
			parcel.writeInt(((enable)?1:0));
			remote.transact(6, parcel, parcel1, 0);
			parcel1.readException();
		}finally {
			parcel1.recycle();
			parcel.recycle();
		}	
	}

	@Override
	public final void setBinPath(String binPath, boolean softVersion) throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {

			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// The string is written before the int, and the service must read them in that same
			// order. For example, ("a.bin", true) is written as the string "a.bin" followed by the
			// int 1.
			parcel.writeString(binPath);
			parcel.writeInt(((softVersion)?1:0));
			// Code 13; startUpgrade (14) and stopUpgrade (15) follow it in the numbering.
			remote.transact(13, parcel, parcel1, 0);
			parcel1.readException();
		}
		finally{
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public final void setBootReconnect() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// Code 31 carries no arguments and returns nothing but the exception header.
			remote.transact(31, parcel, parcel1, 0);
			parcel1.readException();
		}
		finally {
			parcel1.recycle();		
			parcel.recycle();			
		}	
	}

	@Override
	public final void setDisconnectManuallyFlag(boolean disconnect) throws RemoteException{
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// Same 1/0 encoding as scanBleDevice, sent with code 12.
			parcel.writeInt(((disconnect)?1:0));
			remote.transact(12, parcel, parcel1, 0);
			parcel1.readException();
		}
		finally {
			parcel1.recycle();		
			parcel.recycle();			
		}
	}

	@Override
	public final void setPlatformAbility(int type, int ability) throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// The two ints go in parameter order, type then ability.
			parcel.writeInt(type);
			parcel.writeInt(ability);
			// Code 27; the service must read type first and then ability, or the two values are
			// swapped without any error.
			remote.transact(27, parcel, parcel1, 0);
			parcel1.readException();
		}
		finally {
			parcel1.recycle();		
			parcel.recycle();			
		}	
	}

	@Override
	public final void setPlatformType(int platformType) throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// Code 26 with a single int argument.
			parcel.writeInt(platformType);
			remote.transact(26, parcel, parcel1, 0);
			parcel1.readException();
		}
		finally {
			parcel1.recycle();	
			parcel.recycle();		
		}			
	}

	@Override
	public final boolean startUpgrade() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			remote.transact(14, parcel, parcel1, 0);
			parcel1.readException();
			// Any nonzero int maps to true, so a reply of 1 or 2 gives true and only 0 gives
			// false.
			return (parcel1.readInt() == 0)?false:true;	
		}
		finally {
			parcel1.recycle();			
			parcel.recycle();	
		}
	}

	@Override
	public final boolean stopUpgrade() throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			remote.transact(15, parcel, parcel1, 0);
			parcel1.readException();
			// Decoded like startUpgrade, with 0 as false and any other int as true.
			return (parcel1.readInt() == 0)?false:true;	
		}
		finally {
			parcel1.recycle();			
			parcel.recycle();			
		}
	}

	@Override
	public final void unregisterCallback(IHBAIDLServiceCallback ihbaidlservicecallback) throws RemoteException {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		android.os.Parcel parcel1 = android.os.Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
			// The service receives the callback's binder, the same one registerCallback sent for
			// that object; a null callback is sent as a null binder.
			parcel.writeStrongBinder((ihbaidlservicecallback != null) ?ihbaidlservicecallback.asBinder():null);
			// Code 22; as with the other void calls, only the exception header is read from the
			// reply.
			remote.transact(22, parcel, parcel1, 0);
			parcel1.readException();
		}
		finally {
			parcel1.recycle();		
			parcel.recycle();	
		}
	}
}
