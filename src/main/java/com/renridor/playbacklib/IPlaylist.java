/*
 * Declares only the playlist contract: callers add, replace, reorder and remove items, read either
 * the stored order or a display order that may follow the shuffle mode, keep track of the current
 * position, and step to another item, with the mode switched through setPlayShuffle.
 */
package com.renridor.playbacklib;

import java.util.List;

/**
 * A play order with a current item, stepped by the rules of its PlayShuffle mode.
 */
public interface IPlaylist {
    void append(IPlayable playable);

    void append(List<IPlayable> playables);

    void replace(IPlayable playable);

    void replace(List<IPlayable> playables);

    void move(int from, int to);

    void remove(int position);

    List<IPlayable> getPlaylist();

    List<IPlayable> getDisplayPlaylist();

    List<IPlayable> getDisplayPlaylist(boolean followShuffle);

    int getDisplayIndex();

    int getDisplayIndex(boolean followShuffle);

    int getCurrentNo();

    boolean setCurrentNo(int i);

    int getTotalNo();

    IPlayable getPlayable(int idx);

    IPlayable currentPlayable();

    IPlayable nextPlayable(boolean isNext, boolean fromUser);

    IPlayable getNext();

    PlayShuffle getPlayShuffle();

    void setPlayShuffle(PlayShuffle playShuffle);

    IPlaylist clone();

    void clear();
}
