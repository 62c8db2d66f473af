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
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_SCANING = 1;
    public static final int STATE_SCAN_STOPED = 0;
    public static final String TAG = "AutoConnectService";
    static int unsetValue = -1;
    static int modeResume = 0;
    static int modeOne = 1;
    static int modeTwo = 2;
    static int modeThree = 3;
    static int modeFour = 4;
    private static boolean reconnectAfterSleep = false;
    private static int unusedCounter = 0;
    private static boolean unusedFlag = false;
    private static boolean autoConnectOnBoot = true;
    public List<HbDeviceInfo> mScannedHbDeviceList;
    String lastConnectedMac;
    String factoryDefaultMac;
    int nearRssi;
    int minRssi;
    HummingBirdAIDLService hbService;
    Handler handler;
    private Context appContext;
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
        appContext = this;
        handler = null;
        screenReceiver = new ScreenStateReceiver(this);
        hbServiceConnection = new HbServiceConnection(this);
    }

    public int addToDeviceList(HbDeviceInfo hbDeviceInfo)
    {
        if(mScannedHbDeviceList == null || hbDeviceInfo == null)
            return -1;
        if(hbDeviceInfo.getDeviceRssi() >= 0)
            return -1;
        if(-1 == isContained(hbDeviceInfo, mScannedHbDeviceList))
        {
            hbDeviceInfo.setScanCount(1);
            hbDeviceInfo.setSumDeviceRssi(hbDeviceInfo.getDeviceRssi());
            Log.d("AutoConnectService", (new StringBuilder()).append("   Add device: MAC=").append(hbDeviceInfo.getDeviceMacAddress()).append(", RSSI=").append(hbDeviceInfo.getDeviceRssi()).toString());
            mScannedHbDeviceList.add(hbDeviceInfo);
        } else
        {
            int i = isContained(hbDeviceInfo, mScannedHbDeviceList);
            ((HbDeviceInfo)mScannedHbDeviceList.get(i)).updateExistDeviceRssi(hbDeviceInfo);
            Log.d("AutoConnectService", (new StringBuilder()).append("Update device: MAC=").append(((HbDeviceInfo)mScannedHbDeviceList.get(i)).getDeviceMacAddress()).append(", RSSI=").append(((HbDeviceInfo)mScannedHbDeviceList.get(i)).getDeviceRssi()).toString());
        }
        return 0;
    }

    public int autoConnectHbController()
    {
        if(mScannedHbDeviceList == null)
        {
            Log.d("AutoConnectService", "Device List is null");
            mScannedHbDeviceList = new ArrayList();
        }
        mScannedHbDeviceList.clear();
        SharedPreferences sharedpreferences = getSharedPreferences("HbServiceData", 0);
        lastConnectedMac = sharedpreferences.getString("ConnectedMacAddress", "NA");
        if(hbService != null)
        {
            try
            {
                OnBootReceiver.connectSharedDevice = false;
                hbService.scanBleDevice(true);
            }
            catch(RemoteException remoteexception1)
            {
                remoteexception1.printStackTrace();
            }
            SystemClock.sleep(scanDurationMs);
            try
            {
                hbService.scanBleDevice(false);
            }
            catch(RemoteException remoteexception)
            {
                remoteexception.printStackTrace();
            }
            String s = null;
            String s1 = null;
            for(int i = 0; i < mScannedHbDeviceList.size(); i++)
            {
                Log.d("AutoConnectService", (new StringBuilder()).append("Scanned Device #").append(i).append(": Name=").append(((HbDeviceInfo)mScannedHbDeviceList.get(i)).getDeviceName()).append(",MAC=").append(((HbDeviceInfo)mScannedHbDeviceList.get(i)).getDeviceMacAddress()).append(",RSSI=").append(((HbDeviceInfo)mScannedHbDeviceList.get(i)).getDeviceRssi()).toString());
                if(((HbDeviceInfo)mScannedHbDeviceList.get(i)).getDeviceMacAddress().equals(lastConnectedMac))
                    s1 = ((HbDeviceInfo)mScannedHbDeviceList.get(i)).getDeviceMacAddress();
                else
                if(((HbDeviceInfo)mScannedHbDeviceList.get(i)).getDeviceMacAddress().equals(factoryDefaultMac))
                    s = ((HbDeviceInfo)mScannedHbDeviceList.get(i)).getDeviceMacAddress();
            }

            if(s1 != null)
            {
                try
                {
                    hbService.connectHummingBird(s1);
                }
                catch(RemoteException remoteexception5)
                {
                    remoteexception5.printStackTrace();
                    return -1;
                }
                Log.d("AutoConnectService", "Connect the last connected device.");
                return 0;
            }
            if(s != null)
            {
                try
                {
                    hbService.connectHummingBird(s);
                }
                catch(RemoteException remoteexception4)
                {
                    remoteexception4.printStackTrace();
                    return -1;
                }
                Log.d("AutoConnectService", "Connect the factory default device.");
                return 0;
            }
            if(mScannedHbDeviceList.size() == 1 && ((HbDeviceInfo)mScannedHbDeviceList.get(0)).getDeviceRssi() > minRssi && ((HbDeviceInfo)mScannedHbDeviceList.get(0)).getDeviceRssi() < 0)
            {
                try
                {
                    hbService.connectHummingBird(((HbDeviceInfo)mScannedHbDeviceList.get(0)).getDeviceMacAddress());
                }
                catch(RemoteException remoteexception3)
                {
                    remoteexception3.printStackTrace();
                    return -1;
                }
                Log.d("AutoConnectService", "Only one device available, connect it.");
                return 0;
            }
        } else
        {
            String s2 = "HbService is null";
            Log.d("AutoConnectService", s2);
            return -1;
        }
        Log.d("AutoConnectService", "No device was connected automaticly.");
        return -1;
    }

    public void autoConnectHbController(int i, String s)
    {
        Log.d("AutoConnectService", "Auto connect Hb controller begin");
        if(mScannedHbDeviceList == null)
        {
            Log.d("AutoConnectService", "Device List is null");
            mScannedHbDeviceList = new ArrayList();
        }
        mScannedHbDeviceList.clear();
        (new AutoConnectThread(this, i, s)).start();
    }

    public void connectHbDevice(String s)
    {
        if(hbService != null)
            try
            {
                hbService.connectHummingBird(s);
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

    public int getPsensorSleepDelay()
    {
        try
        {
            BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("getprop persist.psensor.sleep.delay").getInputStream()));
            String s = bufferedreader.readLine();
            bufferedreader.close();
            Log.d("AutoConnectService", (new StringBuilder()).append("persist.psensor.sleep.delay = ").append(s).toString());
            if(s != null && !s.isEmpty())
            {
                Log.d("AutoConnectService", "persist.psensor.sleep.delay is not null");
                try
                {
                    int i = Integer.parseInt(s);
                    return i;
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

    public void gotoSleep()
    {
        Log.i("AutoConnectService", "gotoSleep.");
        int i = 0;
        int j = 0;
        if(hbService != null)
        {
            try
            {
                i = hbService.getConnectionState();
                j = hbService.getScanState();
            }
            catch(RemoteException remoteexception)
            {
                remoteexception.printStackTrace();
            }
        } else
        {
            Log.w("AutoConnectService", "gotoSleep1, Hb Service not binded.");
        }
        if(i != 0)
        {
            reconnectAfterSleep = true;
            if(hbService != null)
            {
                try
                {
                    Log.i("AutoConnectService", "Go to sleep and disconnect Hb controller.");
                    hbService.disconnectHummingBird();
                }
                catch(RemoteException remoteexception2)
                {
                    remoteexception2.printStackTrace();
                }
            } else
            {
                Log.w("AutoConnectService", "gotoSleep2,Hb Service not binded.");
            }
        }
        if(j == 1)
        {
            reconnectAfterSleep = true;
            if(hbService != null)
            {
                try
                {
                    Log.i("AutoConnectService", "Go to sleep and disconnect Hb controller.");
                    hbService.scanBleDevice(false);
                }
                catch(RemoteException remoteexception1)
                {
                    remoteexception1.printStackTrace();
                }
            } else
            {
                Log.w("AutoConnectService", "Hb Service not binded.");
            }
        }
    }

    public int isContained(HbDeviceInfo hbDeviceInfo, List list)
    {
        if(list != null)
        {
            if(list.size() == 0)
                return -1;
            for(int i = 0; i < list.size(); i++)
                if(((HbDeviceInfo)list.get(i)).getDeviceMacAddress().equals(hbDeviceInfo.getDeviceMacAddress()))
                    return i;

        }
        return -1;
    }

    public IBinder onBind(Intent intent)
    {
        return null;
    }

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

    public int onStartCommand(Intent intent, int i, int j)
    {
        if(intent == null || intent.hasExtra("AutoStart"))
        {
            if(intent == null)
                Log.i("AutoConnectService", "Null intent received.");
            Intent intent1;
            if(!HbClientActivity.isHbServiceExisted(appContext))
            {
                Log.i("AutoConnectService", "Hb Service not exist, bind to INTERNAL service.");
                intent1 = new Intent(appContext, HummingBirdControllerService.class);
            } else
            {
                Log.i("AutoConnectService", "Hb Service exists, bind to EXTERNAL service.");
                intent1 = new Intent("com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService");
                intent1.setPackage("com.quasavex.hummingbirdsvc");
            }
            appContext.bindService(intent1, hbServiceConnection, 1);
        } else
        if(intent != null && intent.hasExtra("AddDevice"))
        {
            String s = intent.getStringExtra("DeviceName");
            String s1 = intent.getStringExtra("DeviceMac");
            int k = intent.getIntExtra("DeviceRssi", 0);
            HbDeviceInfo hbdeviceinfo = new HbDeviceInfo();
            hbdeviceinfo.setDeviceName(s);
            hbdeviceinfo.setDeviceMacAddress(s1);
            hbdeviceinfo.setDeviceRssi(k);
            addToDeviceList(hbdeviceinfo);
        } else
        if(intent == null || !intent.hasExtra("BluetoothEnabled"))
            if(intent != null && intent.hasExtra("StartScan"))
            {
                boolean flag = intent.getBooleanExtra("StartScan", false);
                boolean flag1 = intent.getBooleanExtra("Connect", false);
                String s2 = intent.getStringExtra("ConnectedMac");
                if(flag)
                {
                    Log.d("jdoe", "Scan Hb Device");
                    scanHbDevice(true);
                } else
                if(flag1)
                {
                    Log.d("jdoe", "Stop scan and try to connect the latest connected HB device.");
                    scanHbDevice(false);
                    connectHbDevice(s2);
                }
            } else
            if(intent != null && intent.hasExtra("AutoConnect"))
            {
                int l = intent.getIntExtra("ScanTimeMs", 5000);
                String s3 = intent.getStringExtra("UnityObjName");
                Log.d("AutoConnectService", (new StringBuilder()).append("Auto connect, time=").append(l).append("ms, UnityObjName=").append(s3).toString());
                autoConnectHbController(l, s3);
            }
        return 1;
    }

    public void removeInvalidDevice(List list, int i)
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
            if(((HbDeviceInfo)list.get(j)).getDeviceRssi() < i)
            {
                Log.d("AutoConnectService", (new StringBuilder()).append("Remove device: ").append(((HbDeviceInfo)list.get(j)).getDeviceMacAddress()).append(" with invalid RSSI: ").append(((HbDeviceInfo)list.get(j)).getDeviceRssi()).toString());
                list.remove(j);
            } else
            {
                j++;
            }
    }

    public void scanHbDevice(boolean flag)
    {
        if(hbService != null)
        {
            try
            {
                hbService.scanBleDevice(flag);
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

    public void sendAutoConnectStateBroadcast(String s, int i)
    {
        Log.d("AutoConnectService", "Send AutoConnectState Broadcast.");
        Intent intent = new Intent("com.quasavex.hummingbird.notifyAutoConnectState");
        intent.putExtra("UnityObjName", s);
        intent.putExtra("AutoConnectState", i);
        sendBroadcast(intent);
    }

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
