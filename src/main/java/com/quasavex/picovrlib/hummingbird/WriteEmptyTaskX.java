/*
 * Runnable whose run issues writeCommand with an empty byte array on the holder's service.
 */
package com.quasavex.picovrlib.hummingbird;

final class WriteEmptyTaskX implements Runnable {
    private HummingBirdGattCallback holder;

    WriteEmptyTaskX(HummingBirdGattCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.service.writeCommand(new byte[]{});
    }
}
