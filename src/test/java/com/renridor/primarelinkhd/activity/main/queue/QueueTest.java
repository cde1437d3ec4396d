/*
 * Drives the app through its queue screen on the first discovered amplifier and checks three views
 * of the queue after each step. The views are the titles the RecyclerView shows, the playlist the
 * PlaybackManager's current playback holds, and, for saving, the cloud playlist read back through
 * ApiWrapper. Each step triggers a UI action or adapter call and then polls with AppFlow.await
 * until the expected list appears, because the app reacts asynchronously. Tracks come from the
 * server's "All tracks" container via AppFlow.items, and both tests use the first five.
 */
package com.renridor.primarelinkhd.activity.main.queue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.playbacklib.IPlayable;
import com.renridor.primarelinkhd.AppFlow;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.MainActivity;
import com.renridor.primarelinkhd.api.ApiWrapper;
import com.renridor.primarelinkhd.api.DIDLPlayableInfo;
import com.renridor.primarelinkhd.api.response.PlayListDetailsResponse;
import com.renridor.primarelinkhd.api.response.PlayListFolderResponse;
import com.renridor.primarelinkhd.helper.ItemTouchHelperAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.item.Item;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import stubs.device.DeviceState;
import stubs.upnp.UpnpStandIns;

/**
 * The queue, from the launcher on the amplifier: tracks browsed on the media server are added to
 * the queue and replace it from their "more" menus, a queued track plays on the amplifier's renderer, another is
 * put next after it, the queue is reordered by a drag, a track is swiped away, the queue is saved as a new cloud
 * playlist and cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class QueueTest {
	/**
	 * Shared by both tests and set once for the class, so each test finds the devices discovered
	 * from the same UpnpStandIns.
	 */
	private static UpnpStandIns standIns;

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = AppFlow.standIns();
	}

	/** The titles of the device's cloud playlist named "Saved" */
	private static List<String> saved(String mac) throws Exception {
		List<String> titles = new ArrayList<>();
		// Lists the device's playlist folders, keeps only those named "Saved", and fetches each
		// one's details to collect its item titles in order. No such folder gives an empty list,
		// and several would have their titles concatenated.
		for (PlayListFolderResponse.PlayListFolderDetail folder : new Gson().fromJson(
				ApiWrapper.getPlayListFolders(mac).execute().body().string(), PlayListFolderResponse.class).data) {
			if (!folder.name.equals("Saved")) continue;
			for (DIDLPlayableInfo item : new Gson().fromJson(ApiWrapper.getPlayListDetails(mac, folder.index).execute().body().string(),
					PlayListDetailsResponse.class).data.playlist) {
				titles.add(item.title);
			}
		}
		return titles;
	}

	/** Picks an entry of the last popup menu shown */
	private static void menu(int id) {
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Calls the popup's click listener directly with the item found by id, so the menu never
		// has to be shown or touched.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
	}

	/** The titles the queue shows, top down */
	private static List<String> queue(MainActivity main) {
		RecyclerView list = main.findViewById(R.id.listLeft);
		List<String> titles = new ArrayList<>();
		// Only rows laid out as children of the RecyclerView are read, so a queue taller than the
		// screen would be cut short here.
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
		}
		return titles;
	}

	/** The titles of what the renderer plays through, in its order */
	private static List<String> playing() {
		List<String> titles = new ArrayList<>();
		// Reads the renderer side's playlist so the tests can assert that it follows the queue's
		// order after each change.
		for (IPlayable playable : PlaybackManager.INSTANCE.currentPlayback.getPlaylist().getPlaylist()) titles.add(playable.getTitle());
		return titles;
	}

	/** The queue's row that shows the given title */
	private static View row(MainActivity main, String title) {
		RecyclerView list = main.findViewById(R.id.listLeft);
		return list.getChildAt(queue(main).indexOf(title));
	}

	/** Leaves the queue tab and comes back to it: its rows are bound anew */
	private static void reopen(MainActivity main) {
		// Switching to the playlist tab and back makes the queue rebind its rows; idling the main
		// looper for 100 ms lets that rebinding run before the next step.
		main.findViewById(R.id.radioPlaylist).performClick();
		main.findViewById(R.id.radioQueue).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** A finger long-presses a row and drags it up by the given number of rows, a little at a time, then lets go */
	private static void dragUp(RecyclerView list, int position, int rows) {
		View row = list.getChildAt(position);
		// Touches start at the horizontal and vertical centre of the row, and all events share one
		// down time.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		// The long click on the row's content is what starts the drag. The ACTION_DOWN before it
		// gives the touch helper a pointer to follow.
		row.findViewById(R.id.layoutContentItem).performLongClick();
		// Moves in quarter-row steps, rows * 4 + 1 of them, ending a quarter row past the target:
		// for rows = 2 that is 9 steps, or 2.25 rows up. The looper is idled 50 ms after each step
		// so the move is handled before the next one.
		for (int step = 1; step <= rows * 4 + 1; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y - step * row.getHeight() / 4f, 0));
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y - (rows * 4 + 1) * row.getHeight() / 4f, 0));
	}

	@Test
	public void dragOverTwoRowsThenLowerRowsAfterSwipes() throws Exception {
		DeviceState amplifier = standIns.devices.devices().get(0).state;
		MainActivity main = (MainActivity) AppFlow.open(amplifier.getName());
		List<Item> items = AppFlow.items("All tracks");
		List<String> t = new ArrayList<>();
		for (Item item : items.subList(0, 5)) t.add(item.getTitle());
		main.findViewById(R.id.radioQueue).performClick();
		main.onMusicAlbumMore(new ArrayList<DIDLObject>(items.subList(0, 5)), main.findViewById(R.id.listLeft));
		menu(R.id.add_to_queue);
		AppFlow.await(() -> queue(main).equals(t));
		RecyclerView list = main.findViewById(R.id.listLeft);
		list.getChildAt(0).performClick();
		// Tapping row 0 plays the first track; the test waits until the amplifier's play URL
		// equals that item's first resource.
		AppFlow.await(() -> items.get(0).getFirstResource().getValue().equals(amplifier.getPlayUrl()));

		dragUp(list, 4, 2);
		// Row 4 dragged up two rows lands at index 2: a, b, c, d, e becomes a, b, e, c, d. The
		// renderer's playlist must match that order.
		List<String> dragged = Arrays.asList(t.get(0), t.get(1), t.get(4), t.get(2), t.get(3));
		AppFlow.await(() -> queue(main).equals(dragged));
		assertEquals(dragged, playing());
		reopen(main);

		// rows below a swiped one: a tap plays, and "remove" removes, the track the row shows
		ItemTouchHelperAdapter adapter = (ItemTouchHelperAdapter) list.getAdapter();
		// Swiping away index 1 removes t1. The rows below it move up, so they must still play and
		// delete the track they now show.
		adapter.onItemDismiss(1);
		AppFlow.await(() -> queue(main).equals(Arrays.asList(t.get(0), t.get(4), t.get(2), t.get(3))));
		row(main, t.get(2)).performClick();
		AppFlow.await(() -> items.get(2).getFirstResource().getValue().equals(amplifier.getPlayUrl()));
		reopen(main);
		adapter.onItemDismiss(0);
		AppFlow.await(() -> queue(main).equals(Arrays.asList(t.get(4), t.get(2), t.get(3))));
		// The row showing t4 is now at the top. Its "more" menu's delete must remove t4 rather
		// than the track that used to sit at that position.
		row(main, t.get(4)).findViewById(R.id.action_more).performClick();
		menu(R.id.delete);
		AppFlow.await(() -> queue(main).equals(Arrays.asList(t.get(2), t.get(3))));
		assertEquals(queue(main), playing());
	}

	@Test
	public void addReplacePlayPlayNextReorderRemoveClear() throws Exception {
		DeviceState amplifier = standIns.devices.devices().get(0).state;
		MainActivity main = (MainActivity) AppFlow.open(amplifier.getName());
		List<Item> items = AppFlow.items("All tracks");
		String t0 = items.get(0).getTitle(), t1 = items.get(1).getTitle(), t2 = items.get(2).getTitle(),
				t3 = items.get(3).getTitle(), t4 = items.get(4).getTitle();
		main.findViewById(R.id.radioQueue).performClick();

		// Adding three tracks and then replacing the queue with track 3 leaves [t3]. Adding the
		// three again appends them after it: t3, t0, t1, t2.
		main.onMusicAlbumMore(new ArrayList<DIDLObject>(items.subList(0, 3)), main.findViewById(R.id.listLeft));
		menu(R.id.add_to_queue);
		AppFlow.await(() -> queue(main).equals(Arrays.asList(t0, t1, t2)));
		main.onMusicTrackMore(items.get(3), main.findViewById(R.id.listLeft));
		menu(R.id.replace_queue);
		AppFlow.await(() -> queue(main).equals(Arrays.asList(t3)));
		main.onMusicAlbumMore(new ArrayList<DIDLObject>(items.subList(0, 3)), main.findViewById(R.id.listLeft));
		menu(R.id.add_to_queue);
		AppFlow.await(() -> queue(main).equals(Arrays.asList(t3, t0, t1, t2)));

		RecyclerView list = main.findViewById(R.id.listLeft);
		// Row 1 holds t0, so the amplifier should play items.get(0).
		list.getChildAt(1).performClick();
		String url = items.get(0).getFirstResource().getValue();
		AppFlow.await(() -> url.equals(amplifier.getPlayUrl()));

		main.onMusicTrackMore(items.get(4), list);
		// "Play next" puts t4 right after the playing t0, at index 2: t3, t0, t4, t1, t2.
		menu(R.id.queue_play_next);
		AppFlow.await(() -> queue(main).equals(Arrays.asList(t3, t0, t4, t1, t2)));
		assertEquals(queue(main), playing());

		ItemTouchHelperAdapter adapter = (ItemTouchHelperAdapter) list.getAdapter();
		// Moving index 3 to 4 swaps t1 and t2.
		adapter.onItemMove(3, 4);
		AppFlow.await(() -> queue(main).equals(Arrays.asList(t3, t0, t4, t2, t1)));
		assertEquals(queue(main), playing());

		adapter.onItemDismiss(0);
		AppFlow.await(() -> queue(main).equals(Arrays.asList(t0, t4, t2, t1)));
		assertEquals(queue(main), playing());

		// the queue saved as a new cloud playlist
		main.findViewById(R.id.save_queue).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.create_playlist).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_playlist_name)).setText("Saved");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		// The cloud playlists are looked up by the amplifier's WLAN MAC, which comes from the node
		// the DdmsScanner found at the amplifier's IP.
		String mac = DdmsScanner.INSTANCE.getNode(amplifier.ip).wlanMac;
		AppFlow.await(() -> saved(mac).equals(queue(main)));

		// Clearing is reached through the top row's "more" menu.
		list.getChildAt(0).findViewById(R.id.action_more).performClick();
		menu(R.id.clear_queue);
		AppFlow.await(() -> queue(main).isEmpty());
	}
}
