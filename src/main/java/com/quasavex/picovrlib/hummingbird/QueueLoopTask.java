/*
 * Polls the service's request queue every 500 ms while the static queueRunning flag is true.
 * Clearing the flag ends the loop after the current sleep, and an interrupted sleep is printed and
 * ignored.
 */
package com.quasavex.picovrlib.hummingbird;

final class QueueLoopTask implements Runnable {
    private HummingBirdControllerService service;

    QueueLoopTask(HummingBirdControllerService service) {
        this.service = service;
    }

    public final void run() {
        while (HummingBirdControllerService.queueRunning) {
            service.processRequestQueue();
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
