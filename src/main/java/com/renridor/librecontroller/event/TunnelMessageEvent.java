package com.renridor.librecontroller.event;

/**
 * One tunnel packet received from the device at address: the whole packet, length bytes included.
 */
public class TunnelMessageEvent {
	public final String address;
	public final byte[] bytes;

	public TunnelMessageEvent(String address, byte[] bytes) {
		this.address = address;
		this.bytes = bytes;
	}
}
