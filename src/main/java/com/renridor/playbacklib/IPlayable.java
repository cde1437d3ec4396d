package com.renridor.playbacklib;

/**
 * One item of a playlist: what a renderer needs to play it, and what the lists show of it.
 */
public interface IPlayable {
    String getURI();

    /** DIDL-Lite metadata sent with the URI to the renderer. */
    String getMetaData();

    String getTitle();

    String getArtist();

    String getAlbum();

    String getAlbumArt();

    /** The source the item came from, such as a media server or the phone's own music. */
    String getOwnerKey();

    /** False while the URI still has to be resolved by prepare. */
    boolean isReady();

    void prepare(IPlayablePrepareListener listener);

    boolean sameAs(IPlayable playable);
}
