package com.renridor.primarelinkhd.data;

import java.nio.charset.StandardCharsets;

/**
 * Byte and string conversions for tunnel packets. Text (JSON payloads, names) travels as UTF-8.
 */
public class Utils {

    public static String byteArrayToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] stringToByte(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Big-endian signed 16 bits at offset, e.g. {0x01, 0x02} gives 258 and {0xFF, 0xFF} gives -1.
     */
    public static short byteArrayToShort(byte[] bytes, int offset) {
        return (short) (((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff));
    }

    /**
     * Keeps the low 8 bits.
     */
    public static byte intToByte(int value) {
        return (byte) value;
    }
}
