package com.renridor.librecontroller.event;

import com.renridor.librecontroller.luci.LuciMessage;

/**
 * One LUCI message received from the device at address.
 */
public class MessageEvent {
	public final String address;
	public final LuciMessage message;

	public MessageEvent(String address, LuciMessage message) {
		this.address = address;
		this.message = message;
	}
}
