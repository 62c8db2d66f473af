/*
 * Runnable that calls the service's stopOtaUpgrade, so the stop can be posted to a thread or
 * handler.
 */
package com.quasavex.picovrlib.hummingbird;

final class StopUpgradeTask implements Runnable {
    private HummingBirdControllerService service;

    StopUpgradeTask(HummingBirdControllerService service) {
        this.service = service;
    }
    public final void run() {
        service.stopOtaUpgrade();
    }
}
