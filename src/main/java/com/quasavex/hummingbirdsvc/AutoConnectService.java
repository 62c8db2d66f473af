/*
 * Runs a background service that binds to the controller AIDL service and drives scanning for and
 * connecting to BLE controllers. Work arrives as start intents, several of them sent by
 * OnBootReceiver, and their extras select one action: bind, add a scan result, start or stop a
 * scan and connect, or run a timed auto-connect. Scan results collect in mScannedHbDeviceList
 * through addToDeviceList, which averages RSSI per MAC. autoConnectHbController then picks a
 * device from that list once the scan window ends. gotoSleep and wakeUp share the
 * reconnectAfterSleep flag, so a controller dropped for sleep is scanned for again on wake, and
 * each call into hbService is skipped while hbService is null.
 */
package com.quasavex.hummingbirdsvc;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService;
import com.quasavex.picovrlib.hummingbird.HummingBirdControllerService;
import com.prilevik.pvrlib.hummingbirdclient.HbClientActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AutoConnectService extends Service
{
    public static final String ACTION_HB_NOTIFY_AUTO_CONNECT_STATE = "com.quasavex.hummingbird.notifyAutoConnectState";
    public static final String ACTION_HB_SERVICE = "com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService";
    public static final String BT_SCAN_LIST_APP_CLASS_NAME = "com.quasavex.recenter.UnityActivity";
    public static final String BT_SCAN_LIST_APP_PACKAGE_NAME = "com.quasavex.recenter";
    public static final String FACTORY_TEST_NOT_RUNNING = "0";
    public static final String FACTORY_TEST_RUNNING = "1";
    public static final int GO_TO_SLEEP = 0;
    public static final String HB_SERVICE_CLASS_NAME = "com.quasavex.picovrlib.hummingbird.HummingBirdControllerService";
    public static final String HB_SERVICE_PACKAGE_NAME = "com.quasavex.hummingbirdsvc";
    /**
     * STATE_CONNECTING and STATE_SCANING share the value 1, so connection states must only be
     * compared with getConnectionState results and scan states with getScanState results.
     */
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_SCANING = 1;
    public static final int STATE_SCAN_STOPED = 0;
    public static final String TAG = "AutoConnectService";
    static int autoConnectState = -1;
    static int modeNoDevice = 0;
    static int modeOnlyOne = 1;
    static int modeMoreThanOne = 2;
    static int modeLastConnected = 3;
    static int modeFactoryDefault = 4;
    /**
     * Static, so the flag outlives this instance; gotoSleep sets it when the controller was
     * connected or scanning, and wakeUp consumes and clears it.
     */
    private static boolean reconnectAfterSleep = false;
    private static int unusedCounter = 0;
    private static boolean unusedFlag = false;
    private static boolean autoConnectOnBoot = true;
    /**
     * Holds at most one entry per MAC while entries are added only through addToDeviceList; each
     * auto-connect run clears it first.
     */
    public List<HbDeviceInfo> mScannedHbDeviceList;
    String lastConnectedMac;
    String factoryDefaultMac;
    /**
     * RSSI values in dBm; minRssi is the strength a lone scanned device must exceed to be
     * auto-connected, e.g. -60 qualifies and -70 does not.
     */
    int nearRssi;
    int minRssi;
    HummingBirdAIDLService hbService;
    Handler handler;
    private Context appContext;
    /**
     * How long the no-argument autoConnectHbController blocks between starting and stopping the
     * scan.
     */
    private int scanDurationMs;
    private BroadcastReceiver screenReceiver;
    private ServiceConnection hbServiceConnection;

    public AutoConnectService()
    {
        mScannedHbDeviceList = new ArrayList();
        scanDurationMs = 15000;
        lastConnectedMac = "NA:NA:NA:NA:NA:NA";
        factoryDefaultMac = "NA:NA:NA:NA:NA:NA";
        nearRssi = -50;
        minRssi = -65;
        // The service is itself a Context, so binding and unbinding go through the service
        // instance.
        appContext = this;
        handler = null;
        // Created once here so that onCreate registers and onDestroy unregisters the same receiver
        // object, and the same connection object is bound and unbound; the framework matches these
        // by instance.
        screenReceiver = new ScreenStateReceiver(this);
        hbServiceConnection = new HbServiceConnection(this);
    }

    /**
     * Returns -1 for a null list or device, or for an RSSI of 0 or above; otherwise 0. A new MAC
     * starts with scanCount 1 and a sum equal to its RSSI; a known MAC is merged, so its RSSI
     * becomes a running average, e.g. -60 then -70 gives sum -130, count 2, RSSI -65.
     */
    public int addToDeviceList(HbDeviceInfo hbDeviceInfo)
    {
        if(mScannedHbDeviceList == null || hbDeviceInfo == null)
            return -1;
        // An intent without DeviceRssi yields 0 in onStartCommand, so such a result is dropped
        // here rather than stored as a signal.
        if(hbDeviceInfo.getDeviceRssi() >= 0)
            return -1;
        if(-1 == isContained(hbDeviceInfo, mScannedHbDeviceList))
        {
            hbDeviceInfo.setScanCount(1);
            hbDeviceInfo.setSumDeviceRssi(hbDeviceInfo.getDeviceRssi());
            Log.d("AutoConnectService", "   Add device: MAC=" + hbDeviceInfo.getDeviceMacAddress() + ", RSSI=" + hbDeviceInfo.getDeviceRssi());
            mScannedHbDeviceList.add(hbDeviceInfo);
        } else
        {
            int i = isContained(hbDeviceInfo, mScannedHbDeviceList);
            mScannedHbDeviceList.get(i).updateExistDeviceRssi(hbDeviceInfo);
            Log.d("AutoConnectService", "Update device: MAC=" + mScannedHbDeviceList.get(i).getDeviceMacAddress() + ", RSSI=" + mScannedHbDeviceList.get(i).getDeviceRssi());
        }
        return 0;
    }

    /**
     * Blocking variant. It clears the list, loads the last connected MAC from preferences and
     * scans for scanDurationMs, then chooses from whatever the list holds. The order is last
     * connected MAC, then factoryDefaultMac, then a lone device stronger than minRssi. It returns
     * 0 once a connect request is sent, or -1 if hbService is null, a connect call throws or
     * nothing qualifies.
     */
    public int autoConnectHbController()
    {
        if(mScannedHbDeviceList == null)
        {
            Log.d("AutoConnectService", "Device List is null");
            mScannedHbDeviceList = new ArrayList();
        }
        mScannedHbDeviceList.clear();
        SharedPreferences sharedpreferences = getSharedPreferences("HbServiceData", MODE_PRIVATE);
        lastConnectedMac = sharedpreferences.getString("ConnectedMacAddress", "NA");
        if(hbService != null)
        {
            try
            {
                // Clearing this makes OnBootReceiver forward scan results as AddDevice intents
                // instead of connecting a shared MAC directly.
                OnBootReceiver.connectSharedDevice = false;
                hbService.scanBleDevice(true);
            }
            catch(RemoteException remoteexception)
            {
                remoteexception.printStackTrace();
            }
            // Blocks the calling thread for the whole window; SystemClock.sleep ignores
            // interrupts, so the wait cannot be cut short.
            SystemClock.sleep(scanDurationMs);
            try
            {
                hbService.scanBleDevice(false);
            }
            catch(RemoteException remoteexception)
            {
                remoteexception.printStackTrace();
            }
            String factoryDevice = null;
            String lastDevice = null;
            for(int i = 0; i < mScannedHbDeviceList.size(); i++)
            {
                Log.d("AutoConnectService", "Scanned Device #" + i + ": Name=" + mScannedHbDeviceList.get(i).getDeviceName() + ",MAC=" + mScannedHbDeviceList.get(i).getDeviceMacAddress() + ",RSSI=" + mScannedHbDeviceList.get(i).getDeviceRssi());
                // The else means a device matching lastConnectedMac is never also taken as the
                // factory device; with one entry per MAC, each variable matches at most once.
                if(mScannedHbDeviceList.get(i).getDeviceMacAddress().equals(lastConnectedMac))
                    lastDevice = mScannedHbDeviceList.get(i).getDeviceMacAddress();
                else
                if(mScannedHbDeviceList.get(i).getDeviceMacAddress().equals(factoryDefaultMac))
                    factoryDevice = mScannedHbDeviceList.get(i).getDeviceMacAddress();
            }

            if(lastDevice != null)
            {
                try
                {
                    hbService.connectHummingBird(lastDevice);
                }
                catch(RemoteException remoteexception)
                {
                    remoteexception.printStackTrace();
                    return -1;
                }
                Log.d("AutoConnectService", "Connect the last connected device.");
                return 0;
            }
            if(factoryDevice != null)
            {
                try
                {
                    hbService.connectHummingBird(factoryDevice);
                }
                catch(RemoteException remoteexception)
                {
                    remoteexception.printStackTrace();
                    return -1;
                }
                Log.d("AutoConnectService", "Connect the factory default device.");
                return 0;
            }
            // Only a single scanned device qualifies; with two or more and neither stored MAC
            // present, nothing is connected. The < 0 test repeats the rule addToDeviceList
            // applies.
            if(mScannedHbDeviceList.size() == 1 && mScannedHbDeviceList.get(0).getDeviceRssi() > minRssi && mScannedHbDeviceList.get(0).getDeviceRssi() < 0)
            {
                try
                {
                    hbService.connectHummingBird(mScannedHbDeviceList.get(0).getDeviceMacAddress());
                }
                catch(RemoteException remoteexception)
                {
                    remoteexception.printStackTrace();
                    return -1;
                }
                Log.d("AutoConnectService", "Only one device available, connect it.");
                return 0;
            }
        } else
        {
            Log.d("AutoConnectService", "HbService is null");
            return -1;
        }
        Log.d("AutoConnectService", "No device was connected automaticly.");
        return -1;
    }

    /**
     * Non-blocking variant: it clears the list on the caller's thread, hands the scan time and
     * object name to an AutoConnectThread and returns at once.
     */
    public void autoConnectHbController(int scanTimeMs, String unityObjName)
    {
        Log.d("AutoConnectService", "Auto connect Hb controller begin");
        if(mScannedHbDeviceList == null)
        {
            Log.d("AutoConnectService", "Device List is null");
            mScannedHbDeviceList = new ArrayList();
        }
        mScannedHbDeviceList.clear();
        (new AutoConnectThread(this, scanTimeMs, unityObjName)).start();
    }

    public void connectHbDevice(String macAddr)
    {
        if(hbService != null)
            try
            {
                hbService.connectHummingBird(macAddr);
            }
            catch(RemoteException remoteexception)
            {
                remoteexception.printStackTrace();
            }
        else
            Log.w("AutoConnectService", "Hb Service not binded.");
    }

    static boolean getAutoConnectOnBoot()
    {
        return autoConnectOnBoot;
    }

    /**
     * Runs getprop and returns the first line of its output, or null if the command gives no
     * output or reading fails; compare the result with FACTORY_TEST_RUNNING and
     * FACTORY_TEST_NOT_RUNNING.
     */
    public String getFactoryTestStatus()
    {
        String s = null;
        try
        {
            BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("getprop pvr.factorytest.running").getInputStream()));
            s = bufferedreader.readLine();
            bufferedreader.close();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        if(s == null || s.isEmpty())
            return null;
        else
            return s;
    }

    public String getHBSwitchStatus()
    {
        String s = null;
        try
        {
            BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("getprop persist.pvrcon.config.status").getInputStream()));
            s = bufferedreader.readLine();
            bufferedreader.close();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        if(s == null || s.isEmpty())
            return null;
        else
            return s;
    }

    /**
     * Returns the parsed property value, e.g. "30" gives 30, and returns -1 for a missing, empty
     * or non-numeric value ("abc") or a failed command.
     */
    public int getPsensorSleepDelay()
    {
        try
        {
            BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("getprop persist.psensor.sleep.delay").getInputStream()));
            String s = bufferedreader.readLine();
            bufferedreader.close();
            Log.d("AutoConnectService", "persist.psensor.sleep.delay = " + s);
            if(s != null && !s.isEmpty())
            {
                Log.d("AutoConnectService", "persist.psensor.sleep.delay is not null");
                try
                {
                    return Integer.parseInt(s);
                }
                catch(NumberFormatException numberformatexception)
                {
                    numberformatexception.printStackTrace();
                    return -1;
                }
            } else
            {
                Log.d("AutoConnectService", "persist.psensor.sleep.delay is null");
                return -1;
            }
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        return -1;
    }

    /**
     * Queries connection and scan state, then disconnects a connected or connecting controller and
     * stops a running scan, setting reconnectAfterSleep in either case. If unbound, or if the
     * state query throws, the defaults below leave both checks false, so nothing is done.
     */
    public void gotoSleep()
    {
        Log.i("AutoConnectService", "gotoSleep.");
        int connectionState = STATE_DISCONNECTED;
        int scanState = STATE_SCAN_STOPED;
        if(hbService != null)
        {
            try
            {
                // If getConnectionState throws, getScanState is not reached and scanState keeps
                // its default.
                connectionState = hbService.getConnectionState();
                scanState = hbService.getScanState();
            }
            catch(RemoteException remoteexception)
            {
                remoteexception.printStackTrace();
            }
        } else
        {
            Log.w("AutoConnectService", "gotoSleep1, Hb Service not binded.");
        }
        // Any non-zero state counts, so a connection still in progress is also torn down and
        // marked for reconnect.
        if(connectionState != STATE_DISCONNECTED)
        {
            reconnectAfterSleep = true;
            if(hbService != null)
            {
                try
                {
                    Log.i("AutoConnectService", "Go to sleep and disconnect Hb controller.");
                    hbService.disconnectHummingBird();
                }
                catch(RemoteException remoteexception)
                {
                    remoteexception.printStackTrace();
                }
            } else
            {
                Log.w("AutoConnectService", "gotoSleep2,Hb Service not binded.");
            }
        }
        if(scanState == STATE_SCANING)
        {
            reconnectAfterSleep = true;
            if(hbService != null)
            {
                try
                {
                    Log.i("AutoConnectService", "Go to sleep and disconnect Hb controller.");
                    hbService.scanBleDevice(false);
                }
                catch(RemoteException remoteexception)
                {
                    remoteexception.printStackTrace();
                }
            } else
            {
                Log.w("AutoConnectService", "Hb Service not binded.");
            }
        }
    }

    /**
     * Linear search by MAC string equality; returns the first matching index, or -1 for a null or
     * empty list or no match. Entries must carry a non-null MAC, since equals is called on each
     * entry's address.
     */
    public int isContained(HbDeviceInfo hbDeviceInfo, List<HbDeviceInfo> list)
    {
        if(list != null)
        {
            if(list.size() == 0)
                return -1;
            for(int i = 0; i < list.size(); i++)
                if(list.get(i).getDeviceMacAddress().equals(hbDeviceInfo.getDeviceMacAddress()))
                    return i;

        }
        return -1;
    }

    /**
     * Returning null means clients cannot bind; the service is driven only through start intents.
     */
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * Screen on/off broadcasts are delivered only to receivers registered at runtime, so the
     * receiver is registered here rather than declared statically.
     */
    public void onCreate()
    {
        super.onCreate();
        Log.d("AutoConnectService", "onCreate() executed");
        handler = new SleepHandler(this);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.intent.action.SCREEN_ON");
        intentfilter.addAction("android.intent.action.SCREEN_OFF");
        registerReceiver(screenReceiver, intentfilter);
    }

    /**
     * Pending handler messages are dropped before teardown. unbindService is called only when
     * hbService is non-null, so that reference must be set only after a successful bind.
     */
    public void onDestroy()
    {
        super.onDestroy();
        Log.d("AutoConnectService", "onDestroy() executed");
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
        unregisterReceiver(screenReceiver);
        if(hbService != null)
            appContext.unbindService(hbServiceConnection);
    }

    /**
     * The checks run in a fixed order: AutoStart, AddDevice, BluetoothEnabled, StartScan,
     * AutoConnect. An intent is handled only by the first one that matches. A null intent,
     * delivered on restart because of START_STICKY, is treated like AutoStart so the binding is
     * rebuilt.
     */
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if(intent == null || intent.hasExtra("AutoStart"))
        {
            if(intent == null)
                Log.i("AutoConnectService", "Null intent received.");
            Intent hbServiceIntent;
            // Falls back to the in-process controller service when no external one is installed.
            // The external intent is given a package because bindService needs an explicit service
            // intent on current Android.
            if(!HbClientActivity.isHbServiceExisted(appContext))
            {
                Log.i("AutoConnectService", "Hb Service not exist, bind to INTERNAL service.");
                hbServiceIntent = new Intent(appContext, HummingBirdControllerService.class);
            } else
            {
                Log.i("AutoConnectService", "Hb Service exists, bind to EXTERNAL service.");
                hbServiceIntent = new Intent(ACTION_HB_SERVICE);
                hbServiceIntent.setPackage(HB_SERVICE_PACKAGE_NAME);
            }
            appContext.bindService(hbServiceIntent, hbServiceConnection, BIND_AUTO_CREATE);
        } else
        if(intent != null && intent.hasExtra("AddDevice"))
        {
            HbDeviceInfo hbDeviceInfo = new HbDeviceInfo();
            hbDeviceInfo.setDeviceName(intent.getStringExtra("DeviceName"));
            hbDeviceInfo.setDeviceMacAddress(intent.getStringExtra("DeviceMac"));
            // A missing RSSI extra becomes 0, which addToDeviceList rejects.
            hbDeviceInfo.setDeviceRssi(intent.getIntExtra("DeviceRssi", 0));
            addToDeviceList(hbDeviceInfo);
        } else
        if(intent == null || !intent.hasExtra("BluetoothEnabled"))
            if(intent != null && intent.hasExtra("StartScan"))
            {
                boolean startScan = intent.getBooleanExtra("StartScan", false);
                boolean connect = intent.getBooleanExtra("Connect", false);
                String connectedMac = intent.getStringExtra("ConnectedMac");
                // StartScan=true wins; stop-and-connect runs only when StartScan is false and
                // Connect is true, and with both false nothing happens.
                if(startScan)
                {
                    Log.d("jdoe", "Scan Hb Device");
                    scanHbDevice(true);
                } else
                if(connect)
                {
                    Log.d("jdoe", "Stop scan and try to connect the latest connected HB device.");
                    scanHbDevice(false);
                    connectHbDevice(connectedMac);
                }
            } else
            if(intent != null && intent.hasExtra("AutoConnect"))
            {
                // Defaults to 5000 ms when the sender gives no scan time.
                int scanTimeMs = intent.getIntExtra("ScanTimeMs", 5000);
                String unityObjName = intent.getStringExtra("UnityObjName");
                Log.d("AutoConnectService", "Auto connect, time=" + scanTimeMs + "ms, UnityObjName=" + unityObjName);
                autoConnectHbController(scanTimeMs, unityObjName);
            }
        return START_STICKY;
    }

    /**
     * Removes in place every entry weaker than the minRssi parameter, which shadows the field. The
     * index advances only when nothing was removed, because removal shifts later entries down,
     * e.g. [-60, -80, -70] with -65 leaves [-60].
     */
    public void removeInvalidDevice(List<HbDeviceInfo> list, int minRssi)
    {
        if(list == null)
        {
            Log.d("AutoConnectService", "List is null");
            return;
        }
        if(list.size() == 0)
        {
            Log.d("AutoConnectService", "List size is 0");
            return;
        }
        int j = 0;
        while(j < list.size()) 
            if(list.get(j).getDeviceRssi() < minRssi)
            {
                Log.d("AutoConnectService", "Remove device: " + list.get(j).getDeviceMacAddress() + " with invalid RSSI: " + list.get(j).getDeviceRssi());
                list.remove(j);
            } else
            {
                j++;
            }
    }

    public void scanHbDevice(boolean enable)
    {
        if(hbService != null)
        {
            try
            {
                hbService.scanBleDevice(enable);
            }
            catch(RemoteException remoteexception)
            {
                remoteexception.printStackTrace();
            }
        } else
        {
            Log.w("AutoConnectService", "Hb Service not binded.");
        }
    }

    /**
     * Broadcasts the state together with the caller-supplied object name so the receiver can route
     * the result.
     */
    public void sendAutoConnectStateBroadcast(String unityObjName, int autoConnectState)
    {
        Log.d("AutoConnectService", "Send AutoConnectState Broadcast.");
        Intent intent = new Intent(ACTION_HB_NOTIFY_AUTO_CONNECT_STATE);
        intent.putExtra("UnityObjName", unityObjName);
        intent.putExtra("AutoConnectState", autoConnectState);
        sendBroadcast(intent);
    }

    /**
     * Acts only if gotoSleep dropped a connection or scan. It sets needReconnect so OnBootReceiver
     * matches scan results against the stored MAC, clears the manual-disconnect flag and restarts
     * scanning. The flag is cleared even when unbound, so each sleep yields at most one reconnect
     * attempt.
     */
    public void wakeUp()
    {
        if(reconnectAfterSleep)
        {
            Log.i("AutoConnectService", "Wakeup and reconnect the controller.");
            if(hbService != null)
                try
                {
                    OnBootReceiver.needReconnect = true;
                    hbService.setDisconnectManuallyFlag(false);
                    hbService.scanBleDevice(true);
                }
                catch(RemoteException remoteexception)
                {
                    remoteexception.printStackTrace();
                }
            else
                Log.w("AutoConnectService", "Hb Service not binded.");
            reconnectAfterSleep = false;
        } else
        {
            Log.w("AutoConnectService", "Wakeup and no need to reconnect the controller.");
        }
    }
}
