/*
 * Runnable that writes an empty command array through the service reached via the holder, on each
 * run.
 */
package com.quasavex.picovrlib.hummingbird;

final class WriteEmptyTaskW implements Runnable {
    private HummingBirdGattCallback holder;

    WriteEmptyTaskW(HummingBirdGattCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.service.writeCommand(new byte[]{});
    }
}
