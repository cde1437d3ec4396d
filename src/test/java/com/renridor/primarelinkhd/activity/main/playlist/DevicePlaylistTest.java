package com.renridor.primarelinkhd.activity.main.playlist;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renridor.primarelinkhd.AppFlow;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.MainActivity;
import com.renridor.primarelinkhd.helper.ItemTouchHelperAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.item.Item;
import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import stubs.device.StandInDevice;
import stubs.upnp.UpnpStandIns;

/**
 * Playlists stored on the device, from the launcher on the CD player, which reports no WLAN MAC: the
 * playlist tab lists the device's playlists over the tunnel, and a playlist is created, renamed and deleted there.
 * Tracks added to a playlist go up in XModem frames, and come back down when it is opened; they are
 * reordered, one is removed by a swipe and one by its menu and the playlist is cleared, each on the device; a track's menu also
 * makes a new playlist for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DevicePlaylistTest {
	private static UpnpStandIns standIns;

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = AppFlow.standIns();
	}

	/** The row of the left list whose title is the given text */
	static View row(MainActivity main, String title) {
		RecyclerView list = main.findViewById(R.id.listLeft);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.txtTitle);
			if (text != null && text.getText().toString().equals(title)) return list.getChildAt(i);
		}
		return null;
	}

	/** The titles the left list shows, top down */
	static List<String> titles(MainActivity main) {
		RecyclerView list = main.findViewById(R.id.listLeft);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
		}
		return titles;
	}

	/** Adds the first tracks of the media server to the named playlist from their "more" menu, as an album */
	static List<String> addTracks(MainActivity main, String playlist, int count) throws Exception {
		List<DIDLObject> tracks = new ArrayList<>(AppFlow.items("All tracks").subList(0, count));
		main.onMusicAlbumMore(tracks, main.findViewById(R.id.listLeft));
		menu(R.id.add_to_playlist);
		RecyclerView choice = ShadowDialog.getLatestDialog().findViewById(R.id.playList);
		AppFlow.await(() -> choice.getChildCount() > 0);
		for (int i = 0; i < choice.getChildCount(); i++) {
			if (((TextView) choice.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString().equals(playlist)) {
				choice.getChildAt(i).performClick();
			}
		}
		List<String> titles = new ArrayList<>();
		for (DIDLObject track : tracks) titles.add(track.getTitle());
		return titles;
	}

	/** The titles of a playlist's items as the device stores them */
	static List<String> stored(StandInDevice device, String playlist) throws Exception {
		List<String> titles = new ArrayList<>();
		for (String item : device.playlist(playlist)) titles.add(new JSONObject(item).getString("title"));
		return titles;
	}

	/** Picks an entry of the last popup menu shown */
	static void menu(int id) {
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
	}

	/** Types a name into the create-playlist dialog and confirms it */
	static void createPlaylist(String name) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_playlist_name)).setText(name);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	public void listCreateRenameDelete() throws Exception {
		StandInDevice cdPlayer = standIns.devices.devices().get(1);
		MainActivity main = (MainActivity) AppFlow.open(cdPlayer.state.getName());
		main.findViewById(R.id.radioPlaylist).performClick();
		AppFlow.await(() -> row(main, "Evening") != null);

		main.findViewById(R.id.create_playlist).performClick();
		createPlaylist("Road");
		AppFlow.await(() -> row(main, "Road") != null);

		row(main, "Road").findViewById(R.id.action_more).performClick();
		menu(R.id.rename);
		EditText edit = row(main, "Road").findViewById(R.id.editName);
		edit.setText("Long road");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		main.findViewById(R.id.radioPlaylist).performClick();
		AppFlow.await(() -> row(main, "Long road") != null && row(main, "Road") == null);

		row(main, "Long road").findViewById(R.id.action_more).performClick();
		menu(R.id.delete);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		main.findViewById(R.id.radioPlaylist).performClick();
		AppFlow.await(() -> row(main, "Evening") != null);
		assertNull(row(main, "Long road"));

		// a new playlist made from a track's "more" menu, which gets the track once the device lists it
		Item track = AppFlow.items("All tracks").get(4);
		main.onMusicTrackMore(track, main.findViewById(R.id.listLeft));
		menu(R.id.add_to_playlist);
		ShadowDialog.getLatestDialog().findViewById(R.id.create_playlist).performClick();
		createPlaylist("Night drive");
		AppFlow.await(() -> stored(cdPlayer, "Night drive").equals(Arrays.asList(track.getTitle())));
	}

	@Test
	public void addOpenReorderRemoveClear() throws Exception {
		StandInDevice cdPlayer = standIns.devices.devices().get(1);
		MainActivity main = (MainActivity) AppFlow.open(cdPlayer.state.getName());
		main.findViewById(R.id.radioPlaylist).performClick();
		AppFlow.await(() -> row(main, "Evening") != null);

		List<String> tracks = addTracks(main, "Evening", 3);
		AppFlow.await(() -> stored(cdPlayer, "Evening").equals(tracks));

		// opened with no copy on the phone, the tracks come from the device
		((PrimareLinkHdApplication) main.getApplication()).mDaoHelper.removePlayListItems(0);
		row(main, "Evening").performClick();
		AppFlow.await(() -> titles(main).equals(tracks));

		ItemTouchHelperAdapter detail = (ItemTouchHelperAdapter) ((RecyclerView) main.findViewById(R.id.listLeft)).getAdapter();
		detail.onItemMove(0, 1);
		detail.onItemDragged();
		AppFlow.await(() -> stored(cdPlayer, "Evening").equals(Arrays.asList(tracks.get(1), tracks.get(0), tracks.get(2))));

		detail.onItemDismiss(2);
		AppFlow.await(() -> stored(cdPlayer, "Evening").equals(Arrays.asList(tracks.get(1), tracks.get(0))));
		row(main, tracks.get(1)).findViewById(R.id.action_more).performClick();
		menu(R.id.delete);
		AppFlow.await(() -> titles(main).equals(Arrays.asList(tracks.get(0))) && stored(cdPlayer, "Evening").equals(Arrays.asList(tracks.get(0))));

		main.findViewById(R.id.playlist_clear).performClick();
		AppFlow.await(() -> stored(cdPlayer, "Evening").isEmpty() && titles(main).isEmpty());
	}
}
