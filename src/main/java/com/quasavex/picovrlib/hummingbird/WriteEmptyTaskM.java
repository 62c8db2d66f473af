/*
 * Runnable that sends an empty command array through the holder's service writeCommand each time
 * it runs.
 */
package com.quasavex.picovrlib.hummingbird;

final class WriteEmptyTaskM implements Runnable {
    private HummingBirdGattCallback holder;

    WriteEmptyTaskM(HummingBirdGattCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.service.writeCommand(new byte[]{});
    }
}
