package stubs.device;

import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciDefines.PlaySource;
import com.renridor.librecontroller.luci.LuciDefines.PlayState;
import com.renridor.librecontroller.luci.LuciMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;
import java.util.function.Consumer;

/**
 * Stand-in, not product code: the state of one simulated network audio device (what it plays, its
 * inputs, volume, zone role and USB stick) and its LUCI side, which answers every query from that
 * state and carries out every command, pushing each change to the connected apps as a device does.
 *
 * API for other stand-ins on the same device (the UPnP renderer): getAddress, getName, getModel,
 * play, pause, resume, stop, seek, getPlayState, getSource, getElapsedMs, getDurationMs, getPlayUrl,
 * setTrackEndListener and pushPlaybackEvent. Each call updates the state and
 * pushes the LUCI messages (50, 51, 42, 49, 54) that an app expects; the state's monitor guards every
 * field. For tests of the app: getVolume, getDdmsState, getTrackName, getShuffle and getRepeat read the
 * state; firmwareUpdate runs a firmware update as the device reports it.
 */
public class DeviceState {

	/** Called when a DMR track reaches its end; without one the device stops and reports "dmrplayback_complete" */
	public interface TrackEndListener {
		void onTrackEnd(DeviceState state);
	}

	/** Where the state's news goes: the LUCI connections, discovery, the scheduler */
	interface Output {
		void luci(LuciMessage message);

		void tunnel(byte[] packet);

		void announce();

		void reboot();

		void later(long millis, Runnable task);
	}

	static class Input {
		final String name;
		String alias;
		boolean signal;
		/** per-input settings, as the tunnel carries them: enabled, autosense, fixedvol, gain, bal */
		int enabled = 1, autosense, fixedvol, gain = 30, bal = 9;

		Input(String name, String alias, boolean signal) {
			this.name = name;
			this.alias = alias;
			this.signal = signal;
		}
	}

	static final String HOME = null;
	static final String USB_ROOT = "/USB";
	private static final int PAGE_SIZE = 5;
	private static final String[] HOME_ITEMS = {"Media Servers", "Spotify", "Internet Radio", "USB"};
	private static final int CD_TRACKS = 12;

	public final String ip;
	volatile String model;
	final String usn;
	final String wlanMac;
	final String ownDdmsId;
	private final String[] usbFiles;
	private final String[] inputNames;
	private final String[] inputAliases;
	final Output out;

	String name;
	LuciDefines.DdmsState ddmsState;
	String ddmsId;
	String ssid;
	int volume, zoneVolume;
	final List<Input> inputs = new ArrayList<>();
	int currentInput;

	PlaySource source;
	PlayState playState;
	String trackName, artist, album, playUrl;
	long elapsedMs, totalMs;
	LuciDefines.Repeat repeat;
	LuciDefines.Shuffle shuffle;
	/** USB file paths, or CD track titles, that NEXT and PREV step through */
	final List<String> queue = new ArrayList<>();
	int queueIndex;
	String browsePath = HOME;
	int browsePage;
	private TrackEndListener trackEndListener;
	private final Random random = new Random();

	DeviceState(Output out, String ip, String name, String model, String wlanMac, String[] inputNames, String[] inputAliases,
			String[] usbFiles) {
		this.out = out;
		this.ip = ip;
		this.model = model;
		this.usn = "uuid:renridor-" + model.replace(' ', '-') + "-" + ip.replace('.', '-');
		this.wlanMac = wlanMac;
		this.ownDdmsId = "ddms-" + ip.substring(ip.lastIndexOf('.') + 1);
		this.inputNames = inputNames;
		this.inputAliases = inputAliases;
		this.usbFiles = usbFiles;
		this.name = name;
		reset();
	}

	/** The starting state, also what a factory reset returns to */
	synchronized void reset() {
		ddmsState = LuciDefines.DdmsState.FREE;
		ddmsId = ownDdmsId;
		ssid = "HomeNet";
		volume = 30;
		zoneVolume = 30;
		inputs.clear();
		for (int i = 0; i < inputNames.length; i++) {
			inputs.add(new Input(inputNames[i], inputAliases[i], !inputNames[i].startsWith("D")));
		}
		repeat = LuciDefines.Repeat.OFF;
		shuffle = LuciDefines.Shuffle.OFF;
		currentInput = inputs.size() - 1;
		selectInput(currentInput);
	}

	public String getAddress() {
		return ip;
	}

	public synchronized String getName() {
		return name;
	}

	public String getModel() {
		return model;
	}

	// ---- API for the renderer stand-in ----

	public synchronized void play(PlaySource source, String url, String title, String artist, String album,
			long durationMs) {
		currentInput = streamInput();
		queue.clear();
		this.source = source;
		startTrack(title, artist, album, url, durationMs, PlayState.Playing);
	}

	public synchronized void pause() {
		if (playState == PlayState.Playing) {
			setPlayState(PlayState.Paused);
		}
	}

	public synchronized void resume() {
		if (playState != PlayState.Playing && trackName.length() > 0) {
			setPlayState(PlayState.Playing);
		}
	}

	public synchronized void stop() {
		elapsedMs = 0;
		setPlayState(PlayState.Stopped);
	}

	public synchronized void seek(long ms) {
		elapsedMs = Math.max(0, Math.min(ms, totalMs));
		pushNowPlaying();
	}

	public synchronized int getVolume() {
		return volume;
	}

	public synchronized String getTrackName() {
		return trackName;
	}

	public synchronized LuciDefines.Shuffle getShuffle() {
		return shuffle;
	}

	public synchronized LuciDefines.Repeat getRepeat() {
		return repeat;
	}

	public synchronized LuciDefines.DdmsState getDdmsState() {
		return ddmsState;
	}

	public synchronized PlayState getPlayState() {
		return playState;
	}

	public synchronized PlaySource getSource() {
		return source;
	}

	public synchronized long getElapsedMs() {
		return elapsedMs;
	}

	public synchronized long getDurationMs() {
		return totalMs;
	}

	public synchronized String getPlayUrl() {
		return playUrl;
	}

	public synchronized void setTrackEndListener(TrackEndListener listener) {
		trackEndListener = listener;
	}

	/** "dmrplayback_complete", "NEXT" or "PREV" to the apps (LuciDefines.MID_PLAYBACK_EVENT) */
	public synchronized void pushPlaybackEvent(String event) {
		push(LuciDefines.MID_PLAYBACK_EVENT, event);
	}

	/**
	 * A firmware update as the device reports it, half a second a step: the download on 223, the
	 * upgrade's progress on 66, then a reboot.
	 */
	public void firmwareUpdate() {
		String[] steps = {"223:UPDATE_STARTED", "223:50", "223:UPDATE_IMAGE_AVAILABLE", "66:start", "66:30", "66:60", "66:90"};
		for (int i = 0; i < steps.length; i++) {
			String[] step = steps[i].split(":");
			out.later(500L * i, () -> push(Integer.parseInt(step[0]), step[1]));
		}
		out.later(500L * steps.length, out::reboot);
	}

	// ---- LUCI ----

	/**
	 * One message from an app: a query (type 1) is answered to that app, a command acted on.
	 */
	synchronized void onLuci(LuciMessage message, Consumer<LuciMessage> reply) {
		String payload = new String(message.payload);
		if (message.commandType == 1) {
			String answer = query(message.messageBoxId);
			if (answer != null) {
				reply.accept(new LuciMessage(answer, message.messageBoxId, (byte) 2));
			}
			return;
		}
		switch (message.messageBoxId) {
			case 40:
				transport(payload);
				break;
			case 41:
				browse(payload);
				break;
			case LuciDefines.MID_VOLUME:
				volume = Math.max(0, Math.min(100, Integer.parseInt(payload.trim())));
				push(LuciDefines.MID_VOLUME, String.valueOf(volume));
				break;
			case LuciDefines.MID_ZONE_VOLUME:
				zoneVolume = Math.max(0, Math.min(100, Integer.parseInt(payload.trim())));
				push(LuciDefines.MID_ZONE_VOLUME, String.valueOf(zoneVolume));
				break;
			case LuciDefines.MID_DDMS_STATE:
				String[] fields = payload.split(",");
				ddmsState = LuciDefines.DdmsState.valueOf(fields[0]);
				boolean slave = ddmsState == LuciDefines.DdmsState.SLAVE && fields.length > 2;
				ddmsId = slave ? fields[1] : ownDdmsId;
				ssid = slave ? fields[2] : "HomeNet";
				push(LuciDefines.MID_DDMS_STATE, ddmsPayload());
				out.announce();
				break;
		}
	}

	/** What a new LUCI connection is told first; 208 makes the app open the tunnel */
	synchronized void greet(Consumer<LuciMessage> to) {
		for (short box : new short[]{42, 50, 51, 49, LuciDefines.MID_VOLUME, LuciDefines.MID_ZONE_VOLUME, 90,
				LuciDefines.MID_DDMS_STATE}) {
			to.accept(new LuciMessage(query(box), box, (byte) 2));
		}
		to.accept(new LuciMessage("MID_ENV_ITEM", (short) 208, (byte) 2));
	}

	private String query(short box) {
		switch (box) {
			case 42:
				return nowPlaying().toString();
			case 49:
				return String.valueOf(elapsedMs);
			case 50:
				return String.valueOf(source.ordinal());
			case 51:
				return String.valueOf(playState.ordinal());
			case LuciDefines.MID_VOLUME:
				return String.valueOf(volume);
			case LuciDefines.MID_ZONE_VOLUME:
				return String.valueOf(zoneVolume);
			case 90:
				return name;
			case LuciDefines.MID_DDMS_STATE:
				return ddmsPayload();
			default:
				return null;
		}
	}

	String ddmsPayload() {
		return ddmsState.name() + "," + ddmsId + "," + ssid;
	}

	private void transport(String command) {
		String[] parts = command.split(":", 2);
		switch (parts[0]) {
			case "PAUSE":
				pause();
				break;
			case "RESUME":
				resume();
				break;
			case "STOP":
				stop();
				break;
			case "NEXT":
			case "PREV":
				if (source == PlaySource.DMR) {
					pushPlaybackEvent(parts[0]);
				} else if (!queue.isEmpty()) {
					step("NEXT".equals(parts[0]), true);
				}
				break;
			case "SEEK":
				seek(Long.parseLong(parts[1]));
				break;
			case "SHUFFLE":
				shuffle = "ON".equals(parts[1]) ? LuciDefines.Shuffle.ON : LuciDefines.Shuffle.OFF;
				push(42, nowPlaying().toString());
				break;
			case "REPEAT":
				setRepeat(LuciDefines.Repeat.valueOf(parts[1]));
				break;
		}
	}

	void setRepeat(LuciDefines.Repeat repeat) {
		this.repeat = repeat;
		push(42, nowPlaying().toString());
	}

	// ---- playing ----

	/** Once a second: time goes on while playing, and a track at its end gives way to the next */
	synchronized void tick() {
		if (playState != PlayState.Playing || totalMs <= 0) {
			return;
		}
		elapsedMs = Math.min(totalMs, elapsedMs + 1000);
		if (elapsedMs < totalMs) {
			push(49, String.valueOf(elapsedMs));
		} else if (source == PlaySource.DMR && trackEndListener != null) {
			trackEndListener.onTrackEnd(this);
		} else if (source == PlaySource.DMR) {
			stop();
			pushPlaybackEvent("dmrplayback_complete");
		} else if (!queue.isEmpty()) {
			step(true, false);
		} else {
			stop();
		}
	}

	/** The next or previous queue item; at the end of the queue only repeat ALL or the user goes round */
	void step(boolean forward, boolean byUser) {
		int next = queueIndex + (forward ? 1 : -1);
		if (repeat == LuciDefines.Repeat.ONE && !byUser) {
			next = queueIndex;
		} else if (shuffle == LuciDefines.Shuffle.ON && queue.size() > 1) {
			next = (queueIndex + 1 + random.nextInt(queue.size() - 1)) % queue.size();
		}
		if (next >= queue.size() && repeat != LuciDefines.Repeat.ALL && !byUser) {
			stop();
			return;
		}
		startQueueItem((next + queue.size()) % queue.size());
	}

	void startQueueItem(int index) {
		startQueueItem(index, PlayState.Playing);
	}

	private void startQueueItem(int index, PlayState state) {
		queueIndex = index;
		String item = queue.get(index);
		if (source == PlaySource.USB) {
			int slash = item.lastIndexOf('/');
			String folder = item.substring(0, slash);
			startTrack(item.substring(slash + 1, item.lastIndexOf('.')), "USB", folder.substring(folder.lastIndexOf('/') + 1),
					item, durationOf(item), state);
		} else {
			startTrack(item, inputs.get(currentInput).alias, "CD", "cd://track/" + (index + 1), durationOf(item), state);
		}
	}

	/** A track's length, worked out from its name: 2 to 5 minutes */
	static long durationOf(String item) {
		return (120 + Math.abs(item.hashCode() % 180)) * 1000L;
	}

	private void startTrack(String title, String artist, String album, String url, long durationMs, PlayState state) {
		trackName = title;
		this.artist = artist;
		this.album = album;
		playUrl = url;
		totalMs = durationMs;
		elapsedMs = 0;
		playState = state;
		pushNowPlaying();
	}

	private void setPlayState(PlayState state) {
		playState = state;
		push(51, String.valueOf(playState.ordinal()));
		push(42, nowPlaying().toString());
		out.tunnel(DeviceTunnel.packet(DeviceTunnel.CD_PLAY_STATUS_INFO, cdPlaying()));
	}

	byte cdPlaying() {
		return (byte) ("CD".equals(inputs.get(currentInput).name) && playState == PlayState.Playing ? 1 : 0);
	}

	/** The news after a change of track or source: now playing, source, play state, elapsed time */
	synchronized void pushNowPlaying() {
		for (short box : new short[]{42, 50, 51, 49}) {
			push(box, query(box));
		}
	}

	void push(int box, String payload) {
		out.luci(new LuciMessage(payload, (short) box, (byte) 2));
	}

	JSONObject nowPlaying() {
		try {
			JSONObject contents = new JSONObject()
					.put("TrackName", trackName).put("Album", album).put("Artist", artist).put("Genre", "")
					.put("CoverArtUrl", "").put("PlayUrl", playUrl)
					.put("PlayState", playState.ordinal()).put("Current_time", elapsedMs).put("TotalTime", totalMs)
					.put("Current Source", source.ordinal())
					.put("Repeat", repeat.ordinal()).put("Shuffle", shuffle.ordinal())
					.put("Favourite", false).put("Next", !queue.isEmpty() || source == PlaySource.DMR)
					.put("Prev", !queue.isEmpty() || source == PlaySource.DMR).put("Seek", totalMs > 0)
					.put("SinglePlay", false).put("BitDepth", "16").put("BitRate", "1411").put("SampleRate", "44100")
					.put("FileSize", String.valueOf(totalMs * 176)).put("Mime", source == PlaySource.USB ? "audio/flac" : "");
			return new JSONObject().put("CMD ID", 3).put("Title", "NowPlaying").put("Window CONTENTS", contents);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- inputs ----

	int streamInput() {
		for (int i = 0; i < inputs.size(); i++) {
			if ("Stream".equals(inputs.get(i).name)) {
				return i;
			}
		}
		return currentInput;
	}

	/**
	 * A wired input plays as LineIn; the CD input waits for the CD transport; Stream goes back to the
	 * USB stick, paused.
	 */
	void selectInput(int index) {
		currentInput = index;
		Input input = inputs.get(index);
		queue.clear();
		if ("Stream".equals(input.name)) {
			source = PlaySource.USB;
			for (String file : usbFiles) {
				queue.add(file);
			}
			startQueueItem(0, PlayState.Paused);
		} else if ("CD".equals(input.name)) {
			source = PlaySource.LineIn;
			for (int i = 1; i <= CD_TRACKS; i++) {
				queue.add("Track " + i);
			}
			startQueueItem(0, PlayState.Stopped);
		} else {
			source = PlaySource.LineIn;
			startTrack(input.alias.isEmpty() ? input.name : input.alias, "", "", "", 0, PlayState.Playing);
		}
	}

	// ---- USB browsing ----

	private void browse(String command) {
		String[] parts = command.split(":", 2);
		switch (parts[0]) {
			case "GETUI":
				browsePath = HOME;
				break;
			case "SELECTITEM":
				int id = Integer.parseInt(parts[1].trim());
				if (browsePath == HOME) {
					browsePath = id == 3 ? USB_ROOT : HOME;
				} else {
					List<String> entries = listing(browsePath);
					if (id < 0 || id >= entries.size()) {
						break;
					}
					String entry = entries.get(id);
					if (entry.endsWith("/")) {
						browsePath = browsePath + "/" + entry.substring(0, entry.length() - 1);
					} else {
						playFolder(browsePath, entry);
						return;
					}
				}
				browsePage = 1;
				break;
			case "BACK":
				browsePath = browsePath == HOME || browsePath.equals(USB_ROOT) ? HOME
						: browsePath.substring(0, browsePath.lastIndexOf('/'));
				browsePage = 1;
				break;
			case "SCROLLDOWN":
				if (browsePath != HOME && browsePage * PAGE_SIZE < listing(browsePath).size()) {
					browsePage++;
				}
				break;
		}
		push(42, browseList().toString());
	}

	private void playFolder(String folder, String file) {
		currentInput = streamInput();
		source = PlaySource.USB;
		queue.clear();
		for (String entry : listing(folder)) {
			if (!entry.endsWith("/")) {
				queue.add(folder + "/" + entry);
			}
		}
		startQueueItem(queue.indexOf(folder + "/" + file));
	}

	/** A folder's sub-folders (ending in "/") and then its files */
	List<String> listing(String folder) {
		TreeSet<String> folders = new TreeSet<>();
		TreeSet<String> files = new TreeSet<>();
		for (String file : usbFiles) {
			if (file.startsWith(folder + "/")) {
				String rest = file.substring(folder.length() + 1);
				int slash = rest.indexOf('/');
				if (slash < 0) {
					files.add(rest);
				} else {
					folders.add(rest.substring(0, slash + 1));
				}
			}
		}
		List<String> entries = new ArrayList<>(folders);
		entries.addAll(files);
		return entries;
	}

	private JSONObject browseList() {
		try {
			List<String> entries = new ArrayList<>();
			int start = 0;
			if (browsePath == HOME) {
				for (String item : HOME_ITEMS) {
					entries.add(item + "/");
				}
			} else {
				entries = listing(browsePath);
				start = (browsePage - 1) * PAGE_SIZE;
			}
			JSONArray items = new JSONArray();
			for (int i = start; i < Math.min(entries.size(), start + (browsePath == HOME ? entries.size() : PAGE_SIZE)); i++) {
				String entry = entries.get(i);
				boolean folder = entry.endsWith("/");
				items.put(new JSONObject().put("Item ID", i).put("ItemType", folder ? "Folder" : "File")
						.put("Name", folder ? entry.substring(0, entry.length() - 1) : entry));
			}
			JSONObject contents = new JSONObject().put("Browser", browsePath == HOME ? "HOME" : "USB")
					.put("CurrentPath", browsePath == HOME ? "" : browsePath).put("Index", start)
					.put("PageNo", browsePath == HOME ? 1 : browsePage).put("Item Count", items.length())
					.put("TotalItems", entries.size()).put("ItemList", items);
			return new JSONObject().put("CMD ID", 1).put("Title", "Browse").put("Window CONTENTS", contents);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
