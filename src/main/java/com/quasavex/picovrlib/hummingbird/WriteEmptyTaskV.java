/*
 * Runnable that, when run, calls writeCommand on the holder's service with a zero-length array.
 */
package com.quasavex.picovrlib.hummingbird;

final class WriteEmptyTaskV implements Runnable {
    private HummingBirdGattCallback holder;

    WriteEmptyTaskV(HummingBirdGattCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.service.writeCommand(new byte[]{});
    }
}
