/*
 * Runnable that, when run, writes a fresh empty byte array through the holder's service
 * writeCommand.
 */
package com.quasavex.picovrlib.hummingbird;

final class WriteEmptyTaskT implements Runnable {
    private HummingBirdGattCallback holder;

    WriteEmptyTaskT(HummingBirdGattCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.service.writeCommand(new byte[]{});
    }
}
