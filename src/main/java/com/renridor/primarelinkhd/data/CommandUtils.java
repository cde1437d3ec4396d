/*
 * Builds and parses device packets laid out as a two-byte big-endian length, a checksum byte, a
 * two-byte command ID and an optional payload. The length counts every byte after itself, and the
 * checksum is the wrapping byte sum of the ID and payload. getPacket frames outgoing commands,
 * getCommandData cuts one packet from a received buffer, and the getters read fields from it.
 */
package com.renridor.primarelinkhd.data;

import android.util.Log;

import java.nio.charset.Charset;

public class CommandUtils {
    private static final int SIZE_OF_PACKET_LEN = 2;
    /**
     * Checksum byte plus the two-byte ID is the smallest value the length field can hold, so
     * BASE_CMD_LEN (5) is the offset where the payload starts.
     */
    private static final int SIZE_OF_BASE_CMD = 3;

    private static final int CMD_ID_LEN = 2;
    private static final int BASE_CMD_LEN = SIZE_OF_PACKET_LEN + SIZE_OF_BASE_CMD;

    /**
     * Reads bytes 3 and 4, so the packet must hold at least 5 bytes.
     */
    public static byte[] getCommandID(final byte[] command) {
        byte[] tom = new byte[CMD_ID_LEN];
        tom[0] = command[SIZE_OF_PACKET_LEN + 1];
        tom[1] = command[SIZE_OF_PACKET_LEN + CMD_ID_LEN];
        return tom;
    }

    public static byte getSinglePayload(final byte[] command) {
        return command[SIZE_OF_PACKET_LEN + SIZE_OF_BASE_CMD];
    }

    public static byte[] getArrayPayload(final byte[] command) {
        // Payload size is the declared length minus 3; a length of 5 copies 2 bytes from index 5.
        // A length of 3 or less, or a buffer shorter than the declared payload, gives null.
        int commands_len = Utils.byteArrayToShort(command, 0) - SIZE_OF_BASE_CMD;
        if(commands_len <= 0) return null;
        Log.d("CommandUtils", "buffer.length - BASE_CMD_LEN length is " + (command.length - BASE_CMD_LEN));
        Log.d("CommandUtils", "commands len is " + commands_len);
        if(command.length - BASE_CMD_LEN < commands_len) {
            return null;
        }
        byte[] tom = new byte[commands_len];
        System.arraycopy(command, BASE_CMD_LEN, tom, 0, tom.length);
        return tom;
    }

    public static boolean equalsCommand(final byte []command, final byte[] Source) {
        return  command[0] == Source[0] && command[1] == Source[1];
    }

    // Sums everything after the length field and the checksum byte
    public static byte getSum(byte[] command) {
        byte sum = 0;
        for (int i = SIZE_OF_PACKET_LEN + 1; i < command.length; i++) {
            sum += command[i];
        }
        return sum;
    }

    public static byte[] getPacket(byte[] command) {
        byte[] tom = new byte[BASE_CMD_LEN];
        tom[0] = 0x00;
        tom[1] = SIZE_OF_BASE_CMD;
        tom[3] = command[0];
        tom[4] = command[1];
        // Example: command {0x02, 0x0D} yields 00 03 0F 02 0D, because 0x02 + 0x0D = 0x0F.
        tom[2] = getSum(tom);
        return tom;
    }

    public static byte[] getPacket(byte[] command, byte status) {
        byte[] tom = new byte[BASE_CMD_LEN + 1];
        tom[0] = 0x00;
        tom[1] = SIZE_OF_BASE_CMD + 1;
        tom[3] = command[0];
        tom[4] = command[1];
        tom[5] = status;
        tom[2] = getSum(tom);
        return tom;
    }

    public static byte[] getPacket(byte[] command, byte[] status) {
        byte[] tom = new byte[BASE_CMD_LEN + status.length];
        // The length is the total size minus 2, split high byte then low byte: a 300-byte payload
        // gives 303 = 0x012F, so the bytes are 0x01 and 0x2F.
        tom[0] = (byte) ((tom.length - SIZE_OF_PACKET_LEN & 0xff00) >> 8);//Cmd length
        tom[1] = (byte) ((tom.length - SIZE_OF_PACKET_LEN) & 0x00ff);//Cmd length
        tom[3] = command[0];
        tom[4] = command[1];
        System.arraycopy(status, 0, tom, BASE_CMD_LEN, status.length);
        tom[2] = getSum(tom);
        return tom;
    }

    /**
     * Two payload bytes, e.g. DIGITAL_OUTPUT_SET with [rate, native/fixed].
     */
    public static byte[] getPacket(byte[] command, byte first, byte second) {
        return getPacket(command, new byte[]{first, second});
    }

    public static byte[] getPacket(byte[] command, String data) {
        return getPacket(command, data.getBytes(Charset.defaultCharset()));
    }

    public static byte[] getCommandData(byte[] buffer, int seek) {
        // Returns an empty array, not null, when seek is past the end, fewer than 2 bytes remain,
        // or the packet runs past the buffer; otherwise the next packet starts at seek plus the
        // result's length.
        if(seek >= buffer.length) return new byte[0];
        if(buffer.length - seek < SIZE_OF_PACKET_LEN) return new byte[0];
        int len = Utils.byteArrayToShort(buffer, seek) + SIZE_OF_PACKET_LEN;
        if(len < SIZE_OF_PACKET_LEN || len > buffer.length - seek) return new byte[0];
        byte[] result = new byte[len];
        System.arraycopy(buffer, seek, result, 0, result.length);
        return result;
    }
}
