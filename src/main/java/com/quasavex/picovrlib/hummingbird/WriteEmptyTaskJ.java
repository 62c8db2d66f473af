/*
 * Runnable that, when run, sends an empty byte array through the holder's service writeCommand.
 */
package com.quasavex.picovrlib.hummingbird;

final class WriteEmptyTaskJ implements Runnable {
    private HummingBirdGattCallback holder;

    WriteEmptyTaskJ(HummingBirdGattCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.service.writeCommand(new byte[]{});
    }
}
