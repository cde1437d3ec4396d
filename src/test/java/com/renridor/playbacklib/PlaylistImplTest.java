package com.renridor.playbacklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The playlist rules, driven the way PlaybackModel drives PlaylistImpl: built with the tracks and
 * the mode, pointed at a track by setCurrentNo, stepped by nextPlayable and peeked by getNext.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaylistImplTest {

    /**
     * Each call makes new Track objects, so a later tracks(2) never matches tracks made earlier.
     */
    private static List<IPlayable> tracks(int count) {
        List<IPlayable> tracks = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            tracks.add(new Track("t" + i));
        }
        return tracks;
    }

    private static IPlaylist play(PlayShuffle mode, List<IPlayable> tracks, int position) {
        IPlaylist playlist = new PlaylistImpl(mode, tracks);
        playlist.setCurrentNo(position);
        return playlist;
    }

    /** Steps size times automatically and collects what plays, checking getNext on the way. */
    private static Set<IPlayable> playAround(IPlaylist playlist) {
        Set<IPlayable> played = new HashSet<>();
        for (int i = 0; i < playlist.getTotalNo(); i++) {
            IPlayable next = playlist.getNext();
            // The automatic step must return exactly what getNext previewed, so the peek and the
            // step agree.
            assertSame(next, playlist.nextPlayable(true, false));
            played.add(next);
        }
        return played;
    }

    @Test
    public void nextAndPreviousFollowTheMode() {
        List<IPlayable> t = tracks(3);

        // From t1: an automatic forward gives t2; a manual forward at the end gives null and
        // leaves t2 current; manual backs give t1, then t0, then null.
        IPlaylist normal = play(PlayShuffle.NORMAL, t, 1);
        assertSame(t.get(2), normal.nextPlayable(true, false));
        assertNull(normal.nextPlayable(true, true));
        assertSame(t.get(2), normal.currentPlayable());
        assertSame(t.get(1), normal.nextPlayable(false, true));
        assertSame(t.get(0), normal.nextPlayable(false, true));
        assertNull(normal.nextPlayable(false, true));

        // Wraps both ways: forward from t2 gives t0, and back from t0 gives t2.
        IPlaylist repeatAll = play(PlayShuffle.REPEAT_ALL, t, 2);
        assertSame(t.get(0), repeatAll.nextPlayable(true, false));
        assertSame(t.get(2), repeatAll.nextPlayable(false, true));

        // Only the automatic step repeats t2; a manual forward wraps on to t0, and a manual back
        // from t0 wraps to t2.
        IPlaylist repeatOne = play(PlayShuffle.REPEAT_ONE, t, 2);
        assertSame(t.get(2), repeatOne.nextPlayable(true, false));
        assertSame(t.get(0), repeatOne.nextPlayable(true, true));
        assertSame(t.get(2), repeatOne.nextPlayable(false, true));

        List<IPlayable> five = tracks(5);
        // From t3, the automatic step and the peek both give t3 again.
        IPlaylist shuffleOne = play(PlayShuffle.SHUFFLE_ONE, five, 3);
        assertSame(five.get(3), shuffleOne.nextPlayable(true, false));
        assertSame(five.get(3), shuffleOne.getNext());

        // SHUFFLE plays each track once from the first shuffled one, then stops.
        IPlaylist shuffle = play(PlayShuffle.SHUFFLE, five, 0);
        // Starts at the head of the shuffled order, so the four steps below reach its end.
        shuffle.setCurrentNo(five.indexOf(shuffle.getDisplayPlaylist().get(0)));
        Set<IPlayable> played = new HashSet<>();
        played.add(shuffle.currentPlayable());
        for (int i = 1; i < 5; i++) {
            played.add(shuffle.nextPlayable(true, false));
        }
        assertEquals(new HashSet<>(five), played);
        assertNull(shuffle.nextPlayable(true, false));

        // SHUFFLE_ALL goes round every track and comes back to the one it started from.
        IPlaylist shuffleAll = play(PlayShuffle.SHUFFLE_ALL, five, 4);
        // After five automatic steps from t4, t4 is current again.
        assertEquals(new HashSet<>(five), playAround(shuffleAll));
        assertSame(five.get(4), shuffleAll.currentPlayable());
        // A manual forward then a manual back returns to t4, and the peek must still give the
        // track that forward step chose, so going back keeps the shuffled order.
        IPlayable next = shuffleAll.nextPlayable(true, true);
        assertSame(five.get(4), shuffleAll.nextPlayable(false, true));
        assertSame(next, shuffleAll.getNext());
    }

    @Test
    public void editsWhileShuffledKeepTheCurrentTrack() {
        List<IPlayable> t = tracks(6);
        IPlaylist playlist = play(PlayShuffle.SHUFFLE_ALL, t, 2);
        IPlayable current = t.get(2);

        Track added = new Track("added");
        // Seven tracks now; the current one stays t2.
        playlist.append(added);
        assertSame(current, playlist.currentPlayable());

        // The queue removes and moves by positions in the unshuffled list.
        playlist.remove(4);
        assertSame(current, playlist.currentPlayable());
        playlist.move(0, 5);
        assertSame(current, playlist.currentPlayable());
        assertEquals(6, playlist.getTotalNo());

        // The expected lap is the six originals without t4, plus the appended track.
        Set<IPlayable> left = new HashSet<>(t);
        left.remove(t.get(4));
        left.add(added);
        assertEquals(left, playAround(playlist));

        // "Play next" puts the songs right after the current one in both orders.
        List<IPlayable> next = tracks(2);
        ((PlaylistImpl) playlist).insertNextPlayable(next);
        // This checks the unshuffled list; the step and the peek below check play order, first
        // next.get(0) and then next.get(1).
        assertEquals(playlist.getPlaylist().indexOf(current) + 1, playlist.getPlaylist().indexOf(next.get(0)));
        assertSame(next.get(0), playlist.nextPlayable(true, false));
        assertSame(next.get(1), playlist.getNext());
    }

    @Test
    public void removeAndClear() {
        List<IPlayable> t = tracks(4);
        IPlaylist playlist = play(PlayShuffle.NORMAL, t, 2);
        // Of t0 to t3 with t2 current: removing index 0 shifts t2 to index 1 and it stays current;
        // removing index 2 then drops t3, leaving t1 and t2.
        playlist.remove(0);
        assertSame(t.get(2), playlist.currentPlayable());
        playlist.remove(2);
        assertSame(t.get(2), playlist.currentPlayable());
        // Removing the current last track goes back to the first.
        playlist.remove(1);
        // After the last removal only t1 is left.
        assertSame(t.get(1), playlist.currentPlayable());

        IPlaylist shuffled = play(PlayShuffle.SHUFFLE, tracks(4), 1);
        // Clearing leaves no current track, a display index of -1 and no next track.
        shuffled.clear();
        assertNull(shuffled.currentPlayable());
        assertEquals(-1, shuffled.getDisplayIndex(false));
        assertNull(shuffled.getNext());
        List<IPlayable> more = tracks(3);
        shuffled.append(more);
        assertEquals(3, shuffled.getTotalNo());
        // After appending to a cleared list, the first automatic step plays the head of the new
        // shuffled order.
        assertSame(shuffled.getDisplayPlaylist().get(0), shuffled.nextPlayable(true, false));
    }

    /**
     * A minimal IPlayable: always ready, prepares by calling the listener at once, matches only
     * itself, and builds its URI from the title.
     */
    private static class Track implements IPlayable {
        private final String title;

        Track(String title) {
            this.title = title;
        }

        @Override
        public String getURI() {
            return "http://127.0.0.1/" + title;
        }

        @Override
        public String getMetaData() {
            return null;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getArtist() {
            return null;
        }

        @Override
        public String getAlbum() {
            return null;
        }

        @Override
        public String getAlbumArt() {
            return null;
        }

        @Override
        public String getOwnerKey() {
            return null;
        }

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
            return playable == this;
        }
    }
}
