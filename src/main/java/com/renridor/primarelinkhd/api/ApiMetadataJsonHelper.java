package com.renridor.primarelinkhd.api;

import com.google.gson.Gson;
import com.renridor.dlnalib.dms.model.DIDLPlayable;
import com.renridor.dlnalib.dms.model.MetadataJsonHelper;

/**
 * A track as the cloud playlist service keeps it: DIDLPlayableInfo has the keys of the device's
 * playlist JSON (MetadataJsonHelper).
 */
public class ApiMetadataJsonHelper {
    private static final Gson GSON = new Gson();

    public static DIDLPlayableInfo getTrackInfo(DIDLPlayable playable, int playlistIndex) {
        return GSON.fromJson(MetadataJsonHelper.getMetadata(playable, playlistIndex).toString(), DIDLPlayableInfo.class);
    }

    /**
     * Never null: an item without a resource (an empty track) comes back as one too.
     */
    public static DIDLPlayable getPlayable(DIDLPlayableInfo info) {
        return GSON.fromJson(GSON.toJson(info), DIDLPlayable.class);
    }
}
