/*
 * Holds one scanned controller's name, MAC and RSSI, plus a sighting count and RSSI sum so that
 * repeated sightings of the same MAC average into deviceRssi.
 */
package com.quasavex.hummingbirdsvc;

import android.util.Log;

public class HbDeviceInfo
{

    private String tag;
    private String deviceName;
    private String deviceMacAddress;
    private int deviceRssi;
    private int scanCount;
    private int sumDeviceRssi;

    public HbDeviceInfo()
    {
        tag = "HbDeviceInfo";
    }

    public String getDeviceMacAddress()
    {
        return deviceMacAddress;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public int getDeviceRssi()
    {
        return deviceRssi;
    }

    public int getScanCount()
    {
        return scanCount;
    }

    public int getSumDeviceRssi()
    {
        return sumDeviceRssi;
    }

    public void setDeviceMacAddress(String deviceMacAddress)
    {
        this.deviceMacAddress = deviceMacAddress;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    public void setDeviceRssi(int deviceRssi)
    {
        this.deviceRssi = deviceRssi;
    }

    public void setScanCount(int scanCount)
    {
        this.scanCount = scanCount;
    }

    public void setSumDeviceRssi(int sumDeviceRssi)
    {
        this.sumDeviceRssi = sumDeviceRssi;
    }

    /**
     * Merges a new sighting only when the MAC matches. The count and sum grow, and the RSSI
     * becomes their integer quotient, truncated toward zero. For example a sum of -131 over 2
     * gives -65.
     */
    public void updateExistDeviceRssi(HbDeviceInfo hbDeviceInfo)
    {
        if(hbDeviceInfo.getDeviceMacAddress().equals(deviceMacAddress))
        {
            scanCount = 1 + scanCount;
            sumDeviceRssi = sumDeviceRssi + hbDeviceInfo.getDeviceRssi();
            // Always true after the increment unless the count overflows, but it keeps the
            // division from ever running with a zero divisor.
            if(scanCount != 0)
                deviceRssi = sumDeviceRssi / scanCount;
        } else
        {
            Log.w(tag, "Not the same MAC address.");
        }
    }
}
