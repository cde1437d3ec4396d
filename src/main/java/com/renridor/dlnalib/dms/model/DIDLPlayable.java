package com.renridor.dlnalib.dms.model;

import android.text.TextUtils;

import com.renridor.dlnalib.LogUtil;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.IPlayablePrepareListener;

import java.net.URI;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.support.contentdirectory.DIDLParser;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.ProtocolInfo;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.MusicTrack;

/**
 * A media server's music track as something to play: its resource URL, and its DIDL-Lite for the
 * renderer.
 */
public class DIDLPlayable implements IPlayable {
    /** Title of the playable object (i.e. Track name, Stream name, etc..). */
    public String title;
    /** The URL of the album art, may be null. */
    public String albumArtURLString;
    /** The artist (i.e. the performer of the track). */
    public String artist;
    /** The album name. */
    public String albumTitle;
    /** The music genre. */
    public String genre;
    /** The track number. */
    public int trackNumber;
    /** A pointer to the resource, usually an audio stream. */
    public String resourceURLString;
    /** The track duration in seconds. */
    public int durationSeconds;
    /** The track duration as H:MM:SS. */
    public String duration;
    /** The protocol info string. */
    public String protocolInfo;
    /** The DIDL class of the item as a string. */
    public String objectClass;
    public long sampleFrequency;
    public long numberOfAudioChannels;
    public long bitrate;
    public long itemSize;
    /** The source title or the media server's UDN the track came from. */
    public String ownerKey;

    public DIDLPlayable() {
    }

    public DIDLPlayable(String ownerKey, MusicTrack track) {
        this.ownerKey = ownerKey;
        title = track.getTitle();
        artist = track.getFirstArtist() != null ? track.getFirstArtist().getName() : track.getCreator();
        albumTitle = track.getAlbum();
        genre = track.getFirstGenre();
        trackNumber = track.getOriginalTrackNumber() != null ? track.getOriginalTrackNumber() : 0;
        URI albumArt = track.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
        albumArtURLString = albumArt != null ? albumArt.toString() : null;
        objectClass = track.getClazz() != null ? track.getClazz().getValue() : null;
        Res res = track.getFirstResource();
        if (res != null) {
            resourceURLString = res.getValue();
            duration = res.getDuration();
            durationSeconds = duration != null ? (int) ModelUtil.fromTimeString(duration) : 0;
            protocolInfo = res.getProtocolInfo() != null ? res.getProtocolInfo().toString() : null;
            sampleFrequency = res.getSampleFrequency() != null ? res.getSampleFrequency() : 0;
            numberOfAudioChannels = res.getNrAudioChannels() != null ? res.getNrAudioChannels() : 0;
            bitrate = res.getBitrate() != null ? res.getBitrate() : 0;
            itemSize = res.getSize() != null ? res.getSize() : 0;
        }
    }

    @Override
    public String getURI() {
        return resourceURLString;
    }

    /**
     * The track as DIDL-Lite, for SetAVTransportURI's metadata.
     */
    @Override
    public String getMetaData() {
        MusicTrack track = new MusicTrack();
        track.setId("0");
        track.setParentID("-1");
        track.setTitle(title);
        track.setCreator(artist);
        if (artist != null) track.setArtists(new PersonWithRole[]{new PersonWithRole(artist)});
        track.setAlbum(albumTitle);
        if (genre != null) track.setGenres(new String[]{genre});
        track.setOriginalTrackNumber(trackNumber);
        if (albumArtURLString != null) {
            track.addProperty(new DIDLObject.Property.UPNP.ALBUM_ART_URI(URI.create(albumArtURLString)));
        }
        Res res = new Res(protocolInfo != null ? new ProtocolInfo(protocolInfo) : new ProtocolInfo("http-get:*:*:*"), itemSize, resourceURLString);
        res.setDuration(duration);
        if (bitrate > 0) res.setBitrate(bitrate);
        if (sampleFrequency > 0) res.setSampleFrequency(sampleFrequency);
        if (numberOfAudioChannels > 0) res.setNrAudioChannels(numberOfAudioChannels);
        track.addResource(res);
        try {
            return new DIDLParser().generate(new DIDLContent().addItem(track));
        } catch (Exception e) {
            LogUtil.e("DIDLPlayable", "getMetaData: " + e);
            return "";
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getArtist() {
        return artist;
    }

    @Override
    public String getAlbum() {
        return albumTitle;
    }

    @Override
    public String getAlbumArt() {
        return albumArtURLString;
    }

    @Override
    public String getOwnerKey() {
        return ownerKey;
    }

    /**
     * A track is played from its URL as it is.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void prepare(IPlayablePrepareListener listener) {
        listener.onPrepared();
    }

    @Override
    public boolean sameAs(IPlayable playable) {
        return playable != null && TextUtils.equals(getURI(), playable.getURI());
    }
}
