/*
 * Chooses between two controller services using a caller-supplied config value and the
 * persist.pvr.sdk.trackingmode system property, which it reads by running getprop. bindService and
 * unbindService both store the config and property in public static fields. bindService stores
 * them before binding, so they are in place when HbServiceConnection passes them to the service
 * through setPlatformAbility.
 */
package com.prilevik.pvrlib.hummingbirdclient;

import android.content.Context;
import android.util.Log;

import com.prilevik.pvrlib.cvcontrollerclient.ControllerClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class UnityClient {
    public static int myconfigfile;
    public static int mysysproc;

    public UnityClient() {
    }


    /**
     * Reads the first line that getprop prints. An empty or missing line gives 0, as does an
     * IOException. A non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    public static int getSysproc() {
        String systemproc = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop persist.pvr.sdk.trackingmode");
            InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            systemproc = bufferedReader.readLine();
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (systemproc != null && !systemproc.isEmpty()) {
            return Integer.parseInt(systemproc);
        } else {
            return 0;
        }
    }

    /**
     * Returns the raw first line, which may be empty, or null if reading failed. A null name is
     * rejected before any process starts.
     */
    public static String getSysproc(String name) {
        if (name == null) {
            Log.i("UnityClient", "systemproc is null");
            return null;
        }
        String systemproc = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop "+name);
            InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            systemproc = bufferedReader.readLine();
            process.destroy();
            Log.i("UnityClient", "systemproc is "+systemproc);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return systemproc;
    }


    public static void bindService(Context context, int configfile) {
        myconfigfile = configfile;

        mysysproc = getSysproc();
        Log.i("UnityClient", "System proc = "+mysysproc+" configfile =  "+configfile);

        // Config 0 or 1 selects the HbClientActivity service, as does 3 when the property reads 1.
        // Any other value, e.g. 2, or 3 with the property at 0, binds the ControllerClient service
        // instead. The property is read again here rather than taken from mysysproc.
        if (configfile == 0 || configfile == 1  || (configfile == 3 && getSysproc() == 1)) {
            Log.i("UnityClient", "bind HBservice");
            HbClientActivity.bindHbService(context);
        } else {
            Log.i("UnityClient", "bind CVservice");
            ControllerClient.bindControllerService(context);
        }
    }

    public static void unbindService(Context context, int configfile) {
        myconfigfile = configfile;
        mysysproc = getSysproc();
        Log.i("UnityClient", "System proc = "+mysysproc+" configfile =  "+configfile);
        // Uses the same selection rule as bindService, so the service released is the one that was
        // bound, provided the config and property have not changed since.
        if (configfile == 0 || configfile == 1  || (configfile == 3 && getSysproc() == 1)) {
            Log.i("UnityClient", "unbind HBservice");
            HbClientActivity.unbindHbService(context);
        } else {
            Log.i("UnityClient", "unbind CVservice");
            ControllerClient.unbindControllerService(context);
        }
    }

    /**
     * Same selection rule as bindService, but it leaves myconfigfile and mysysproc untouched.
     */
    public static boolean isServiceExisted(Context context, int configfile) {
        boolean existed = false;
        if (configfile == 0 || configfile == 1  || (configfile == 3 && getSysproc() == 1)) {
            Log.i("UnityClient", "start HBservice");
            existed = HbClientActivity.isHbServiceExisted(context);
        } else {
            Log.i("UnityClient", "start CVservice");
            existed = ControllerClient.isControllerServiceExisted(context);
        }
        return existed;
    }

}
