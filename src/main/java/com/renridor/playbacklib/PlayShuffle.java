package com.renridor.playbacklib;

/**
 * The combined shuffle and repeat mode: shuffle off or on, repeat off, one or all.
 */
public enum PlayShuffle {
    NORMAL(false, 0),
    REPEAT_ONE(false, 1),
    SHUFFLE(true, 0),
    SHUFFLE_ONE(true, 1),
    REPEAT_ALL(false, 2),
    SHUFFLE_ALL(true, 2);

    private final boolean shuffle;
    /** 0 off, 1 one, 2 all. */
    private final int repeat;

    PlayShuffle(boolean shuffle, int repeat) {
        this.shuffle = shuffle;
        this.repeat = repeat;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public static PlayShuffle getDefault() {
        return NORMAL;
    }

    /**
     * The mode after a press of the shuffle button (shuffleButton true), which turns shuffle on or
     * off, or of the repeat button, which steps repeat from off to all to one and back to off.
     * The other half stays as it is.
     */
    public static PlayShuffle getNext(PlayShuffle cur, boolean shuffleButton) {
        boolean nextShuffle = shuffleButton ? !cur.shuffle : cur.shuffle;
        int nextRepeat = shuffleButton ? cur.repeat : (cur.repeat == 0 ? 2 : cur.repeat - 1);
        for (PlayShuffle playShuffle : values()) {
            if (playShuffle.shuffle == nextShuffle && playShuffle.repeat == nextRepeat) {
                return playShuffle;
            }
        }
        return cur;
    }
}
