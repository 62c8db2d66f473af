/*
 * Runnable that writes a zero-length command through writeCommand on the holder's service when
 * run.
 */
package com.quasavex.picovrlib.hummingbird;

final class WriteEmptyTaskK implements Runnable {
    private HummingBirdGattCallback holder;

    WriteEmptyTaskK(HummingBirdGattCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.service.writeCommand(new byte[]{});
    }
}
