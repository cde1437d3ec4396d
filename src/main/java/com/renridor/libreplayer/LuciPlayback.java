/*
 * Declares the operations PlaybackManager uses on one device's playback session. These cover
 * readiness and metadata queries, starting a list of playables at an index with a shuffle mode,
 * and stepping, pausing, seeking or stopping. PlaybackManager creates PlaybackModel as the
 * implementation.
 */
package com.renridor.libreplayer;

import com.renridor.librecontroller.model.DdmsScene;
import com.renridor.librecontroller.model.PlaybackMetadata;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.IPlaylist;
import com.renridor.playbacklib.PlayShuffle;

import java.util.List;

public interface LuciPlayback {
    boolean isActive();

    PlaybackMetadata metadata();

    boolean isRendererReady();

    String playerName();

    void setNextURI();

    DdmsScene ddmsScene();

    String address();

    void playAt(int idx);

    void playContent(List<IPlayable> playables, int idx, PlayShuffle shuffle);

    void stop();

    boolean next();

    boolean next(boolean isNext, boolean fromUser);

    boolean triggerPlayPause();

    boolean seek(long milis);

    IPlaylist getPlaylist();
}
