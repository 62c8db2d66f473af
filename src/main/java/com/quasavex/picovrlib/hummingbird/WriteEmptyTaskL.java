/*
 * Runnable whose run passes an empty byte array to writeCommand on the service reached via the
 * holder.
 */
package com.quasavex.picovrlib.hummingbird;

final class WriteEmptyTaskL implements Runnable {
    private HummingBirdGattCallback holder;

    WriteEmptyTaskL(HummingBirdGattCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.service.writeCommand(new byte[]{});
    }
}
