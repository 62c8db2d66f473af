package com.quasavex.picovrlib.hummingbird;

/**
 * Clears queueRunning about ten seconds after it starts; an interrupt clears it early.
 */
final class QueueTimeoutTask
  implements Runnable
{
  QueueTimeoutTask(HummingBirdControllerService service)
  {
  }

  @Override
  public final void run()
  {
    try
    {
      Thread.sleep(10000L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    HummingBirdControllerService.queueRunning = false;
  }
}
