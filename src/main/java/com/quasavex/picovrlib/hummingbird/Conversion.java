package com.quasavex.picovrlib.hummingbird;

/**
 * Splits and joins the little-endian 16-bit values of the OAD packets.
 */
public class Conversion {

    /**
     * Keeps bits 0 to 7; for example, 0x1234 gives 0x34.
     */
    public static byte loUint16(long v) {
        return (byte) (v & 0xFF);
    }

    /**
     * Keeps bits 8 to 15; for example, 0x1234 gives 0x12. Bits above 16 are dropped.
     */
    public static byte hiUint16(long v) {
        return (byte) ((v >> 8) & 0xFF);
    }

    /**
     * The masks stop sign extension. With hi 0x12 and lo (byte) 0xF4, the result is 0x12F4 rather
     * than a negative number.
     */
    public static long buildUint16(byte hi, byte lo) {
        return ((hi & 0xFF) << 8) | (lo & 0xFF);
    }
}
