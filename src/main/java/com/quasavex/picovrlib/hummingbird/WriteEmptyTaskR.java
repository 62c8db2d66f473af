/*
 * Runnable that passes a new empty byte array to writeCommand on the service reached via the
 * holder.
 */
package com.quasavex.picovrlib.hummingbird;

final class WriteEmptyTaskR implements Runnable {
    private HummingBirdGattCallback holder;

    WriteEmptyTaskR(HummingBirdGattCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.service.writeCommand(new byte[]{});
    }
}
