/*
 * Adds 1000 to the service's OTA elapsedMillis on each timer run, which counts milliseconds when
 * scheduled once per second.
 */
package com.quasavex.picovrlib.hummingbird;

import java.util.TimerTask;

final class TickTask extends TimerTask
{
  private HummingBirdControllerService service;

  TickTask(HummingBirdControllerService service)
  {
    this.service = service;
  }

  @Override
  public final void run()
  {
    OtaBlockState state = this.service.mOtaBlockState;
    state.elapsedMillis = (int)(state.elapsedMillis + 1000L);
  }
}
