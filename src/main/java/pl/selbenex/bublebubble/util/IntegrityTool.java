package pl.selbenex.bublebubble.util;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Checksum sent with each score so the server can tell a record from a tampered one.
 */
public class IntegrityTool {

    /**
     * CRC-32 of the UTF-8 bytes of data, as a decimal string.
     */
    public static String getCrc(String data) {
        CRC32 crc = new CRC32();
        crc.update(data.getBytes(StandardCharsets.UTF_8));
        return String.valueOf(crc.getValue());
    }
}
