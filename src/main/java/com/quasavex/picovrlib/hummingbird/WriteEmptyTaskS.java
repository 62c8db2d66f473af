/*
 * Runnable that issues an empty command through writeCommand on the holder's service each time it
 * runs.
 */
package com.quasavex.picovrlib.hummingbird;

final class WriteEmptyTaskS implements Runnable {
    private HummingBirdGattCallback holder;

    WriteEmptyTaskS(HummingBirdGattCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.service.writeCommand(new byte[]{});
    }
}
