package com.quasavex.picovrlib.hummingbird;

import java.util.UUID;

/**
 * Characteristics of the OAD service that take the image identify and the image blocks.
 */
public class GattInfo {
    /**
     * Fixed values. A lookup by these UUIDs finds nothing unless the device exposes exactly these
     * characteristics.
     */
    public static final UUID UUID_IDENTFY = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
    public static final UUID UUID_BLOCK = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
}
