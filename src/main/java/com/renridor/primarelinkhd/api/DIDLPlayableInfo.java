package com.renridor.primarelinkhd.api;

/**
 * Plain data holder sent through Gson in playlist requests. Fields are unannotated, so a rename
 * changes the JSON key. Null strings are left out by a default Gson, and unset numbers go out as
 * 0.
 */
public class DIDLPlayableInfo {
    /** Title of the playable object (i.e. Track name, Stream name, etc..). */
    public String title;
    /** The URL of the album art, may be null. */
    public String albumArtURLString;
    /**
     * The artist (i.e. the performer of the track. Track recording artist,
     * stream name).
     */
    public String artist;
    /** The album name (i.e. Track Album, Stream description). */
    public String albumTitle;
    /** The music/video genre (i.e. Classical, Jazz...). */
    public String genre;
    /** The track number. */
    public int trackNumber;
    /** A pointer to the resource, usually an audio stream. */
    public String resourceURLString;
    /** The track duration in seconds. */
    public int durationSeconds;
    /**
     * The track duration.
     */
    public String duration;
    /** The protocol info string. */
    public String protocolInfo;
    /** The objectClass is the class of the title as a string. */
    public String objectClass;
    /** The sample frequency of the track. */
    public long sampleFrequency;
    /** The number of audio channels (1 for mono, 2 for stereo). */
    public long numberOfAudioChannels;
    /** The bitrate of the stream. */
    public long bitrate;
    /** The size of the resource. */
    public long itemSize;

    public int playlistIndex;

    public String ownerKey;
}
