package com.quasavex.picovrlib.hummingbird;

final class WorkerLoop
  implements Runnable
{
  private HummingBirdControllerService service;

  WorkerLoop(HummingBirdControllerService service)
  {
    this.service = service;
  }

  @Override
  public final void run()
  {
    // Polls every 5 ms until workerRunning is cleared.
    while (this.service.workerRunning)
    {
      try
      {
        Thread.sleep(5L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      // Sends one block at most once per pass, holding workerLock.
      for (int i = 0; ((i <= 0) & this.service.workerRunning); i++)
      {
        this.service.workerLock.lock();
        HummingBirdControllerService.sendOtaBlock(this.service);
        this.service.workerLock.unlock();
      }
      // Broadcasts the progress only when blockIndex is an exact multiple of 100.
      if (this.service.mOtaBlockState.blockIndex % 100L < 1L)
        HummingBirdControllerService.broadcastOtaProgress(this.service);
    }
  }
}
