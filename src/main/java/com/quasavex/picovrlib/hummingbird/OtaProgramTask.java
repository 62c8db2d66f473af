/*
 * While BleOTA.mProgramming stays set, polls every 10 ms. Once the first block has arrived, it
 * sends up to four blocks per poll under progLock and sleeps idleThreshold ms after each.
 */
package com.quasavex.picovrlib.hummingbird;

final class OtaProgramTask
  implements Runnable
{
  @Override
  public final void run()
  {
    while (BleOTA.mProgramming)
    {
      try
      {
        Thread.sleep(10L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      int i = 0;
      while ((i < 4) & BleOTA.mProgramming && BleOTA.firstBlockReceived)
      {
        BleOTA.progLock.lock();
        BleOTA.sendNextBlock();
        BleOTA.progLock.unlock();
        i++;
        // Each block lowers idleThreshold by one toward defaultIdleThreshold but never below it.
        if (BleOTA.idleThreshold > BleOTA.defaultIdleThreshold)
          BleOTA.idleThreshold = (-1 + BleOTA.idleThreshold);
        try
        {
          Thread.sleep(BleOTA.idleThreshold);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
}
