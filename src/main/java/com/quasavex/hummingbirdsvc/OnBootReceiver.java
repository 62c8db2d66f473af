/*
 * Turns system and controller-service broadcasts into start intents for AutoConnectService and
 * keeps static flags shared with it. Boot starts the controller service and loads any stored MAC,
 * and the service-created broadcast makes AutoConnectService bind. A disconnect or timeout starts
 * a scan in reconnect mode, and each scan result is either turned into a direct connect request or
 * forwarded as AddDevice. A connected event stores the MAC in preferences and clears the flags.
 * The state is static because a new receiver instance handles each broadcast, so it lasts only as
 * long as the process.
 */
package com.quasavex.hummingbirdsvc;

import android.bluetooth.BluetoothAdapter;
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

    /**
     * Set on an unrequested disconnect or timeout and by AutoConnectService.wakeUp, and cleared on
     * connect; while true, scan results are matched only against the stored MAC.
     */
    static boolean needReconnect;
    /**
     * Set by the boot-reconnect broadcast when a stored MAC exists, and cleared on connect and
     * when a blocking auto-connect starts.
     */
    static boolean connectSharedDevice;
    /**
     * Holds the MAC of the reconnect request just sent, so repeated sightings of that MAC do not
     * send duplicate connect requests.
     */
    static String lastReconnectMac = "";
    /**
     * Bluetooth-on events are acted on only after boot has completed in this process.
     */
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

    /**
     * Each branch compares getAction() directly, so the broadcast must carry an action.
     */
    public void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
        {
            Log.i("HbServiceReceiver", "BOOT_COMPLETED received, start HummingBirdControllerService....");
            Log.i("HbServiceReceiver", "HB Service Version = 2.7.0.24");
            bootCompleted = true;
            Intent serviceIntent = new Intent(context, HummingBirdControllerService.class);
            context.startService(serviceIntent);
            SharedPreferences sharedpreferences = context.getSharedPreferences("HbServiceData", Context.MODE_PRIVATE);
            String storedMac = sharedpreferences.getString("ConnectedMacAddress", "NA");
            // "NA" is the default for an absent key, so only a stored address arms shared-device
            // mode.
            if(!storedMac.equals("NA"))
            {
                Log.d("HbServiceReceiver", "SharedPreferences  mac = " + storedMac);
                sharedMacAddress = storedMac;
                hasSharedMac = true;
            }
        } else
        if(intent.getAction().equals("com.quasavex.hummingbird.service.picobroadcast.created"))
        {
            Log.i("HbServiceReceiver", "HB Service created, start AutoConnect Service.");
            Intent autoConnectIntent = new Intent(context, AutoConnectService.class);
            autoConnectIntent.putExtra("AutoStart", true);
            context.startService(autoConnectIntent);
        } else
        if(intent.getAction().equals("com.quasavex.wing.ble.lark2.broadcast.device.info"))
        {
            Log.i("HbServiceReceiver", "HB Controller scanned.needReconnect = " + needReconnect);
            if(!needReconnect)
            {
                String deviceMac = intent.getStringExtra("DeviceMac");
                String deviceName = intent.getStringExtra("DeviceName");
                int deviceRssi = intent.getIntExtra("DeviceRssi", 0);
                // In shared-device mode only the stored MAC leads to a connect request; every
                // other scan result is ignored rather than added to the list.
                if(connectSharedDevice)
                {
                    Log.d("HbServiceReceiver", "connect  mShared device ");
                    if(deviceMac.equals(sharedMacAddress))
                    {
                        Intent connectIntent = new Intent(context, AutoConnectService.class);
                        connectIntent.putExtra("StartScan", false);
                        connectIntent.putExtra("Connect", true);
                        connectIntent.putExtra("ConnectedMac", sharedMacAddress);
                        context.startService(connectIntent);
                    }
                } else
                {
                    Intent addDeviceIntent = new Intent(context, AutoConnectService.class);
                    addDeviceIntent.putExtra("AddDevice", true);
                    addDeviceIntent.putExtra("DeviceName", deviceName);
                    addDeviceIntent.putExtra("DeviceMac", deviceMac);
                    addDeviceIntent.putExtra("DeviceRssi", deviceRssi);
                    context.startService(addDeviceIntent);
                }
            } else
            {
                String deviceMac = intent.getStringExtra("DeviceMac");
                SharedPreferences sharedpreferences = context.getSharedPreferences("HbServiceData", Context.MODE_PRIVATE);
                String storedMac = sharedpreferences.getString("ConnectedMacAddress", "NA");
                // Reconnect mode connects only to the last connected MAC read from preferences;
                // other controllers are ignored.
                if(deviceMac.equals(storedMac))
                {
                    Log.d("HbServiceReceiver", "Last connected MAC address is " + storedMac);
                    // A timer task is scheduled 500 ms after each request is sent.
                    if(!lastReconnectMac.equals(deviceMac))
                    {
                        lastReconnectMac = deviceMac;
                        Intent connectIntent = new Intent(context, AutoConnectService.class);
                        connectIntent.putExtra("StartScan", false);
                        connectIntent.putExtra("Connect", true);
                        connectIntent.putExtra("ConnectedMac", storedMac);
                        context.startService(connectIntent);
                        (new Timer()).schedule(new ClearMacAddressTask(this), 500L);
                    }
                }
            }
        } else
        if(intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED") && BluetoothAdapter.STATE_ON == intent.getIntExtra("android.bluetooth.adapter.extra.STATE", BluetoothAdapter.STATE_OFF) && bootCompleted)
        {
            // Reached only for STATE_ON; a missing state extra defaults to STATE_OFF and is
            // ignored. AutoConnectService takes no action on the BluetoothEnabled extra.
            Log.i("HbServiceReceiver", "BluetoothAdapter enabled.");
            Intent enabledIntent = new Intent(context, AutoConnectService.class);
            enabledIntent.putExtra("BluetoothEnabled", true);
            context.startService(enabledIntent);
        } else
        if((intent.getAction().equals("com.quasavex.wing.ble.picobroadcast.disconnected") && !intent.getBooleanExtra("isDisconnectManually", false)) || intent.getAction().equals("com.quasavex.wing.bluetooth.ble.broadcast.timeout"))
        {
            if(intent.getAction().equals("com.quasavex.wing.ble.picobroadcast.disconnected"))
                Log.d("HbServiceReceiver", "Controller disconnected, begin to scan...");
            else
            if(intent.getAction().equals("com.quasavex.wing.bluetooth.ble.broadcast.timeout"))
                Log.d("HbServiceReceiver", "Controller connect timeout, begin to scan...");
            // Disconnects flagged as manual are excluded by the condition above, so only
            // unrequested drops and timeouts start a reconnect scan.
            needReconnect = true;
            Intent scanIntent = new Intent(context, AutoConnectService.class);
            scanIntent.putExtra("StartScan", true);
            context.startService(scanIntent);
        } else
        if(intent.getAction().equals("com.quasavex.wing.ble.picobroadcast.connected"))
        {
            String connectedMac = intent.getStringExtra("connected_device_mac");
            android.content.SharedPreferences.Editor editor = context.getSharedPreferences("HbServiceData", Context.MODE_PRIVATE).edit();
            editor.putString("ConnectedMacAddress", connectedMac);
            // commit writes synchronously, so the MAC is persisted before the reconnect and
            // shared-device flags are cleared.
            editor.commit();
            Log.d("HbServiceReceiver", "Connected mac address stored, " + connectedMac);
            needReconnect = false;
            connectSharedDevice = false;
            hasSharedMac = false;
        } else
        if(intent.getAction().equals("com.quasavex.wing.ble.lark2.broadcast.boot.reconnect"))
        {
            Log.d("HbServiceReceiver", " receiver  ACION_BLE_BOOT_RECONNECT");
            // Without a MAC loaded at boot there is nothing to reconnect to, so no scan is
            // started.
            if(hasSharedMac)
            {
                connectSharedDevice = true;
                Intent scanIntent = new Intent(context, AutoConnectService.class);
                scanIntent.putExtra("StartScan", true);
                context.startService(scanIntent);
            } else
            {
                Log.d("HbServiceReceiver", "has not shared mac address ");
            }
        }
    }
}
