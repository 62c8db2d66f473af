/*
 * Exposes the controller service over AIDL. Connect, disconnect and scan calls are posted as
 * messages to the service handler, while sensor, key and version getters read native or cached
 * values on the calling thread. Many methods branch on the static deviceType, with one native call
 * set for 1 and another for 2, and return defaults when not connected. Sensor getters keep their
 * last result in service fields, so a reading taken while connected is returned again after the
 * link drops. Upgrade calls choose between the block-characteristic path and BleOTA by the same
 * device type.
 */
package com.quasavex.picovrlib.hummingbird;

import android.bluetooth.BluetoothProfile;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

final class HummingBirdBinder extends HummingBirdAIDLService$Stub {
    private HummingBirdControllerService service;

    HummingBirdBinder(HummingBirdControllerService service) {
        this.service = service;
    }

    /**
     * The static flag is set directly, not through the handler, so it takes effect before any
     * queued message runs.
     */
    public final void setDisconnectManuallyFlag(boolean disconnect) {
        HummingBirdControllerService.disconnectManually = disconnect;
    }

    public final void connectHummingBird(String macAddr) {

        // Calls made before bleReady are dropped silently, with no message queued.
        if (!HummingBirdControllerService.bleReady) {
            return;
        }
        if (service.mHandler != null) {
            Log.d("HummingBirdControllerService", "connectBleDevice remote");
            // The address travels in obj, and the handler's case 116 compares it with the current
            // device later, on the looper.
            Message msg = service.mHandler.obtainMessage();
            msg.what = 116;
            msg.obj = macAddr;

            service.mHandler.sendMessage(msg);
        }
    }


    public final void disconnectHummingBird() {


        if (service.mHandler != null) {
            Log.d("HummingBirdControllerService", "disconnectBleDevice remote");
            Message msg = service.mHandler.obtainMessage();
            msg.what = 117;

            // The flag is set when connected, then cleared when there is no adapter or GATT
            // object. It ends true only if the state is connected and both exist.
            if (service.connectionState == BluetoothProfile.STATE_CONNECTED) {
                HummingBirdControllerService.disconnectManually = true;
            }
            if (service.bluetoothAdapter == null || service.mBluetoothGatt == null) {
                HummingBirdControllerService.disconnectManually = false;
            }
            service.mHandler.sendMessage(msg);
        }
    }

    public final long getBLEVersion() {
        // Only device type 1 reports the stored version; any other type gets 0.
        if (HummingBirdControllerService.deviceType
                == 1) {
            Log.i("HummingBirdControllerService", "mHummingBirdVersion = " + service.hummingBirdVersion);
            return service.hummingBirdVersion;
        } else {
            return 0;
        }

    }

    public final String getBLEImageType() {
        return service.mHummingBirdType;
    }

    public final void resetHBSensor() {
        // Both a connected state and a matching device type are required; otherwise the call does
        // nothing.
        if (service.connectionState == BluetoothProfile.STATE_CONNECTED) {
            if (HummingBirdControllerService.deviceType
                    == 1) {
                HummingBirdControllerService.ResetHBSensor();
            } else if (HummingBirdControllerService.deviceType
                    == 2) {
                HummingBirdControllerService.ResetHBSensor2();
            }
        }
    }

    public final void scanBleDevice(boolean enable) {
        if (!HummingBirdControllerService.bleReady) {
            return;
        }
        if (service.mHandler != null) {
            Log.d("HummingBirdControllerService", "scanBleDevice remote");
            Message msg = service.mHandler.obtainMessage();
            msg.what = 113;
            // enable is autoboxed to a Boolean, which the handler's case 113 unboxes.
            msg.obj = enable;
            service.mHandler.sendMessage(msg);
        }

    }


    public final void registerCallback(IHBAIDLServiceCallback cb) {
        // A null callback is ignored rather than passed to the callback list.
        if (cb != null) {
            service.callbackList.register(cb);
        }
    }


    public final void unregisterCallback(IHBAIDLServiceCallback cb) {
        if (cb != null) {
            service.callbackList.unregister(cb);
        }
    }


    public final int getTemperature() {
        // A temperature is read only for device type 2 with connectStatus 2; every other case
        // returns 0.
        if (HummingBirdControllerService.deviceType
                == 2) {
            if (HummingBirdControllerService.connectStatus
                    == 2) {
                return HummingBirdControllerService.GetHBTemperature2();
            }
        }
        return 0;
    }


    public final float[] getHBSensorState() {
        // While connected, a fresh reading replaces the cached array. Otherwise, or when the type
        // matches neither branch, the previous array is returned unchanged.
        if (service.connectionState == BluetoothProfile.STATE_CONNECTED) {
            if (HummingBirdControllerService.deviceType
                    == 1) {
                service.sensorState = HummingBirdControllerService.GetHBSensorState();
            } else if (HummingBirdControllerService.deviceType
                    == 2) {
                service.sensorState = HummingBirdControllerService.GetHBSensorState2();
            }
        }
        // If nothing was ever read, or the native call returned null, the default array is stored
        // and returned, so this method never returns null.
        if (service.sensorState == null) {
            service.sensorState = new float[]{1.0f, 0.0f, 0.0f, 0.0f};
        }
        return service.sensorState;
    }


    public final float[] getAcceleration() {
        if (service.connectionState == BluetoothProfile.STATE_CONNECTED) {
            if (HummingBirdControllerService.deviceType
                    == 1) {
                service.acceleration = HummingBirdControllerService.GetAcceleration();
            } else if (HummingBirdControllerService.deviceType
                    == 2) {
                service.acceleration = HummingBirdControllerService.GetAccCoefficient2();
            }
        }

        // Same fallback as the sensor state, with three zeros.
        if (service.acceleration == null) {
            service.acceleration = new float[]{0.0f, 0.0f, 0.0f};
        }
        return service.acceleration;
    }


    public final float[] getAngularVelocity() {
        if (service.connectionState == BluetoothProfile.STATE_CONNECTED) {
            if (HummingBirdControllerService.deviceType
                    == 1) {
                service.angularVelocity = HummingBirdControllerService.GetAngularVelocity();
            } else if (HummingBirdControllerService.deviceType
                    == 2) {
                service.angularVelocity = HummingBirdControllerService.GetAngularVelocity2();
            }
        }

        if (service.angularVelocity == null) {
            service.angularVelocity = new float[]{0.0f, 0.0f, 0.0f};
        }
        return service.angularVelocity;
    }


    public final int[] getHBKeyEvent() {
        if (service.connectionState == BluetoothProfile.STATE_CONNECTED) {
            if (HummingBirdControllerService.deviceType
                    == 1) {
                service.keyState = HummingBirdControllerService.GetHBKeyState();
            } else if (HummingBirdControllerService.deviceType
                    == 2) {
                service.keyState = HummingBirdControllerService.GetHBKeyState2();
            }
        }

        // Index 2 is zeroed in place in the cached array when thirdKeyEnabled is false, so a
        // native array needs at least three elements; the default has eight.
        if (service.keyState != null) {
            if (!service.thirdKeyEnabled) {
                service.keyState[2] = 0;
            }
        } else {
            service.keyState = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        }

        return service.keyState;
    }


    public final int getDeviceType() {
        // The type is reported only when connectStatus is 2, otherwise 0.
        if (HummingBirdControllerService.connectStatus
                == 2) {
            return HummingBirdControllerService.deviceType;
        } else {
            return 0;
        }
    }

    public final int getConnectionState() {
        return service.connectionState;
    }


    public final int getTriggerKeyEvent() {

        // For device type 2 the cached trigger state is refreshed only while connectStatus is 2,
        // and the last value is returned otherwise; other types always get 0.
        if (HummingBirdControllerService.deviceType
                == 2) {
            if (HummingBirdControllerService.connectStatus
                    == 2) {
                service.triggerKeyState = HummingBirdControllerService.GetHBTriggerKeyState2();
            }
            return service.triggerKeyState;
        } else {
            return 0;
        }
    }

    public final String getConnectDeviceMac() {
        // Only a connected state returns the address; any other state gives null even when an
        // address is stored.
        if (service.connectionState == BluetoothProfile.STATE_CONNECTED) {
        } else {
            return null;
        }
        return service.connectedDeviceMac;
    }

    public final int getScanState() {
        return service.scanState;
    }


    public final int getServicePID() {

        Log.d("HummingBirdControllerService", "getServicePID " + service.servicePid);
        return service.servicePid;
    }


    public final String getHBServiceVersion() {
        return service.serviceVersion;
    }


    public final int getHBServiceVersionCode() {
        return service.serviceVersionCode;
    }


    public final String getControllerVersion() {
        // Default returned for types other than 1 and 2, and for type 2 until connectStatus is 2
        // and both strings are set. For type 1 with version 5 the result is "0.0,5".
        String controllerVersion = "0.0,0.0";

        if (HummingBirdControllerService.deviceType
                == 1) {
            Log.i("HummingBirdControllerService", "mHummingBirdVersion = " + service.hummingBirdVersion);
            controllerVersion = "0.0," + service.hummingBirdVersion;
        } else if (HummingBirdControllerService.deviceType
                == 2) {
            if (HummingBirdControllerService.connectStatus == 2 &&
                HummingBirdControllerService.stackVersion != null && HummingBirdControllerService.appVersion != null) {
                controllerVersion = HummingBirdControllerService.stackVersion + "," + HummingBirdControllerService.appVersion;
            }
        }
        return controllerVersion;
    }




    public final int getHbHandness() {

        // Settings.Global.getInt returns the default -1 when the setting is absent.
        return Settings.Global.getInt(service.getContentResolver(), "pvr_handness", -1);
    }



    public final void setBootReconnect() {
        // The request is ignored while connected or connecting.
        if (service.connectionState != BluetoothProfile.STATE_CONNECTED && service.connectionState != BluetoothProfile.STATE_CONNECTING) {
            service.setToReconnect();
        }
    }


    public final boolean startUpgrade() {
        if (HummingBirdControllerService.deviceType
                == 1) {
            // Type 1 needs no upgrade running and a block characteristic found during discovery.
            // The method returns true as soon as the message is queued with a 10 second delay,
            // before anything has started.
            if (!service.otaRunning && HummingBirdControllerService.mCharBlock != null) {
                // the handler starts the upgrade on message 120
                service.mHandler.sendEmptyMessageDelayed(120, 10000);
                return true;
            } else {
                Log.e("HummingBirdControllerService", "OTA is running or mCharBlock is null");
                return false;
            }
        } else if (HummingBirdControllerService.deviceType
                == 2) {
            // Type 2 starts BleOTA directly, but only when connected and not already programming.
            if (HummingBirdControllerService.connectStatus == 2
                && !BleOTA.mProgramming) {
                BleOTA.startOTA();
                Log.i("HummingBirdControllerService", "startUpgrade true");
                return true;
            } else {
                Log.i("HummingBirdControllerService", "startUpgrade false");
                return false;
            }
        }
        // Any other device type gets false.
        return false;
    }


    public final boolean stopUpgrade() {
        if (HummingBirdControllerService.deviceType
                == 1) {
            service.stopOtaUpgrade();
        } else if (HummingBirdControllerService.deviceType
                == 2) {
            BleOTA.stopProgramming();
        }
        // True is returned for every device type, including types where nothing is stopped.
        return true;
    }


    public final void setBinPath(String binPath, boolean softVersion) {
        if (HummingBirdControllerService.deviceType
                == 1) {
            // For type 1 the path and flag are stored on the service, then passed on from those
            // fields; type 2 hands only the path to BleOTA and ignores softVersion.
            service.binPath = binPath;
            service.softVersion = softVersion;
            service.setMtuAddUseBlockBin(service.binPath, service.softVersion);
        } else if (HummingBirdControllerService.deviceType
                == 2) {
            BleOTA.setFilePath(binPath);
        }

    }


    public final String getFileImageType() {

        // fileImageHeader and its imageType must already be set, as no null check is made.
        return service.fileImageHeader.imageType.toString();
    }

    public final long getFileVersion() {
        // A signed shift right by one halves the stored version and drops the low bit: 10 and 11
        // both give 5.
        return (service.fileImageHeader.version>>1);
    }


    public final void setPlatformType(int platformType) {

    }


    public final void setPlatformAbility(int type, int ability) {

    }

}
