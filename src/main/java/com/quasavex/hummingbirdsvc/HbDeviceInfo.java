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

    public void setDeviceMacAddress(String s)
    {
        deviceMacAddress = s;
    }

    public void setDeviceName(String s)
    {
        deviceName = s;
    }

    public void setDeviceRssi(int i)
    {
        deviceRssi = i;
    }

    public void setScanCount(int i)
    {
        scanCount = i;
    }

    public void setSumDeviceRssi(int i)
    {
        sumDeviceRssi = i;
    }

    public void updateExistDeviceRssi(HbDeviceInfo hbDeviceInfo)
    {
        if(hbDeviceInfo.getDeviceMacAddress().equals(deviceMacAddress))
        {
            scanCount = 1 + scanCount;
            sumDeviceRssi = sumDeviceRssi + hbDeviceInfo.getDeviceRssi();
            if(scanCount != 0)
                deviceRssi = sumDeviceRssi / scanCount;
        } else
        {
            Log.w(tag, "Not the same MAC address.");
        }
    }
}
