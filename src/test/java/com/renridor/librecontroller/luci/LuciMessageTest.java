/*
 * Builds a LuciMessage, turns it into bytes, and checks that the static parsers and the byte-array
 * constructor read back its box id and payload.
 */
package com.renridor.librecontroller.luci;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LuciMessageTest {

	@Test
	public void builtMessageParsesBackWithItsBoxIdAndLength() {
		byte[] raw = new LuciMessage("PAUSE", (short) 300, (byte) 2).toByteArray();

		assertEquals(300, LuciMessage.parseMessageBoxId(raw));
		// The length counts the header too: five bytes for PAUSE plus HEADER_SIZE.
		assertEquals(LuciMessage.HEADER_SIZE + 5, LuciMessage.parseMessageLength(raw));
		LuciMessage parsed = new LuciMessage(raw);
		assertEquals(300, parsed.messageBoxId);
		assertEquals("PAUSE", new String(parsed.payload));
	}
}
