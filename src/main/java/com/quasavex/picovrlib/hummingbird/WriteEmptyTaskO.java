/*
 * Runnable that writes an empty byte array as a command through the service held by the holder.
 */
package com.quasavex.picovrlib.hummingbird;

final class WriteEmptyTaskO implements Runnable {
    private HummingBirdGattCallback holder;

    WriteEmptyTaskO(HummingBirdGattCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.service.writeCommand(new byte[]{});
    }
}
