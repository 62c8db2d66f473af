/*
 * Runnable whose only action is an empty-array writeCommand on the holder's service, done each
 * run.
 */
package com.quasavex.picovrlib.hummingbird;

final class WriteEmptyTaskP implements Runnable {
    private HummingBirdGattCallback holder;

    WriteEmptyTaskP(HummingBirdGattCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.service.writeCommand(new byte[]{});
    }
}
