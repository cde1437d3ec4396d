/*
 * Serves the phone's own music through the app's media server and browses it as Local music on the
 * sources tab. PhoneMusic is a ContentProvider registered for the MediaStore authority. It answers
 * queries for albums, artists, genres and audio media with one album of three tracks. The test
 * registers it before the app opens, then drives the browse list through the UpnpBrowseTest
 * helpers: the root containers, All tracks, back, then Albums.
 */
package com.renridor.primarelinkhd.activity.main.upnpbrowse;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.renridor.primarelinkhd.AppFlow;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.MainActivity;
import com.renridor.primarelinkhd.activity.main.source.SourcesTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import stubs.upnp.UpnpStandIns;

/**
 * The phone's own music: the app's media server serves the phone's media store, and
 * the sources tab's "Local music" browses it. Robolectric's media store fake lacks the album art
 * column, so the phone's music is a small provider registered for the MediaStore authority.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LocalMusicTest {
	private static UpnpStandIns standIns;

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = AppFlow.standIns();
	}

	/** The phone's media store: one artist's album of three songs, in one genre */
	public static class PhoneMusic extends ContentProvider {
		/**
		 * Each pair is an id and a title. The id is also used as the track number, and the title
		 * forms the file name and the path.
		 */
		private static final String[][] SONGS = {{"1", "Morning Tide"}, {"2", "Harbour Lights"}, {"3", "Low Water"}};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			List<Map<String, Object>> rows = new ArrayList<>();
			String path = uri.getPath();
			// Queries are told apart by the end of the URI path. Any other path gets an empty
			// cursor with the asked-for columns.
			if (path.endsWith("/albums")) {
				rows.add(row(MediaStore.Audio.Albums._ID, 7, MediaStore.Audio.Albums.ALBUM, "Coastline",
						MediaStore.Audio.Albums.ARTIST_ID, 5, MediaStore.Audio.Albums.ARTIST, "Mara Wells"));
			} else if (path.endsWith("/artists")) {
				rows.add(row(MediaStore.Audio.Artists._ID, 5, MediaStore.Audio.Artists.ARTIST, "Mara Wells"));
			} else if (path.endsWith("/genres")) {
				rows.add(row(MediaStore.Audio.Genres._ID, 9, MediaStore.Audio.Genres.NAME, "Folk"));
			} else if (path.endsWith("/audio/media")) {
				for (String[] song : SONGS) {
					rows.add(row(MediaStore.Audio.Media._ID, Integer.parseInt(song[0]), MediaStore.Audio.Media.TITLE, song[1],
							MediaStore.Audio.Media.IS_MUSIC, 1, MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg",
							MediaStore.Audio.Media.DURATION, 180000, MediaStore.Audio.Media.SIZE, 2880000,
							MediaStore.Audio.Media.TRACK, Integer.parseInt(song[0]), MediaStore.Audio.Media.DISPLAY_NAME, song[1] + ".mp3",
							MediaStore.Audio.Media.ARTIST_ID, 5, MediaStore.Audio.Media.ARTIST, "Mara Wells",
							MediaStore.Audio.Media.ALBUM_ID, 7, MediaStore.Audio.Media.ALBUM, "Coastline",
							MediaStore.Audio.Media.DATA, "/sdcard/Music/Coastline/" + song[1] + ".mp3"));
				}
			}
			// The cursor's columns are exactly the caller's projection, in that order. A column a
			// row lacks comes back null, and a null projection would fail at projection.length.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Map<String, Object> row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
				cursor.addRow(values);
			}
			return cursor;
		}

		/**
		 * Takes names and values in turns, so row("a", 1, "b", 2) yields {a=1, b=2}. An odd count
		 * makes the last lookup at i + 1 run past the array.
		 */
		private static Map<String, Object> row(Object... columnsAndValues) {
			Map<String, Object> row = new HashMap<>();
			for (int i = 0; i < columnsAndValues.length; i += 2) row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
			return row;
		}

		/**
		 * The provider starts with nothing to set up. Type, insert, delete and update do nothing,
		 * since the app only queries it.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void phoneMusicIsServedAndBrowsedAsLocalMusic() throws Exception {
		// Registered before the app opens, so its media server reads this provider from the start.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new PhoneMusic());
		MainActivity main = SourcesTest.open(standIns.devices.devices().get(0));
		TextView title = main.findViewById(R.id.txtBrowseTitle);
		// tapped until the app's own server answers, and not again once its music shows
		AppFlow.await(() -> {
			if (!title.getText().toString().equals("Local music")) SourcesTest.tap(main, "Local music");
			return title.getText().toString().equals("Local music");
		});
		// The server's root shows four containers, Genres among them, in this order.
		UpnpBrowseTest.await(main, Arrays.asList("Albums", "Artists", "Genres", "All tracks"));
		UpnpBrowseTest.open(main, "All tracks", R.id.layoutContent);
		UpnpBrowseTest.await(main, Arrays.asList("Morning Tide", "Harbour Lights", "Low Water"));
		// Back returns to the root containers, where Albums is opened next.
		UpnpBrowseTest.click(main, R.id.imbActionBack);
		UpnpBrowseTest.open(main, "Albums", R.id.layoutContent);
		UpnpBrowseTest.await(main, Arrays.asList("Coastline"));
	}
}
