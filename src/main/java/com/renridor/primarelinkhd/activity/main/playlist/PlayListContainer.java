/*
 * Holds a named playlist with a fixed integer index and a mutable list of playables. Equality and
 * hashing use only the index, so two containers with the same index count as one key in hash-based
 * collections, whatever their names or contents.
 */
package com.renridor.primarelinkhd.activity.main.playlist;

import com.renridor.playbacklib.IPlayable;

import java.util.ArrayList;
import java.util.List;

public class PlayListContainer {
    public final int index;
    private String name;
    private List<IPlayable> playables;

    public PlayListContainer(String name, int index) {
        this.playables = new ArrayList<>();
        this.name = name;
        this.index = index;
    }

    public List<IPlayable> getPlayables() {
        return playables;
    }

    /**
     * Copies the items into the existing list instead of keeping the caller's list, so a list
     * reference taken earlier from getPlayables sees the new contents.
     */
    public void setPlayables(List<IPlayable> playables) {
        this.playables.clear();
        this.playables.addAll(playables);
    }

    public void addPlayable(IPlayable playable) {
        this.playables.add(playable);
    }

    /**
     * Removes only the first element equal to the argument; if there is none, the list is
     * unchanged.
     */
    public void removePlayable(IPlayable playable) {
        if (this.playables.contains(playable))
            this.playables.remove(playable);
    }

    public String getName() {
        return name;
    }
    public int getIndex() {
        return index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean equals(Object object) {
        return index == ((PlayListContainer)object).index;
    }

    @Override
    public int hashCode() {
        return index;
    }
}
