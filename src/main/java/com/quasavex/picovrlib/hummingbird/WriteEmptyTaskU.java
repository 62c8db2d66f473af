/*
 * Runnable whose run sends an empty byte array to writeCommand on the holder's service.
 */
package com.quasavex.picovrlib.hummingbird;

final class WriteEmptyTaskU implements Runnable {
    private HummingBirdGattCallback holder;

    WriteEmptyTaskU(HummingBirdGattCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.service.writeCommand(new byte[]{});
    }
}
