/*
 * Runnable that, each time it runs, passes a new empty byte array to the holder's service
 * writeCommand.
 */
package com.quasavex.picovrlib.hummingbird;

final class WriteEmptyTaskZ implements Runnable {
    private HummingBirdGattCallback holder;

    WriteEmptyTaskZ(HummingBirdGattCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.service.writeCommand(new byte[]{});
    }
}
