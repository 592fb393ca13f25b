/*
 * Builds a 22-character Base64 id from a random UUID by encoding its 16 bytes plus a copy of the
 * first byte; that byte's original slot gets a fixed 0111 top nibble.
 */
package ids;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public class UuidGenerator {
    private static final byte versionBits = Byte.parseByte("01110000", 2);
    private static final byte lowMask = Byte.parseByte("00001111", 2);

    public UuidGenerator() {
        super();
    }

    private static byte[] packUuid(UUID uuid, byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        return buffer.array();
    }

    /**
     * Keeps 22 characters, which cover 132 bits: the 16 leading bytes plus the top nibble of byte
     * 16.
     */
    private static String encodeBase64(byte[] bytes) {
        String s = new String(Base64.encode(bytes, 11), Charset.defaultCharset());
        return s.substring(0, 22);
    }

    @NonNull
    public String generateId() {
        UUID uuid = UUID.randomUUID();
        byte[] bytes = UuidGenerator.packUuid(uuid, new byte[17]);
        // The first byte is copied before it is overwritten, and its top nibble survives the cut
        // to 22 characters, so all 128 UUID bits reach the id.
        bytes[16] = bytes[0];
        // Example: 0xA3 becomes 0x03 | 0x70 = 0x73, and 0xA3 stays in byte 16.
        bytes[0] = (byte)((byte)(bytes[16] & UuidGenerator.lowMask) | UuidGenerator.versionBits);
        return UuidGenerator.encodeBase64(bytes);
    }
}
