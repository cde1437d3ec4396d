package com.renridor.librecontroller.luci;

/**
 * Wire values of the LUCI protocol. An enum's ordinal is the integer the device sends and takes.
 */
public class LuciDefines {

	/** TCP port of a device's LUCI connection */
	public static final int LUCI_PORT = 7777;

	/** Volume: GET (type 1) and SET (type 2) with the value as decimal text */
	public static final short MID_VOLUME = 64;
	/** Zone volume of a master: SET and notification, decimal text */
	public static final short MID_ZONE_VOLUME = 219;
	/** Playback events while the app drives a renderer: "dmrplayback_complete", "NEXT", "PREV" */
	public static final short MID_PLAYBACK_EVENT = 54;
	/** DDMS state: notification "STATE,ddmsId,ssid"; SET "FREE", "MASTER" or "SLAVE,masterDdmsId,ssid" */
	public static final short MID_DDMS_STATE = 103;

	public enum PlayState {
		Playing, Stopped, Paused, Buffering, Receiving, Connecting
	}

	public enum PlaySource {
		None, RoonLabs, DMR, Airplay, USB, GoogleCast, Spotify, TuneIn, AppleDeviceViaUSB, QQMusic, Tidal,
		Deezer, Bluetooth, LineIn, Unknown14, Unknown15, Unknown16, Unknown17, Unknown18, Unknown19,
		Unknown20, Unknown21, Unknown22, Unknown23, Unknown24, Unknown25, Unknown26, Maximum
	}

	public enum Repeat {
		OFF, ONE, ALL
	}

	public enum Shuffle {
		OFF, ON
	}

	public enum DdmsState {
		FREE, MASTER, SLAVE
	}
}
