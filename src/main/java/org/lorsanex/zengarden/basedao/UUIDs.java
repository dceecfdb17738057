/*
 * Static helper that packs a UUID's two longs into one byte array.
 */
package org.lorsanex.zengarden.basedao;

import java.nio.ByteBuffer;
import java.util.UUID;

public class UUIDs {
    private UUIDs() {}
    
    /**
     * 16 bytes, the most significant long first.
     */
    public static byte[] toBinary(UUID uuid) {
        // ByteBuffer is big-endian by default, so UUID 01234567-89ab-cdef-… starts with bytes 01
        // 23 45 67.
        return ByteBuffer.allocate(16)
                .putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits())
                .array();
    }
}
