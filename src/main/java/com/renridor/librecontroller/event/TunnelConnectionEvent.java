package com.renridor.librecontroller.event;

/**
 * The tunnel connection to the device at address came up or went down.
 */
public class TunnelConnectionEvent {
	public enum Type {
		Connected, Disconnected
	}

	public final String address;
	public final Type type;

	public TunnelConnectionEvent(String address, Type type) {
		this.address = address;
		this.type = type;
	}
}
