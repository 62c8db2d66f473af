package com.quasavex.hummingbirdsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.quasavex.picovrlib.hummingbird.HummingBirdControllerService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;

public class OnBootReceiver extends BroadcastReceiver
{

    static boolean needReconnect;
    static boolean connectSharedDevice;
    static String lastReconnectMac = "";
    private static boolean bootCompleted;
    private static String sharedMacAddress;
    private static boolean hasSharedMac;

    public OnBootReceiver()
    {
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

    public void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
        {
            Log.i("HbServiceReceiver", "BOOT_COMPLETED received, start HummingBirdControllerService....");
            Log.i("HbServiceReceiver", "HB Service Version = 2.7.0.24");
            bootCompleted = true;
            Intent intent1 = new Intent(context, HummingBirdControllerService.class);
            context.startService(intent1);
            SharedPreferences sharedpreferences1 = context.getSharedPreferences("HbServiceData", 0);
            String s5 = sharedpreferences1.getString("ConnectedMacAddress", "NA");
            if(!s5.equals("NA"))
            {
                Log.d("HbServiceReceiver", (new StringBuilder()).append("SharedPreferences  mac = ").append(s5).toString());
                sharedMacAddress = s5;
                hasSharedMac = true;
            }
        } else
        if(intent.getAction().equals("com.quasavex.hummingbird.service.picobroadcast.created"))
        {
            Log.i("HbServiceReceiver", "HB Service created, start AutoConnect Service.");
            Intent intent2 = new Intent(context, AutoConnectService.class);
            intent2.putExtra("AutoStart", true);
            context.startService(intent2);
        } else
        if(intent.getAction().equals("com.quasavex.wing.ble.lark2.broadcast.device.info"))
        {
            Log.i("HbServiceReceiver", (new StringBuilder()).append("HB Controller scanned.needReconnect = ").append(needReconnect).toString());
            if(!needReconnect)
            {
                String s3 = intent.getStringExtra("DeviceMac");
                String s4 = intent.getStringExtra("DeviceName");
                int i1 = intent.getIntExtra("DeviceRssi", 0);
                if(connectSharedDevice)
                {
                    Log.d("HbServiceReceiver", (new StringBuilder()).append("connect ").append(" mShared device ").toString());
                    if(s3.equals(sharedMacAddress))
                    {
                        Intent intent5 = new Intent(context, AutoConnectService.class);
                        intent5.putExtra("StartScan", false);
                        intent5.putExtra("Connect", true);
                        intent5.putExtra("ConnectedMac", sharedMacAddress);
                        context.startService(intent5);
                    }
                } else
                {
                    Intent intent4 = new Intent(context, AutoConnectService.class);
                    intent4.putExtra("AddDevice", true);
                    intent4.putExtra("DeviceName", s4);
                    intent4.putExtra("DeviceMac", s3);
                    intent4.putExtra("DeviceRssi", i1);
                    context.startService(intent4);
                }
            } else
            {
                String s = intent.getStringExtra("DeviceMac");
                SharedPreferences sharedpreferences = context.getSharedPreferences("HbServiceData", 0);
                String s2 = sharedpreferences.getString("ConnectedMacAddress", "NA");
                if(s.equals(s2))
                {
                    Log.d("HbServiceReceiver", (new StringBuilder()).append("Last connected MAC address is ").append(s2).toString());
                    if(!lastReconnectMac.equals(s))
                    {
                        lastReconnectMac = s;
                        Intent intent1 = new Intent(context, AutoConnectService.class);
                        intent1.putExtra("StartScan", false);
                        intent1.putExtra("Connect", true);
                        intent1.putExtra("ConnectedMac", s2);
                        context.startService(intent1);
                        (new Timer()).schedule(new ClearMacAddressTask(this), 500L);
                    }
                }
            }
        } else
        if(intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED") && 12 == intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 10) && bootCompleted)
        {
            Log.i("HbServiceReceiver", "BluetoothAdapter enabled.");
            Intent intent3 = new Intent(context, AutoConnectService.class);
            intent3.putExtra("BluetoothEnabled", true);
            context.startService(intent3);
        } else
        if((intent.getAction().equals("com.quasavex.wing.ble.picobroadcast.disconnected") && !intent.getBooleanExtra("isDisconnectManually", false)) || intent.getAction().equals("com.quasavex.wing.bluetooth.ble.broadcast.timeout"))
        {
            if(intent.getAction().equals("com.quasavex.wing.ble.picobroadcast.disconnected"))
                Log.d("HbServiceReceiver", "Controller disconnected, begin to scan...");
            else
            if(intent.getAction().equals("com.quasavex.wing.bluetooth.ble.broadcast.timeout"))
                Log.d("HbServiceReceiver", "Controller connect timeout, begin to scan...");
            needReconnect = true;
            Intent intent6 = new Intent(context, AutoConnectService.class);
            intent6.putExtra("StartScan", true);
            context.startService(intent6);
        } else
        if(intent.getAction().equals("com.quasavex.wing.ble.picobroadcast.connected"))
        {
            String s1 = intent.getStringExtra("connected_device_mac");
            android.content.SharedPreferences.Editor editor = context.getSharedPreferences("HbServiceData", 0).edit();
            editor.putString("ConnectedMacAddress", s1);
            editor.commit();
            Log.d("HbServiceReceiver", (new StringBuilder()).append("Connected mac address stored, ").append(s1).toString());
            needReconnect = false;
            connectSharedDevice = false;
            hasSharedMac = false;
        } else
        if(intent.getAction().equals("com.quasavex.wing.ble.lark2.broadcast.boot.reconnect"))
        {
            Log.d("HbServiceReceiver", " receiver  ACION_BLE_BOOT_RECONNECT");
            if(hasSharedMac)
            {
                connectSharedDevice = true;
                Intent intent7 = new Intent(context, AutoConnectService.class);
                intent7.putExtra("StartScan", true);
                context.startService(intent7);
            } else
            {
                Log.d("HbServiceReceiver", "has not shared mac address ");
            }
        }
    }
}
