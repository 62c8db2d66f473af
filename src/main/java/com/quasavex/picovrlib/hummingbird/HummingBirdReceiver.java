/*
 * Turns three broadcasts into service actions. Two device-found actions connect the service to the
 * MAC address in the extra, and a switch action sets the static hummingBirdEnabled flag. The two
 * device actions need opposite useHummingBird values, so for a given setting at most one of them
 * can start a connection.
 */
package com.quasavex.picovrlib.hummingbird;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class HummingBirdReceiver extends BroadcastReceiver
{
  private HummingBirdControllerService service;

  HummingBirdReceiver(HummingBirdControllerService service)
  {
    this.service = service;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // A broadcast without an action is dropped here, which also keeps the equals calls below from
    // running on null.
    if (intent.getAction() == null)
      return;
    if (intent.getAction().equals("com.quasavex.picovrlib.ble.broadcast.deviceready"))
    {
      // Connects only while the service is disconnected, and only for the matching device kind.
      if ((this.service.connectionState == BluetoothProfile.STATE_DISCONNECTED) && (intent != null))
      {
        String macAddr = intent.getStringExtra("DeviceMacAddr");
        Log.d("HummingBirdControllerService", "DeviceMacAddr = " + macAddr);
        if ((macAddr != null) && (this.service.useHummingBird))
          this.service.connect(macAddr);
        return;
      }
    }
    else if (intent.getAction().equals("com.quasavex.picovrlib.ble.wing.device"))
    {
      // Mirrors the branch above but connects only when useHummingBird is false.
      if ((this.service.connectionState == BluetoothProfile.STATE_DISCONNECTED) && (intent != null))
      {
        String macAddr = intent.getStringExtra("DeviceMacAddr");
        Log.d("HummingBirdControllerService", "DeviceMacAddr = " + macAddr);
        if ((macAddr != null) && (!this.service.useHummingBird))
          this.service.connect(macAddr);
        return;
      }
    }
    else if (intent.getAction().equals("quasavex.intent.action.hummingbirdState"))
    {
      // A missing extra defaults to 1, so only an explicit 0 disables; any other value, for
      // example 2, enables.
      int state = intent.getIntExtra("state", 1);
      Log.d("HummingBirdControllerService", "swichStateBroadcast = " + state);
      if (state == 0)
      {
        HummingBirdControllerService.hummingBirdEnabled = false;
        return;
      }
      HummingBirdControllerService.hummingBirdEnabled = true;
    }
  }
}
