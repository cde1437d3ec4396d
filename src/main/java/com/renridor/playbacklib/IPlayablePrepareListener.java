package com.renridor.playbacklib;

/**
 * Told when IPlayable.prepare has resolved the item, or could not.
 */
public interface IPlayablePrepareListener {
    void onPrepared();

    void onFailed();
}
