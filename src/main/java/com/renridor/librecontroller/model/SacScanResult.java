package com.renridor.librecontroller.model;

/**
 * A Wi-Fi network seen by a device in setup mode.
 */
public class SacScanResult {
	private final String ssid;
	private final String security;

	public SacScanResult(String ssid, String security) {
		this.ssid = ssid;
		this.security = security;
	}

	public String getSsid() {
		return ssid;
	}

	public String getSecurity() {
		return security;
	}

	@Override
	public String toString() {
		return ssid;
	}
}
