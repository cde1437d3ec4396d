/*
 * Reads each tunnel packet's group byte and, while holding the DeviceState monitor, passes it to
 * the general-settings, CD transport or playlist handler; these answer the sender and send news
 * for every app through state.out. A general opcode is first matched as a GET, or as a SET at GET
 * + 2, against the settings map and then the per-input fields, and only after that against the
 * fixed cases. Playlist uploads gather XModem frame data until the end opcode. Downloads are built
 * as a packet queue that is sent one run at a time, each run ending at a frame and each further
 * run sent on an 0x04 packet from the app.
 */
package stubs.device;

import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.model.TunnelMessage;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.XModemUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in, not product code: the tunnel side (TCP 50006) of one simulated device. Every GET is
 * answered with its INFO built from the device's settings, every SET applied and answered with the
 * new value; the CD transport and the playlists stored on the device (moved in XModem frames) act
 * on the same state.
 */
class DeviceTunnel {
	static final byte[] CD_PLAY_STATUS_INFO = CommandValue.CD_PLAY_STATUS_INFO;
	private static final byte GENERAL = 0x02, PLAYLIST = 0x03, CD = 0x04;
	/** Settings kept as one value each: the GET opcode, with INFO = GET + 1 and SET = GET + 2, and its starting value */
	private static final int[][] SETTINGS = {
			{0x04, 30, 1, 1}, {0x07, 80}, {0x0A, 10}, {0x0D, 1}, {0x13, 0}, {0x16, 1}, {0x1A, 0}, {0x21, 9},
			{0x32, 0, 0}, {0x35, 0}, {0x38, 0}, {0x3B, 0}, {0x3E, 1}, {0x41, 0, 4, 1, 3, 2, 2, 3, 1}, {0x44, 1},
			{0x47, 0}, {0x4A, 1}, {0x4D, 0}, {0x54, 0}, {0x57, 0}, {0x5A, 0}, {0x60, 0}, {0x68, 0}, {0x6B, 0},
			{0x6E, 0}, {0x71, 0}, {0x74, 0}, {0x77, 0}, {0x7A, 1}, {0x7D, 30}, {0x80, 80}, {0x90, 0}};
	/** Settings kept per input, as [ix, value]: enabled, autosense, fixedvol, gain, bal */
	private static final int[] INPUT_SETTINGS = {0x24, 0x27, 0x2A, 0x2D, 0x83};

	private final DeviceState state;
	private final Map<Integer, byte[]> settings = new HashMap<>();
	private final List<String> playlistNames = new ArrayList<>();
	private final List<List<String>> playlists = new ArrayList<>();
	/** The item being uploaded: its playlist and the frames' data so far */
	private int uploadPlaylist = -1;
	private final ByteArrayOutputStream upload = new ByteArrayOutputStream();
	/** A download waiting for the app's ACK before its next packets */
	private final LinkedList<byte[]> download = new LinkedList<>();

	DeviceTunnel(DeviceState state) {
		this.state = state;
		reset();
	}

	void reset() {
		settings.clear();
		for (int[] setting : SETTINGS) {
			byte[] value = new byte[setting.length - 1];
			for (int i = 1; i < setting.length; i++) {
				value[i - 1] = (byte) setting[i];
			}
			settings.put(setting[0], value);
		}
		playlistNames.clear();
		playlists.clear();
		playlistNames.add("Evening");
		playlists.add(new ArrayList<>());
	}

	static byte[] packet(byte[] command, byte... payload) {
		byte[] packet = TunnelMessage.toByteArray(command, payload);
		for (int i = 3; i < packet.length; i++) {
			packet[2] += packet[i];
		}
		return packet;
	}

	private static byte[] packet(int group, int opcode, byte... payload) {
		return packet(new byte[]{(byte) group, (byte) opcode}, payload);
	}

	private static byte[] json(JSONObject object) {
		return object.toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * One packet from an app; answers go to reply, news that every app must hear to state.out.
	 */
	void onPacket(byte[] raw, Consumer<byte[]> reply) throws JSONException {
		TunnelMessage message = new TunnelMessage(raw);
		byte[] data = message.data;
		int group = message.cmdId[0];
		int op = message.cmdId[1] & 0xff;
		synchronized (state) {
			if (group == CD) {
				cd(op, reply);
			} else if (group == PLAYLIST) {
				playlist(op, data, reply);
			} else if (group == GENERAL) {
				general(op, data, reply);
			}
		}
	}

	private void general(int op, byte[] data, Consumer<byte[]> reply) throws JSONException {
		if (settings.containsKey(op)) {
			reply.accept(packet(GENERAL, op + 1, settings.get(op)));
		} else if (settings.containsKey(op - 2)) {
			set(op - 2, data);
			reply.accept(packet(GENERAL, op - 1, settings.get(op - 2)));
		} else if (inputSetting(op) >= 0 && data.length > 0) {
			reply.accept(packet(GENERAL, op + 1, data[0], (byte) inputValue(op, data[0])));
		} else if (inputSetting(op - 2) >= 0 && data.length > 1) {
			setInputValue(op - 2, data[0], data[1]);
			reply.accept(packet(GENERAL, op - 1, data[0], data[1]));
		} else {
			special(op, data, reply);
		}
	}

	private void special(int op, byte[] data, Consumer<byte[]> reply) throws JSONException {
		switch (op) {
			case 0x01:
				reply.accept(packet(GENERAL, 0x02, wiredSources()));
				break;
			case 0x03:
				int index = data[0] & 0xff;
				state.selectInput(index == 0xff ? nextWithSignal() : Math.min(index, state.inputs.size() - 1));
				state.out.tunnel(packet(GENERAL, 0x02, wiredSources()));
				break;
			case 0x1F:
				state.inputs.get(data[0]).alias = new String(data, 1, data.length - 1, StandardCharsets.UTF_8);
				reply.accept(packet(GENERAL, 0x02, wiredSources()));
				break;
			case 0x30:
				DeviceState.Input input = state.inputs.get(data[0]);
				reply.accept(packet(GENERAL, 0x31, json(new JSONObject().put("ix", data[0]).put("alias", input.alias)
						.put("sts", input.enabled).put("autosense", input.autosense).put("fixedvol", input.fixedvol)
						.put("gain", input.gain).put("bal", input.bal))));
				// the app takes this answer as a change of source to None: the device tells the real one again
				state.out.later(200, state::pushNowPlaying);
				break;
			case 0x1D:
				reply.accept(packet(GENERAL, 0x1E, json(new JSONObject().put("main", "1.40").put("stream", "15000")
						.put("cast", "1.52.272222").put("usb", "1.0").put("wisa", "0.0"))));
				break;
			case 0x50:
				reply.accept(packet(GENERAL, 0x51, json(new JSONObject().put("network", state.ssid).put("ip", state.ip)
						.put("wifimac", state.wlanMac).put("btmac", "00:1b:2c:ff:00:" + state.ownDdmsId.substring(5))
						.put("type", state.wlanMac.isEmpty() ? "LAN" : "WLAN"))));
				break;
			case 0x52:
				reply.accept(packet(GENERAL, 0x53, json(new JSONObject().put("autoresume", value(0x57))
						.put("output", value(0x5A)).put("balance", value(0x21)).put("startvol", value(0x04))
						.put("maxvol", value(0x07)).put("mutevol", value(0x0A)).put("digital", value(0x32))
						.put("showinput", value(0x35)).put("frontpanel", value(0x38)).put("autodim", value(0x3B))
						.put("anaout", value(0x6B)).put("link", value(0x6E)).put("medata", value(0x3E)))));
				break;
			case 0x86:
				reply.accept(packet(GENERAL, 0x87, json(new JSONObject().put("link", value(0x6E))
						.put("buadrate", value(0x7A)).put("linkstartvol", value(0x7D)).put("linkmaxvol", value(0x80))
						.put("linkautoon", value(0x71)).put("linkautooff", value(0x74)).put("devicetype", value(0x7A)))));
				break;
			case 0x8F:
				state.out.reboot();
				break;
			case 0x19:
				reset();
				state.reset();
				state.out.reboot();
				break;
		}
	}

	/** SET of a one-value setting, in the forms the app sends */
	private void set(int get, byte[] data) {
		byte[] value = settings.get(get).clone();
		switch (get) {
			case 0x0D:
				value[0] = data.length == 0 ? (byte) (1 - value[0]) : data[0];
				break;
			case 0x04:
				value = new byte[]{data[0], data[1], data.length > 2 ? data[2] : value[2]};
				break;
			case 0x41:
				value[data[0] * 2 + 1] = data[1];
				break;
			case 0x32:
				value = new byte[]{data[0], data.length > 1 ? data[1] : 0};
				break;
			case 0x68:
				value = new byte[]{data[0]};
				state.setRepeat(LuciDefines.Repeat.values()[data[0]]);
				break;
			default:
				value = data.length == 0 ? new byte[]{0} : data;
		}
		settings.put(get, value);
	}

	byte[] setting(int get) {
		return settings.get(get).clone();
	}

	int value(int get) {
		return settings.get(get)[0];
	}

	private static int inputSetting(int op) {
		for (int i = 0; i < INPUT_SETTINGS.length; i++) {
			if (INPUT_SETTINGS[i] == op) {
				return i;
			}
		}
		return -1;
	}

	int inputValue(int get, int ix) {
		DeviceState.Input input = state.inputs.get(ix);
		int[] values = {input.enabled, input.autosense, input.fixedvol, input.gain, input.bal};
		return values[inputSetting(get)];
	}

	private void setInputValue(int get, int ix, int value) {
		DeviceState.Input input = state.inputs.get(ix);
		switch (inputSetting(get)) {
			case 0:
				input.enabled = value;
				break;
			case 1:
				input.autosense = value;
				break;
			case 2:
				input.fixedvol = value;
				break;
			case 3:
				input.gain = value;
				break;
			default:
				input.bal = value;
		}
	}

	/** sts: 0 no signal, 1 in use without signal, 2 signal, 3 in use with signal */
	private byte[] wiredSources() throws JSONException {
		JSONArray sources = new JSONArray();
		for (int i = 0; i < state.inputs.size(); i++) {
			DeviceState.Input input = state.inputs.get(i);
			int sts = (input.signal ? 2 : 0) + (i == state.currentInput ? 1 : 0);
			sources.put(new JSONObject().put("ix", i).put("name", input.name).put("alias", input.alias)
					.put("sts", sts).put("enable", input.enabled));
		}
		return json(new JSONObject().put("src", sources));
	}

	private int nextWithSignal() {
		for (int i = 1; i <= state.inputs.size(); i++) {
			int index = (state.currentInput + i) % state.inputs.size();
			if (state.inputs.get(index).signal && state.inputs.get(index).enabled == 1) {
				return index;
			}
		}
		return state.currentInput;
	}

	private void cd(int op, Consumer<byte[]> reply) {
		boolean cdIn = "CD".equals(state.inputs.get(state.currentInput).name);
		if (op == 0x00 && cdIn) {
			state.resume();
		} else if (op == 0x01 && cdIn) {
			state.pause();
		} else if ((op == 0x02 || op == 0x03) && cdIn) {
			state.step(op == 0x03, true);
			state.out.tunnel(packet(CD_PLAY_STATUS_INFO, state.cdPlaying()));
		} else if (op == 0x04) {
			reply.accept(packet(CD_PLAY_STATUS_INFO, state.cdPlaying()));
		}
	}

	// ---- playlists stored on the device ----

	private void playlist(int op, byte[] data, Consumer<byte[]> reply) throws JSONException {
		switch (op) {
			case 0x08:
				reply.accept(packet(PLAYLIST, 0x09, playlistNames()));
				break;
			case 0x0A:
				playlistNames.add(new String(data, StandardCharsets.UTF_8));
				playlists.add(new ArrayList<>());
				int ix = playlistNames.size() - 1;
				reply.accept(packet(PLAYLIST, 0x0B, json(new JSONObject().put("ix", ix).put("name", playlistNames.get(ix)))));
				break;
			case 0x12:
				playlistNames.set(data[0], new String(data, 1, data.length - 1, StandardCharsets.UTF_8));
				break;
			case 0x0D:
				// an index names its playlist for good: a deleted one leaves an empty name behind
				playlistNames.set(data[0], null);
				playlists.get(data[0]).clear();
				break;
			case 0x0C:
				playlists.get(data[0]).remove(data[1] & 0xff);
				break;
			case 0x0E:
				playlists.get(data[0]).clear();
				break;
			case 0x11:
				Collections.swap(playlists.get(data[0]), data[1] & 0xff, data[2] & 0xff);
				break;
			case 0x05:
				uploadPlaylist = data[2] & 0xff;
				upload.reset();
				reply.accept(packet(PLAYLIST, 0x06, (byte) 0));
				break;
			case 0x03:
				byte[] frame = XModemUtils.getPayload(data);
				upload.write(frame, 0, XModemUtils.getValidData(frame).length);
				reply.accept(packet(PLAYLIST, 0x04, (byte) 0));
				break;
			case 0x07:
				if (uploadPlaylist >= 0 && uploadPlaylist < playlists.size()) {
					playlists.get(uploadPlaylist).add(new String(upload.toByteArray(), StandardCharsets.UTF_8));
				}
				uploadPlaylist = -1;
				reply.accept(packet(PLAYLIST, 0x14, (byte) 0));
				break;
			case 0x01:
				startDownload(data[0] & 0xff, reply);
				break;
			case 0x04:
				sendDownload(reply);
				break;
			case 0x0F:
				reply.accept(packet(PLAYLIST, 0x10, (byte) (download.isEmpty() && uploadPlaylist < 0 ? 0 : 1)));
				break;
		}
	}

	List<String> playlist(String name) {
		synchronized (state) {
			int ix = playlistNames.indexOf(name);
			return ix < 0 ? new ArrayList<>() : new ArrayList<>(playlists.get(ix));
		}
	}

	private byte[] playlistNames() throws JSONException {
		JSONArray names = new JSONArray();
		for (int i = 0; i < playlistNames.size(); i++) {
			if (playlistNames.get(i) != null) {
				names.put(new JSONObject().put("ix", i).put("name", playlistNames.get(i)));
			}
		}
		return json(new JSONObject().put("pl", names));
	}

	/** PREPARE, then each item as numbered frames with TRANSFER_START between items and TRANSFER_END last */
	private void startDownload(int ix, Consumer<byte[]> reply) {
		download.clear();
		List<String> items = ix < playlists.size() ? playlists.get(ix) : Collections.emptyList();
		if (items.isEmpty()) {
			reply.accept(packet(PLAYLIST, 0x05, (byte) 0xff));
			return;
		}
		download.add(packet(PLAYLIST, 0x05, (byte) items.size()));
		for (int i = 0; i < items.size(); i++) {
			byte[] json = items.get(i).getBytes(StandardCharsets.UTF_8);
			for (int n = 1; (n - 1) * 128 < json.length; n++) {
				download.add(packet(PLAYLIST, 0x02, frame(Arrays.copyOfRange(json, (n - 1) * 128, Math.min(json.length, n * 128)), n)));
			}
			download.add(packet(PLAYLIST, i < items.size() - 1 ? 0x06 : 0x07, (byte) 0));
		}
		sendDownload(reply);
	}

	/** Sends up to and including the next frame, which waits for the app's ACK */
	private void sendDownload(Consumer<byte[]> reply) {
		while (!download.isEmpty()) {
			byte[] next = download.removeFirst();
			reply.accept(next);
			if (next[4] == 0x02) {
				return;
			}
		}
	}

	/** An XModem frame: SOH, number, its complement, 128 bytes padded with 0x1A, CRC-16 high and low */
	private static byte[] frame(byte[] data, int number) {
		byte[] frame = new byte[133];
		Arrays.fill(frame, 3, 131, (byte) 0x1A);
		frame[0] = 0x01;
		frame[1] = (byte) number;
		frame[2] = (byte) ~number;
		System.arraycopy(data, 0, frame, 3, data.length);
		int crc = XModemUtils.CRC_XModem(Arrays.copyOfRange(frame, 3, 131));
		frame[131] = (byte) (crc >> 8);
		frame[132] = (byte) crc;
		return frame;
	}
}
