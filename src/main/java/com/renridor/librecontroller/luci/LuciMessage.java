/*
 * Encodes and decodes a binary message made of a fixed 10-byte header and an optional payload. The
 * header holds, low byte first, a remote id (bytes 0-1), command type (2), message box id (3-4),
 * command status (5), crc (6-7) and payload length (8-9). The static parse helpers read fields at
 * any offset, so a reader can use parseMessageLength to find where a message ends in a buffer
 * before building one from exactly those bytes. Both constructors fill the stored header once, and
 * toByteArray joins that header with the payload, so assigning the public fields later does not
 * change the bytes sent.
 */
package com.renridor.librecontroller.luci;

import android.text.TextUtils;

public class LuciMessage {

	public static int parseMessageBoxId(byte[] header) {
		return parseMessageBoxId(header, 0);
	}

	public static int parseMessageBoxId(byte[] header, int pos) {
		// Little-endian 16-bit read: header[pos+3]=0x2A and header[pos+4]=0x02 give 2*256+42 =
		// 554.
		return (int) ((header[pos + 4] & 0xff) * 256 + (header[pos + 3] & 0xff));
	}

	public static int parsePayloadLength(byte[] header) {
		return parsePayloadLength(header, 0);
	}

	public static int parsePayloadLength(byte[] header, int pos) {
		return (int) (header[pos + 9] & 0xff) * 256 + (header[pos + 8] & 0xff);
	}

	public static int parseMessageLength(byte[] header) {
		return parseMessageLength(header, 0);
	}

	public static int parseMessageLength(byte[] header, int pos) {
		// Total bytes on the wire, for example a payload length of 20 gives 30.
		return HEADER_SIZE + parsePayloadLength(header, pos);
	}

	public static byte parseCommandStatus(byte[] header) {
		// Reads byte 5 of a header that starts at offset 0.
		return header[5];
	}

	public static final int HEADER_SIZE = 10;
	short remoteId = 0;
	public short messageBoxId;
	public byte commandStatus, commandType;
	short crc;
	short payloadLength;
	byte header[];
	public byte[] payload;

	public LuciMessage(short messageBoxId, byte commandType) {
		this(null, messageBoxId, commandType);
	}

	/**
	 * An empty or null payload yields a zero-length array, so toByteArray and payload readers
	 * never see null.
	 */
	public LuciMessage(String payload, short messageBoxId, byte commandType) {
		this.commandType = commandType;
		this.messageBoxId = messageBoxId;
		commandStatus = 0;
		crc = 0;
		if (TextUtils.isEmpty(payload)) {
			this.payload = new byte[0];
			payloadLength = 0;
		} else {
			this.payload = payload.getBytes();
			this.payloadLength = (short) this.payload.length;
		}
		header = new byte[HEADER_SIZE];
		header[0] = (byte) (remoteId & 0xff);
		header[1] = (byte) ((remoteId & 0xff00) >> 8);
		header[2] = commandType;
		header[3] = (byte) (messageBoxId & 0xff);
		header[4] = (byte) ((messageBoxId & 0xff00) >> 8);
		header[5] = commandStatus;
		header[6] = (byte) (crc & 0xff);
		header[7] = (byte) ((crc & 0xff00) >> 8);
		header[8] = (byte) (payloadLength & 0xff);
		header[9] = (byte) ((payloadLength & 0xff00) >> 8);
	}

	public LuciMessage(byte[] raw) {
		remoteId = (short) ((raw[1] & 0xff) << 8 | (raw[0] & 0xff));
		commandType = raw[2];
		messageBoxId = (short) parseMessageBoxId(raw);
		commandStatus = raw[5];
		// The payload length comes from the array size, not from bytes 8-9, so raw must hold
		// exactly one message and at least 10 bytes.
		payloadLength = (short) (raw.length - HEADER_SIZE);
		header = new byte[HEADER_SIZE];
		System.arraycopy(raw, 0, header, 0, HEADER_SIZE);
		if (payloadLength > 0) {
			payload = new byte[payloadLength];
			System.arraycopy(raw, HEADER_SIZE, payload, 0, payloadLength);
		} else {
			payload = new byte[0];
		}
	}

	public byte[] toByteArray() {
		byte[] raw = new byte[HEADER_SIZE + payloadLength];
		System.arraycopy(header, 0, raw, 0, HEADER_SIZE);
		if (payloadLength != 0) {
			System.arraycopy(payload, 0, raw, HEADER_SIZE, payloadLength);
		}
		return raw;
	}

	public static boolean isMessageBoxIdValid(int messageBoxId) {
		// Accepts 0 through 1199, since 0x04B0 is 1200.
		return (messageBoxId >= 0 && messageBoxId < 0x04B0);
	}
}
