/*
 * Keeps a playlist in two lists holding the same items: playlist in user order and shufflePlaylist
 * as a permuted copy. currentNo indexes shufflePlaylist while playShuffle.isShuffle() is true, and
 * playlist otherwise. Most edits run under editLock and apply to both lists. After most edits,
 * shuffle() re-permutes shufflePlaylist while keeping the current song at currentNo. getNextNo
 * picks the next index according to the PlayShuffle mode; nextPlayable commits it, while getNext
 * only peeks.
 */
package com.renridor.playbacklib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PlaylistImpl implements IPlaylist {
    private static final String TAG = "PlaylistImpl";

    /**
     * User order; index arguments to move, remove, setCurrentNo and getPlayable refer to this
     * list.
     */
    protected List<IPlayable> playlist = new ArrayList<>();
    /**
     * Same items as playlist in random order; used for playback order only while shuffling.
     */
    protected List<IPlayable> shufflePlaylist = new ArrayList<>();
    protected PlayShuffle playShuffle;
    /**
     * Position of the current song, counted in shufflePlaylist when shuffling and in playlist
     * otherwise; -1 after clear().
     */
    private int currentNo;
    protected final Object editLock = new Object();

    /**
     * Prefixes for the labels passed to printPlaylist.
     */
    private static final String before = "before";
    private static final String after = "after";

    public PlaylistImpl(PlayShuffle playShuffle) {
        this.playShuffle = playShuffle;
        currentNo = 0;
        // The list is still empty here, so shuffle() only sets currentNo to 0.
        shuffle();
    }

    public PlaylistImpl(PlayShuffle playShuffle, List<IPlayable> playables) {
        this.playShuffle = playShuffle;
        currentNo = 0;
        playlist.addAll(playables);
        shufflePlaylist.addAll(playables);
        // With currentNo 0, shuffle() puts the first given item back at index 0, so the first
        // playable stays current even when shuffled.
        shuffle();
    }

    public PlaylistImpl() {
        this(PlayShuffle.getDefault());
    }

    @Override
    public void append(IPlayable playable) {
        synchronized (editLock) {
            // A copy is logged so the printed list is a snapshot.
            printPlaylist(new ArrayList<>(playlist), before + "append" + "_1");
            playlist.add(playable);
            shufflePlaylist.add(playable);

            // Each append re-permutes the whole shuffled order, keeping only the current song at
            // its position.
            shuffle();
            printPlaylist(new ArrayList<>(playlist), after + "append" + "_1");
        }
    }

    @Override
    public void append(List<IPlayable> playables) {
        synchronized (editLock) {
            printPlaylist(new ArrayList<>(playlist), before + "append" + "All");

            playlist.addAll(playables);
            shufflePlaylist.addAll(playables);

            shuffle();
            printPlaylist(new ArrayList<>(playlist), after + "append" + "All");
        }
    }

    public void insertNextPlayable(List<IPlayable> playables) {
        synchronized (editLock) {
            printPlaylist(new ArrayList<>(playlist), before + "insertNext");
            // Inserts right after the current song in both lists, and keeps the shuffled order so
            // the songs play next. Throws IndexOutOfBoundsException if currentNo + 1 is past the
            // list's size.
            playlist.addAll(getDisplayIndex(false) + 1, playables);
            shufflePlaylist.addAll(currentNo + 1, playables);

            printPlaylist(new ArrayList<>(playlist), after + "insertNext");
        }
    }

    @Override
    public void replace(IPlayable playable) {
        synchronized (editLock) {

            printPlaylist(new ArrayList<>(playlist), before + "replace" + "_1");

            playlist.clear();
            playlist.add(playable);

            shufflePlaylist.clear();
            shufflePlaylist.add(playable);

            // Reset before shuffle() so that shuffle() reads an index inside the new list and
            // keeps the first given item current.
            currentNo = 0;

            shuffle();
            printPlaylist(new ArrayList<>(playlist), after + "replace" + "_1");
        }
    }

    @Override
    public void replace(List<IPlayable> playables) {
        synchronized (editLock) {
            printPlaylist(new ArrayList<>(playlist), before + "replace" + "All");

            playlist.clear();
            playlist.addAll(playables);

            shufflePlaylist.clear();
            shufflePlaylist.addAll(playables);

            currentNo = 0;

            shuffle();

            printPlaylist(new ArrayList<>(playlist), after + "replace" + "All");
        }
    }

    @Override
    public void move(int from, int to) {
        if (from == to)
            return;
        synchronized (editLock) {

            printPlaylist(new ArrayList<>(playlist), before + "move");

            // Only playlist is reordered; shufflePlaylist keeps its order.
            IPlayable current = playlist.get(from);
            playlist.remove(from);
            playlist.add(to, current);

            if (playShuffle.isShuffle()) { // currentNo indexes shufflePlaylist, which keeps its order
            } else if (from == currentNo) { // move current playing song
                currentNo = to;
            } else if (from < currentNo) { // move song above current playing song
                // Example: currentNo 2, from 0, to 3 leaves two songs before the current one
                // instead of three, so currentNo becomes 1. Moving from 0 to 1 leaves it at 2.
                if (to >= currentNo) {
                    currentNo--;
                }
            } else if (from > currentNo) { // move song below current playing song
                // Example: currentNo 2, from 4, to 1 puts one more song before the current one, so
                // currentNo becomes 3.
                if (to <= currentNo) {
                    currentNo++;
                }
            }

            printPlaylist(new ArrayList<>(playlist), after + "move");
        }
    }

    @Override
    public void remove(final int position) {
        synchronized (editLock) {

            printPlaylist(new ArrayList<>(playlist), before + "remove");

            if (position < 0 || position >= playlist.size()) {
                return;
            }

            // Removes the song from both lists. currentNo shifts when the song stood before it in
            // the list that currentNo indexes.
            IPlayable removed = playlist.remove(position);
            // indexOf matches by equals, so with duplicates the earliest equal entry in
            // shufflePlaylist is removed.
            int shuffleIndex = shufflePlaylist.indexOf(removed);
            shufflePlaylist.remove(shuffleIndex);
            // Example while shuffling: shufflePlaylist [C,A,B,D] with currentNo 2 (B), and A
            // removed. shuffleIndex is 1, which is less than 2, so currentNo becomes 1 and still
            // points at B. Removing the current song itself leaves currentNo unchanged, so it
            // points at the song that followed.
            if ((playShuffle.isShuffle() ? shuffleIndex : position) < currentNo)
                currentNo--;

            // Removing the last song while it was current leaves currentNo equal to the size, so
            // playback falls back to the first song.
            if (currentNo < 0 || currentNo >= playlist.size()) {
                currentNo = 0;
            }

            printPlaylist(new ArrayList<>(playlist), after + "remove");
        }
    }

    @Override
    public List<IPlayable> getPlaylist() {
        synchronized (editLock) {
            // Returns the internal list itself, so the caller sees later edits.
            return playlist;
        }
    }

    @Override
    public List<IPlayable> getDisplayPlaylist() {
        return getDisplayPlaylist(true);
    }

    @Override
    public List<IPlayable> getDisplayPlaylist(boolean followShuffle) {
        synchronized (editLock) {
            // followShuffle false always gives user order.
            if (!followShuffle || !playShuffle.isShuffle()) {
                return playlist;
            }

            return shufflePlaylist;
        }
    }

    @Override
    public int getDisplayIndex() {
        return getDisplayIndex(true);
    }

    @Override
    public int getDisplayIndex(boolean followShuffle) {
        if (followShuffle) {
            // Raw currentNo, which matches the list returned by getDisplayPlaylist(true).
            return currentNo;
        }

        if (!playShuffle.isShuffle() || currentNo < 0 || currentNo >= shufflePlaylist.size()) {
            return currentNo;
        }

        // map the shuffled position back to the original order
        IPlayable current = shufflePlaylist.get(currentNo);
        // Example: playlist [A,B,C,D], shufflePlaylist [C,A,D,B] and currentNo 2 (D); the result
        // is 3, D's position in user order.
        return playlist.indexOf(current);
    }

    @Override
    public int getCurrentNo() {
        return currentNo;
    }

    @Override
    public boolean setCurrentNo(int i) {
        synchronized (editLock) {
            // i is a position in playlist. While shuffling, it is translated to that song's index
            // in shufflePlaylist.
            if (i < 0 || i >= playlist.size()) {
                return false;
            }

            if (playShuffle.isShuffle()) {
                IPlayable current = playlist.get(i);
                currentNo = shufflePlaylist.indexOf(current);
            } else {
                currentNo = i;
            }

            return true;
        }
    }

    @Override
    public int getTotalNo() {
        synchronized (editLock) {
            return playlist.size();
        }
    }

    @Override
    public IPlayable getPlayable(int idx) {
        synchronized (editLock) {
            if (idx < 0 || idx >= playlist.size()) {
                return null;
            }

            return playlist.get(idx);
        }
    }

    @Override
    public IPlayable currentPlayable() {
        synchronized (editLock) {
            Log.d(TAG, "currentPlayable, currentNo " + currentNo + " playlist.size() " + playlist.size());
            // Both lists have the same size, so this check also bounds shufflePlaylist.
            if (currentNo < 0 || currentNo >= playlist.size()) {
                return null;
            }

            if (!playShuffle.isShuffle()) {
                return playlist.get(currentNo);
            }

            return shufflePlaylist.get(currentNo);
        }
    }

    @Override
    public IPlayable nextPlayable(boolean isNext, boolean fromUser) {
        synchronized (editLock) {
            int nextNo = getNextNo(isNext, fromUser);
            Log.d(TAG, "nextPlayable, isNext " + isNext + " fromUser " + fromUser + " nextNo " + nextNo);
            // When there is no next index, currentNo stays where it was.
            if (nextNo == -1) {
                return null;
            }

            currentNo = nextNo;
            return currentPlayable();
        }
    }

    @Override
    public IPlayable getNext() {
        int next = getNextNo(true, false);
        if (next == -1) {
            return null;
        }

        // Peeks at the automatic next song without changing currentNo.
        if (playShuffle.isShuffle()) {
            return shufflePlaylist.get(next);
        }
        return playlist.get(next);
    }

    private int getNextNo(boolean isNext, boolean fromUser) {
        int returnNo = -1;

        // Returning early keeps the wrapping helpers from taking a modulo by zero.
        if (playlist.size() == 0) {
            return returnNo;
        }

        switch (playShuffle) {
            case NORMAL:
                returnNo = nextNormal(isNext);
                break;

            case REPEAT_ONE:
                returnNo = nextRepeatOne(isNext, fromUser);
                break;

            case SHUFFLE:
                returnNo = nextShuffle(isNext);
                break;

            case SHUFFLE_ONE:
                returnNo = nextShuffleOne(isNext, fromUser);
                break;

            case REPEAT_ALL:
                returnNo = nextRepeatAll(isNext);
                break;

            case SHUFFLE_ALL:
                returnNo = nextShuffleAll(isNext);
                break;
        }

        return returnNo;
    }

    private int nextNormal(boolean isNext) {
        int no;

        if (isNext) {
            no = currentNo + 1;
            // Stops at either end with -1 instead of wrapping.
            if (no >= playlist.size()) {
                return -1;
            }
        } else {
            no = currentNo - 1;
            if (no < 0) {
                return -1;
            }
        }

        return no;
    }

    private int nextRepeatAll(boolean isNext) {
        int no;

        if (isNext) {
            no = currentNo + 1;
        } else {
            no = currentNo - 1;
        }

        // Adding the size before the modulo keeps the result non-negative. Example with size 5:
        // back from 0 gives (-1+5)%5 = 4, and forward from 4 gives (5+5)%5 = 0.
        no += playlist.size();
        no %= playlist.size();

        return no;
    }

    private int nextRepeatOne(boolean isNext, boolean fromUser) {
        int no = currentNo;
        // An automatic advance (fromUser false) returns the same index, so the song repeats; a
        // user step moves one song and wraps.
        if (fromUser) {
            if (isNext) {
                no++;
            } else {
                no--;
            }
        }

        no += playlist.size();
        no %= playlist.size();

        return no;
    }

    private int nextShuffle(boolean isNext) {
        if (isNext) {

            int no;

            no = currentNo + 1;
            // Forward stops after the last song, while backward at index 0 stays on 0 instead of
            // returning -1.
            if (no >= playlist.size()) {
                return -1;
            }

            return no;
        } else {
            int no = currentNo - 1;
            if (no < 0) {
                no = 0;
            }

            return no;
        }
    }

    private int nextShuffleAll(boolean isNext) {
        int no;

        if (isNext) {
            no = currentNo + 1;
        } else {
            no = currentNo - 1;
        }

        // Same wrap as nextRepeatAll, counted in whichever list currentNo indexes.
        no += playlist.size();
        no %= playlist.size();

        return no;
    }

    private int nextShuffleOne(boolean isNext, boolean fromUser) {
        int no = currentNo;
        // Like nextRepeatOne: only a user step leaves the current index.
        if (fromUser) {
            if (isNext) {
                no++;
            } else {
                no--;
            }
        }

        no += playlist.size();
        no %= playlist.size();

        return no;
    }

    @Override
    public PlayShuffle getPlayShuffle() {
        return playShuffle;
    }

    @Override
    public void setPlayShuffle(PlayShuffle playShuffle) {
        synchronized (editLock) {
            // The current song is read before the mode changes, because currentPlayable picks its
            // list by the old mode.
            IPlayable currentNode = this.currentPlayable();
            this.playShuffle = playShuffle;
            shuffle();

            if (currentNode == null)
                return;
            else if (playShuffle.isShuffle()) {
                // The song is then found again in the list the new mode indexes, so the same song
                // stays current.
                currentNo = shufflePlaylist.indexOf(currentNode);
            } else {
                currentNo = playlist.indexOf(currentNode);
            }
        }
    }

    @Override
    public IPlaylist clone() {
        // Builds a new playlist with the same items and mode. Its currentNo starts at 0, and
        // shufflePlaylist is permuted afresh when shuffling.
        return new PlaylistImpl(playShuffle, playlist);
    }

    @Override
    public void clear() {
        synchronized (editLock) {
            playlist.clear();
            shufflePlaylist.clear();
            // With -1, currentPlayable returns null until a new current song is set.
            currentNo = -1;
        }
    }

    protected void shuffle()  {

        // An empty list resets currentNo to 0.
        if (playlist.size() == 0) {
            this.currentNo = 0;
            return;
        }
        // Lists with fewer than three items keep their order, and so does the non-shuffle case
        // below.
        if (playlist.size() < 3)
            return;

        if (!playShuffle.isShuffle()) {
            return;
        }
        Random random = new Random();

        // currentNo indexes shufflePlaylist here. After clear() it is -1: there is no current song
        // to keep, and indexOf(null) below gives -1 too.
        IPlayable currentNodeBackup = currentNo < 0 ? null : shufflePlaylist.get(this.currentNo);

        // Swaps size random pairs; a pair can pick the same index twice, which leaves the list
        // unchanged for that step.
        for (int j = 0; j < playlist.size(); j += 1) {
            int pos1 = random.nextInt(playlist.size());
            int pos2 = random.nextInt(playlist.size());
            Collections.swap(shufflePlaylist, pos1, pos2);
        }
        // keep the current song at the current position
        int indexInShufflePlaylist = shufflePlaylist.indexOf(currentNodeBackup);

        if (indexInShufflePlaylist == currentNo)
            return;

        // Puts the current song back at currentNo in shufflePlaylist.
        Collections.swap(shufflePlaylist, indexInShufflePlaylist, currentNo);
        return;
    }

    /**
     * Logs the title of each entry with the given state label; callers pass a copy of playlist.
     */
    private void printPlaylist (List<IPlayable> playlist, String state) {
        for (IPlayable nodetemp : playlist)
            Log.d(TAG, state+"printPlaylist: Title" + nodetemp.getTitle());
    }
}
