/*
 * Runs one cloud playlist from creation to deletion on the amplifier, in a single test. The
 * playlist's cloud state is read through ApiWrapper, using the amplifier's WLAN MAC and the folder
 * index. Each step on screen is followed by a poll until the cloud's folders or items, and often
 * the left list, show its effect. Later steps depend on earlier ones: they reuse the folder index
 * found after creation and the three track titles added.
 */
package com.renridor.primarelinkhd.activity.main.playlist;

import static com.renridor.primarelinkhd.activity.main.playlist.DevicePlaylistTest.addTracks;
import static com.renridor.primarelinkhd.activity.main.playlist.DevicePlaylistTest.createPlaylist;
import static com.renridor.primarelinkhd.activity.main.playlist.DevicePlaylistTest.menu;
import static com.renridor.primarelinkhd.activity.main.playlist.DevicePlaylistTest.row;
import static com.renridor.primarelinkhd.activity.main.playlist.DevicePlaylistTest.titles;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.primarelinkhd.AppFlow;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.device.DeviceState;
import stubs.upnp.UpnpStandIns;

/**
 * Cloud playlists, from the launcher on the amplifier, which reports a WLAN MAC: a playlist is created in
 * the cloud stand-in and listed, tracks are added to it, it is opened and a track played on the amplifier, its
 * tracks are reordered, one removed and the rest cleared; then it is renamed and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CloudPlaylistScreenTest {
	/**
	 * Set once for the class; only the first device, the amplifier, is used.
	 */
	private static UpnpStandIns standIns;

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = AppFlow.standIns();
	}

	/** The cloud's folders of the device */
	private static List<PlayListFolderResponse.PlayListFolderDetail> folders(String mac) throws Exception {
		// Calls the cloud API synchronously and parses the body with Gson; the data list is empty
		// once the playlist is deleted.
		return new Gson().fromJson(ApiWrapper.getPlayListFolders(mac).execute().body().string(), PlayListFolderResponse.class).data;
	}

	/** The titles of a cloud playlist's items */
	private static List<String> stored(String mac, int index) throws Exception {
		// Keeps the items in the cloud's order, so comparing with a list also checks reordering.
		List<String> titles = new ArrayList<>();
		for (DIDLPlayableInfo item : new Gson().fromJson(ApiWrapper.getPlayListDetails(mac, index).execute().body().string(),
				PlayListDetailsResponse.class).data.playlist) {
			titles.add(item.title);
		}
		return titles;
	}

	@Test
	public void createAddOpenPlayReorderRemoveClearRenameDelete() throws Exception {
		DeviceState amplifier = standIns.devices.devices().get(0).state;
		MainActivity main = (MainActivity) AppFlow.open(amplifier.getName());
		// The WLAN MAC the amplifier reports is the key for every cloud call that follows.
		String mac = DdmsScanner.INSTANCE.getNode(amplifier.ip).wlanMac;
		main.findViewById(R.id.radioPlaylist).performClick();
		main.findViewById(R.id.create_playlist).performClick();
		createPlaylist("Jazz");
		AppFlow.await(() -> folders(mac).size() == 1);
		// Tapping the playlist tab again reloads the list, so the new folder appears.
		main.findViewById(R.id.radioPlaylist).performClick();
		AppFlow.await(() -> row(main, "Jazz") != null);
		// Taken after the first wait, so exactly one folder exists and index 0 of the list is the
		// new one.
		int index = folders(mac).get(0).index;

		List<String> tracks = addTracks(main, "Jazz", 3);
		AppFlow.await(() -> stored(mac, index).equals(tracks));

		((PrimareLinkHdApplication) main.getApplication()).mDaoHelper.removePlayListItems(index);
		// The phone's copy of the items was removed just above, so opening the playlist must load
		// its tracks from the cloud.
		row(main, "Jazz").performClick();
		AppFlow.await(() -> titles(main).equals(tracks));

		row(main, tracks.get(1)).performClick();
		// The second playlist row is the second "All tracks" item, so its first resource URL is
		// what the amplifier should be playing.
		String url = AppFlow.items("All tracks").get(1).getFirstResource().getValue();
		AppFlow.await(() -> url.equals(amplifier.getPlayUrl()));

		ItemTouchHelperAdapter detail = (ItemTouchHelperAdapter) ((RecyclerView) main.findViewById(R.id.listLeft)).getAdapter();
		// onItemMove only changes the local order; onItemDragged sends it, after which the cloud
		// holds the order 1, 0, 2.
		detail.onItemMove(0, 1);
		detail.onItemDragged();
		AppFlow.await(() -> stored(mac, index).equals(Arrays.asList(tracks.get(1), tracks.get(0), tracks.get(2))));

		// Dismissing position 2 drops the third item of the reordered list, which is
		// tracks.get(2).
		detail.onItemDismiss(2);
		AppFlow.await(() -> stored(mac, index).equals(Arrays.asList(tracks.get(1), tracks.get(0))));

		main.findViewById(R.id.playlist_clear).performClick();
		AppFlow.await(() -> stored(mac, index).isEmpty() && titles(main).isEmpty());

		main.findViewById(R.id.playlist_back).performClick();
		AppFlow.await(() -> row(main, "Jazz") != null);
		// Rename is chosen from the row's popup menu, and the new name is typed into the row's own
		// edit field and confirmed with the Done action.
		row(main, "Jazz").findViewById(R.id.action_more).performClick();
		menu(R.id.rename);
		EditText edit = row(main, "Jazz").findViewById(R.id.editName);
		edit.setText("Blues");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		AppFlow.await(() -> folders(mac).get(0).name.equals("Blues"));

		row(main, "Blues").findViewById(R.id.action_more).performClick();
		menu(R.id.delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete is sent only after its confirmation dialog's positive button is clicked; the
		// folder list then empties and the row disappears.
		AppFlow.await(() -> folders(mac).isEmpty() && row(main, "Blues") == null);
	}
}
