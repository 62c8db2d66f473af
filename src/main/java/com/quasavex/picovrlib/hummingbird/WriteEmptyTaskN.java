/*
 * Runnable that, when run, calls writeCommand on the holder's service with a new empty byte array.
 */
package com.quasavex.picovrlib.hummingbird;

final class WriteEmptyTaskN implements Runnable {
    private HummingBirdGattCallback holder;

    WriteEmptyTaskN(HummingBirdGattCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.service.writeCommand(new byte[]{});
    }
}
