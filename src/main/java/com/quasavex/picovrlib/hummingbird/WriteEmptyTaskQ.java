/*
 * Runnable that, when run, sends a zero-length byte array through the holder's service
 * writeCommand.
 */
package com.quasavex.picovrlib.hummingbird;

final class WriteEmptyTaskQ implements Runnable {
    private HummingBirdGattCallback holder;

    WriteEmptyTaskQ(HummingBirdGattCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.service.writeCommand(new byte[]{});
    }
}
