package com.renridor.primarelinkhd.util;

import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;
import com.renridor.librecontroller.model.PlaybackMetadata;

/**
 * A device serves every cover at the same URL, so the cache key adds the track's album, artist
 * and name (spaces removed, empty and "null" left out).
 */
public class PrimareGlideUrl extends GlideUrl {
    private final String cacheKey;

    public PrimareGlideUrl(String url, PlaybackMetadata metadata) {
        super(url);
        cacheKey = url + part(metadata.album) + part(metadata.artist) + part(metadata.trackName);
    }

    private static String part(String value) {
        return TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value) ? "" : value.replaceAll(" ", "");
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }
}
