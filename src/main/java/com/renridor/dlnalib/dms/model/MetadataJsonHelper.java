/*
 * Converts a DIDLPlayable to and from a flat JSONObject whose keys are the field names; the
 * playlist position is added on the way out and is not read back. getMetadata catches
 * JSONException itself, printing it and returning whatever was filled in. getPlayable rejects JSON
 * without a resource URL and fills absent fields with null or zero, so all sixteen DIDLPlayable
 * fields survive a round trip.
 */
package com.renridor.dlnalib.dms.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A track as the JSON that a device's playlist stores: one key per DIDLPlayable field, plus
 * playlistIndex.
 */
public class MetadataJsonHelper {

    public static JSONObject getMetadata(DIDLPlayable playable, int playlistIndex) {
        JSONObject json = new JSONObject();
        try {
            // On Android, put with a null value removes the key instead of storing JSON null, so
            // null fields are simply absent; getPlayable reads strings with a null fallback to
            // turn them back into null.
            json.put("title", playable.title);
            json.put("albumArtURLString", playable.albumArtURLString);
            json.put("artist", playable.artist);
            json.put("albumTitle", playable.albumTitle);
            json.put("genre", playable.genre);
            json.put("trackNumber", playable.trackNumber);
            json.put("resourceURLString", playable.resourceURLString);
            json.put("durationSeconds", playable.durationSeconds);
            json.put("duration", playable.duration);
            json.put("protocolInfo", playable.protocolInfo);
            json.put("objectClass", playable.objectClass);
            json.put("sampleFrequency", playable.sampleFrequency);
            json.put("numberOfAudioChannels", playable.numberOfAudioChannels);
            json.put("bitrate", playable.bitrate);
            json.put("itemSize", playable.itemSize);
            // Only written here; getPlayable ignores it.
            json.put("playlistIndex", playlistIndex);
            json.put("ownerKey", playable.ownerKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Null when the JSON names no resource to play.
     */
    public static DIDLPlayable getPlayable(JSONObject json) throws JSONException {
        // A missing key and an empty string both give null here, so the getString below always
        // finds a value.
        if (TextUtils.isEmpty(json.optString("resourceURLString", null))) {
            return null;
        }
        DIDLPlayable playable = new DIDLPlayable();
        playable.title = json.optString("title", null);
        playable.albumArtURLString = json.optString("albumArtURLString", null);
        playable.artist = json.optString("artist", null);
        playable.albumTitle = json.optString("albumTitle", null);
        playable.genre = json.optString("genre", null);
        // optInt and optLong return 0 for a missing or non-numeric value, the same 0 the
        // DIDLPlayable constructor uses when a property is absent.
        playable.trackNumber = json.optInt("trackNumber");
        playable.resourceURLString = json.getString("resourceURLString");
        playable.durationSeconds = json.optInt("durationSeconds");
        playable.duration = json.optString("duration", null);
        playable.protocolInfo = json.optString("protocolInfo", null);
        playable.objectClass = json.optString("objectClass", null);
        playable.sampleFrequency = json.optLong("sampleFrequency");
        playable.numberOfAudioChannels = json.optLong("numberOfAudioChannels");
        playable.bitrate = json.optLong("bitrate");
        playable.itemSize = json.optLong("itemSize");
        playable.ownerKey = json.optString("ownerKey", null);
        return playable;
    }
}
