/*
 * Packs and unpacks tunnel frames. Each frame has a 2-byte big-endian length that counts the bytes
 * after itself, then 3 command bytes (byte 2, written as 0 when building, and a 2-byte command id
 * at bytes 3-4), then the payload. The static parse helpers read fields at any offset, so a buffer
 * can be split into frames using parseMessageLength. toByteArray builds outgoing frames, and the
 * constructor copies one received frame and exposes its parsed fields.
 */
package com.renridor.librecontroller.model;

public class TunnelMessage {
	private static final int SIZE_OF_PACKET_LEN = 2;
	private static final int SIZE_OF_BASE_CMD = 3;

	public static final int HEADER_SIZE = SIZE_OF_PACKET_LEN + SIZE_OF_BASE_CMD;

	public final byte[] raw;
	public final int length;
	public final byte[] cmdId;
	public final int dataLength;
	public final byte[] data;

	public static int parseMessageLength(byte[] header) {
		return TunnelMessage.parseMessageLength(header, 0);
	}

	public static int parseMessageLength(byte[] header, int pos) {
		// A length field of 0x0008 gives a 10-byte frame.
		return SIZE_OF_PACKET_LEN + TunnelMessage.parsePayloadLength(header, pos);
	}

	public static int parsePayloadLength(byte[] header) {
		return TunnelMessage.parsePayloadLength(header, 0);
	}

	public static int parsePayloadLength(byte[] header, int pos) {
		return ((header[pos] & 0xFF) * 256) + (header[pos + 1] & 0xFF);
	}

	public static byte[] parseCommandId(byte[] header) {
		return TunnelMessage.parseCommandId(header, 0);
	}

	public static byte[] parseCommandId(byte[] header, int pos) {
		return new byte[]{header[pos + 3], header[pos + 4]};
	}

	public static byte[] parsePayload(byte[] raw) {
		return TunnelMessage.parsePayload(raw, 0);
	}

	public static byte[] parsePayload(byte[] raw, int pos) {
		// Removes the 3 command bytes, so a length of 8 yields 5 payload bytes starting at pos+5.
		// A length below 3 makes the array size negative, which throws.
		int len = parsePayloadLength(raw, pos) - 3;
		byte[] payload = new byte[len];
		System.arraycopy(raw, HEADER_SIZE + pos, payload, 0, len);
		return payload;
	}

	public static byte[] toByteArray(byte[] cmd) {
		return TunnelMessage.toByteArray(cmd, null);
	}

	public static byte[] toByteArray(byte[] cmd, byte[] payload) {
		int payloadLength = payload == null ? 0 : payload.length;
		byte packed[] = new byte[HEADER_SIZE + payloadLength];
		// A 4-byte payload gives packed.length 9 and a length field of 7, written as 0x00 0x07.
		int messageLength = packed.length - SIZE_OF_PACKET_LEN;
		packed[0] = (byte) ((messageLength & 0xFF00) >> 8);
		packed[1] = (byte) (messageLength & 0x00FF);
		packed[2] = 0;
		// cmd must hold at least two bytes, and only the first two are used.
		packed[3] = cmd[0];
		packed[4] = cmd[1];
		if (payload != null) {
			System.arraycopy(payload, 0, packed, HEADER_SIZE, payloadLength);
		}
		return packed;
	}

	/**
	 * Parse raw bytes into a data transmit object
	 */
	public TunnelMessage(byte[] raw) {
		// The copy keeps this.raw independent of later changes to the caller's array. Parsing
		// reads the caller's array, which has the same bytes at this point.
		this.raw = new byte[raw.length];
		System.arraycopy(raw, 0, this.raw, 0, raw.length);
		length = parsePayloadLength(raw);
		cmdId = parseCommandId(raw);
		// Equals data.length, the length field minus the three command bytes.
		dataLength = length - SIZE_OF_BASE_CMD;
		data = parsePayload(raw);
	}
}
