/*
 * Uses the GreenDaoHelper that the application holds in mDaoHelper, so it runs against the app's
 * own database setup. Playlist items are kept per device address, chosen with setCurrentAddress,
 * and per playlist number. The test adds items both in a batch and singly and removes one by
 * position. It then checks that the remaining titles come back in insertion order and are absent
 * under another address.
 */
package com.renridor.primarelinkhd.greendao;

import static org.junit.Assert.assertEquals;

import com.renridor.dlnalib.dms.model.DIDLPlayable;
import com.renridor.playbacklib.IPlayable;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;

import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.MusicTrack;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A playlist stored through the helper that the application opens on "playlist-db", and read back
 * in order.
 */
@RunWith(RobolectricTestRunner.class)
public class GreenDaoHelperTest {

    /**
     * Wraps a cling MusicTrack in a DIDLPlayable; only the title is checked, and the id and URL
     * are derived from it.
     */
    private static IPlayable track(String title) {
        return new DIDLPlayable("Media server", new MusicTrack("id-" + title, "0", title, "Artist",
                "Album", "Artist", new Res("http-get:*:audio/mpeg:*", 0L, "0:03:05",
                0L, "http://127.0.0.1:8200/" + title + ".mp3")));
    }

    private static List<String> titles(List<IPlayable> playables) {
        List<String> titles = new ArrayList<>();
        for (IPlayable playable : playables) {
            titles.add(playable.getTitle());
        }
        return titles;
    }

    @Test
    public void playlistTracksComeBackInOrder() {
        GreenDaoHelper helper = ((PrimareLinkHdApplication) RuntimeEnvironment.getApplication()).mDaoHelper;
        helper.setCurrentAddress("00:11:22:33:44:55");
        List<IPlayable> tracks = new ArrayList<>();
        // The titles are out of alphabetical order, so the read-back order shows insertion order
        // rather than sorting.
        for (String title : new String[] {"b", "c", "a", "d"}) {
            tracks.add(track(title));
        }
        helper.addPlayListItems(tracks, 1);
        helper.addPlayListItem(track("e"), 1);
        // Goes to playlist 2, so it must not appear among playlist 1's items.
        helper.addPlayListItem(track("x"), 2);
        // Removes zero-based position 2 of playlist 1. Of b, c, a, d, e that is a, which leaves b,
        // c, d, e.
        helper.removePlayListItem(1, 2);
        assertEquals(Arrays.asList("b", "c", "d", "e"), titles(helper.getPlayListItems(1)));

        // Another device's key sees none of them.
        helper.setCurrentAddress("66:77:88:99:aa:bb");
        assertEquals(0, helper.getPlayListItems(1).size());
    }
}
