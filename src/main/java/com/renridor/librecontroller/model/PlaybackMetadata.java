/*
 * Holds the now-playing state for a device, built from a JSON object and refreshed later through
 * update. Both paths apply the same per-key rules. A literal "null" string becomes "", an empty
 * cover-art URL becomes null, and integer enum indexes go through enumAt, so an unknown index
 * keeps the current value. In update, absent keys leave fields as they were, except that
 * Favourite, Next, Prev and Seek reset on every call to false, true, true and true. Timing
 * differs: the constructor reads times whenever Current_time is present, while update reads them
 * only with PlayState. Call updateAlbumArtUrl after parsing to turn a bare cover file name into a
 * device URL.
 */
package com.renridor.librecontroller.model;

import android.text.TextUtils;

import com.renridor.librecontroller.luci.LuciDefines;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackMetadata {

	/**
	 * Compared against text values so that the literal string "null" is stored as "".
	 */
	private final static String nullString = "null";

	public String album;
	public String artist;
	public String genre;
	public String playableUrl;
	public String trackName;

	public String albumArtUrl;

	/**
	 * The playback timings in seconds
	 */
	public int elapsedSeconds, durationSeconds;

	/**
	 * Stays null until a PlayState index inside the enum's range arrives. repeat and shuffle
	 * behave the same way.
	 */
	public LuciDefines.PlayState playState;

	/** None until the device names a source it knows */
	public LuciDefines.PlaySource playSource = LuciDefines.PlaySource.None;

	public LuciDefines.Repeat repeat;

	public LuciDefines.Shuffle shuffle;

	public boolean favourite;
	public boolean next;
	public boolean prev;
	public boolean seek;

	public PlaybackMetadata(JSONObject jObj) throws JSONException {
		if (jObj.has("TrackName")) {
			String k = jObj.getString("TrackName");
			trackName = nullString.equals(k) ? "" : k;
		}

		if (jObj.has("Album")) {
			String k = jObj.getString("Album");
			album = nullString.equals(k) ? "" : k;
		}

		// The assignment inside the condition stores the URL first and then replaces an empty one
		// with null. An absent key leaves the field unchanged.
		if (jObj.has("CoverArtUrl") && TextUtils.isEmpty(albumArtUrl = jObj.getString("CoverArtUrl"))) {
			albumArtUrl = null;
		}

		if (jObj.has("PlayUrl")) {
			playableUrl = jObj.getString("PlayUrl");
		}

		if (jObj.has("Artist")) {
			String k = jObj.getString("Artist");
			artist = nullString.equals(k) ? "" : k;
		}

		if (jObj.has("Genre")) {
			String k = jObj.getString("Genre");
			genre = nullString.equals(k) ? "" : k;
		}

		if (jObj.has("PlayState")) {
			int playStateInt = jObj.getInt("PlayState");
			this.playState = enumAt(LuciDefines.PlayState.values(), playStateInt, this.playState);
		}

		// Times arrive in milliseconds and are clamped at 0, then truncated, so 125400 gives 125
		// seconds. TotalTime is required here and throws if missing.
		if (jObj.has("Current_time")) {
			int currentTimeInt = jObj.getInt("Current_time");
			currentTimeInt = currentTimeInt < 0 ? 0 : currentTimeInt;
			elapsedSeconds = currentTimeInt / 1000;

			int totalTimeInt = jObj.getInt("TotalTime");
			totalTimeInt = totalTimeInt < 0 ? 0 : totalTimeInt;
			durationSeconds = totalTimeInt / 1000;
		}

		if (jObj.has("Current Source")) {
			int playSourceInt = jObj.getInt("Current Source");
			// Any index from Maximum's ordinal upward, and any negative index, maps to None, so
			// Maximum itself is never stored.
			if (playSourceInt >= 0 && playSourceInt < LuciDefines.PlaySource.Maximum.ordinal()) {
				playSource = LuciDefines.PlaySource.values()[playSourceInt];
			} else {
				playSource = LuciDefines.PlaySource.None;
			}
		}

		if (jObj.has("Repeat")) {
			int repeatInt = jObj.getInt("Repeat");
			repeat = enumAt(LuciDefines.Repeat.values(), repeatInt, repeat);
		}

		if (jObj.has("Shuffle")) {
			int shuffleInt = jObj.getInt("Shuffle");
			shuffle = enumAt(LuciDefines.Shuffle.values(), shuffleInt, shuffle);
		}

		// These flags default per call: favourite to false when absent, and Next, Prev and Seek to
		// true.
		if (jObj.has("Favourite")) {
			favourite = jObj.getBoolean("Favourite");
		} else {
			favourite = false;
		}

		if (jObj.has("Next")) {
			next = jObj.getBoolean("Next");
		} else {
			next = true;
		}

		if (jObj.has("Prev")) {
			prev = jObj.getBoolean("Prev");
		} else {
			prev = true;
		}

		if (jObj.has("Seek")) {
			seek = jObj.getBoolean("Seek");
		} else {
			seek = true;
		}
	}

	public void update(JSONObject jObj) throws JSONException {
		if (jObj.has("TrackName")) {
			String k = jObj.getString("TrackName");
			trackName = nullString.equals(k) ? "" : k;
		}

		if (jObj.has("Album")) {
			String k = jObj.getString("Album");
			album = nullString.equals(k) ? "" : k;
		}

		if (jObj.has("CoverArtUrl") && TextUtils.isEmpty(albumArtUrl = jObj.getString("CoverArtUrl"))) {
			albumArtUrl = null;
		}

		if (jObj.has("PlayUrl")) {
			playableUrl = jObj.getString("PlayUrl");
		}

		if (jObj.has("Artist")) {
			String k = jObj.getString("Artist");
			artist = nullString.equals(k) ? "" : k;
		}

		if (jObj.has("Genre")) {
			String k = jObj.getString("Genre");
			genre = nullString.equals(k) ? "" : k;
		}

		// TotalTime is required whenever PlayState is present. Current_time is read only while
		// Playing, and a result of 0 seconds, such as 900 ms, keeps the old elapsedSeconds instead
		// of resetting it.
		if (jObj.has("PlayState")) {
			int playStateInt = jObj.getInt("PlayState");
			this.playState = enumAt(LuciDefines.PlayState.values(), playStateInt, this.playState);
			if (this.playState == LuciDefines.PlayState.Playing) {
				int currentTimeInt = jObj.getInt("Current_time");
				currentTimeInt = currentTimeInt < 0 ? 0 : currentTimeInt;
				currentTimeInt = currentTimeInt / 1000;
				if (currentTimeInt != 0)
					elapsedSeconds = currentTimeInt;
			}
			int totalTimeInt = jObj.getInt("TotalTime");
			totalTimeInt = totalTimeInt < 0 ? 0 : totalTimeInt;
			durationSeconds = totalTimeInt / 1000;
		}

		if (jObj.has("Current Source")) {
			int playSourceInt = jObj.getInt("Current Source");
			if (playSourceInt >= 0 && playSourceInt < LuciDefines.PlaySource.Maximum.ordinal()) {
				playSource = LuciDefines.PlaySource.values()[playSourceInt];
			} else {
				playSource = LuciDefines.PlaySource.None;
			}
		}

		if (jObj.has("Repeat")) {
			int repeatInt = jObj.getInt("Repeat");
			repeat = enumAt(LuciDefines.Repeat.values(), repeatInt, repeat);
		}

		if (jObj.has("Shuffle")) {
			int shuffleInt = jObj.getInt("Shuffle");
			shuffle = enumAt(LuciDefines.Shuffle.values(), shuffleInt, shuffle);
		}

		if (jObj.has("Favourite")) {
			favourite = jObj.getBoolean("Favourite");
		} else {
			favourite = false;
		}

		if (jObj.has("Next")) {
			next = jObj.getBoolean("Next");
		} else {
			next = true;
		}

		if (jObj.has("Prev")) {
			prev = jObj.getBoolean("Prev");
		} else {
			prev = true;
		}

		if (jObj.has("Seek")) {
			seek = jObj.getBoolean("Seek");
		} else {
			seek = true;
		}
	}

	/**
	 * Returns values[index] when the index is in range, otherwise the fallback. For example, index
	 * 7 against three values returns the fallback, which callers pass as the field's current
	 * value.
	 */
	private static <E extends Enum<E>> E enumAt(E[] values, int index, E fallback) {
		return index >= 0 && index < values.length ? values[index] : fallback;
	}

	public static final String coverart = "coverart.jpg";
	public static final String spotifyEpisode = "spotify:episode";
	public static final String spotifyShow = "spotify:show";

	public void updateAlbumArtUrl(String serverIp) {
		if (coverart.equalsIgnoreCase(albumArtUrl)) {
			albumArtUrl = String.format("http://%s/%s", serverIp, albumArtUrl);
		}
	}

	/**
	 * True when the play URL contains either Spotify episode or show marker.
	 */
	public boolean spotifySkipAvailable() {
		return this.playableUrl != null &&
				(playableUrl.contains(spotifyEpisode) || playableUrl.contains(spotifyShow));
	}
}
