package com.renridor.primarelinkhd.activity.main.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.renridor.dlnalib.dms.model.DIDLPlayable;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.PlaylistImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The queue's order after the moves its screen makes (a drag, "play next"), with the current track kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QueueOrderTest {

	private static List<String> titles(PlaylistImpl queue) {
		List<String> titles = new ArrayList<>();
		for (IPlayable playable : queue.getPlaylist()) titles.add(playable.getTitle());
		return titles;
	}

	@Test
	public void moveShiftsTheTracksBetweenAndKeepsTheCurrentOne() {
		List<IPlayable> tracks = new ArrayList<>();
		for (String title : new String[]{"a", "b", "c", "d", "e"}) {
			DIDLPlayable track = new DIDLPlayable();
			track.title = title;
			track.resourceURLString = "http://127.0.0.50/" + title;
			tracks.add(track);
		}
		PlaylistImpl queue = new PlaylistImpl();
		queue.append(tracks);
		queue.setCurrentNo(1);

		// "play next" on the last track while b plays
		queue.move(4, 2);
		assertEquals(Arrays.asList("a", "b", "e", "c", "d"), titles(queue));
		assertSame(tracks.get(1), queue.currentPlayable());
		assertSame(tracks.get(4), queue.getNext());

		// a track from above the current one dragged below it
		queue.move(0, 3);
		assertEquals(Arrays.asList("b", "e", "c", "a", "d"), titles(queue));
		assertSame(tracks.get(1), queue.currentPlayable());

		// the current track dragged down
		queue.move(0, 4);
		assertEquals(Arrays.asList("e", "c", "a", "d", "b"), titles(queue));
		assertSame(tracks.get(1), queue.currentPlayable());
	}
}
