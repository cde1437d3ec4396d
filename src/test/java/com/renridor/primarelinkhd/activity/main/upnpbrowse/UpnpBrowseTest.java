package com.renridor.primarelinkhd.activity.main.upnpbrowse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;
import com.renridor.primarelinkhd.AppFlow;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.MainActivity;
import com.renridor.primarelinkhd.activity.main.source.SourceAdapter;
import com.renridor.primarelinkhd.activity.main.source.SourceItem;
import com.renridor.primarelinkhd.activity.main.source.SourceNetwork;
import com.renridor.primarelinkhd.activity.main.source.SourcesTest;
import com.renridor.primarelinkhd.data.BrowseViewType;
import com.renridor.primarelinkhd.data.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.fourthline.cling.support.model.DIDLObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.device.StandInDevice;
import stubs.upnp.UpnpStandIns;

/**
 * Browsing the stand-in media server from the sources tab: its folders page by page, the
 * search filter, the browse layout, the back stack, and a track played on the device's renderer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class UpnpBrowseTest {
	private static UpnpStandIns standIns;
	/** the stand-in server's UDN (other test runs on this machine may announce a server of the same name) */
	public static final String SERVER = "uuid:" + UUID.nameUUIDFromBytes(("MediaServer " + UpnpStandIns.MEDIA_SERVER_ADDRESS).getBytes());

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = AppFlow.standIns();
	}

	/** Taps the source row of the stand-in server, listed once the control point has found it */
	static void openServer(MainActivity main) throws Exception {
		RecyclerView list = main.findViewById(R.id.listLeft);
		awaitServer(main);
		View row = list.findViewHolderForAdapterPosition(serverRow(list)).itemView;
		row.findViewById(R.id.layoutSourceItem).performClick();
	}

	/** Waits until the stand-in server is listed under Network resources, which it expands */
	public static void awaitServer(MainActivity main) throws Exception {
		// expand always returns false, so the condition holds only once serverRow finds the
		// server, and expand taps again on every poll until then.
		AppFlow.await(() -> serverRow(main.findViewById(R.id.listLeft)) >= 0 || expand(main));
	}

	/**
	 * Searches the adapter's items rather than the laid-out views, so the server is found even
	 * when its row is off screen. Returns -1 when it is absent.
	 */
	private static int serverRow(RecyclerView list) {
		List<SourceItem> items = ((SourceAdapter) list.getAdapter()).getItems();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof SourceNetwork && SERVER.equals(((SourceNetwork) items.get(i)).uuid)) return i;
		}
		return -1;
	}

	private static boolean expand(MainActivity main) {
		// The group is tapped only while the library row is not shown, so a group that is already
		// open is not closed again.
		if (!SourcesTest.titles(main, R.id.listLeft).contains("Stand-in Library")) SourcesTest.tap(main, "Network resources");
		return false;
	}

	@SuppressWarnings("unchecked")
	static List<DIDLObject> shown(MainActivity main) {
		RecyclerView list = main.findViewById(R.id.listRight);
		// Before the first browse the list may have no adapter, or its adapter no items. An empty
		// list then lets callers compare without null checks.
		List<DIDLObject> items = list.getAdapter() == null ? null : ((ListDelegationAdapter<List<DIDLObject>>) list.getAdapter()).getItems();
		return items == null ? new ArrayList<>() : items;
	}

	public static List<String> titles(MainActivity main) {
		List<String> titles = new ArrayList<>();
		for (DIDLObject object : shown(main)) titles.add(object.getTitle());
		return titles;
	}

	/** Taps the shown row of the object with the title */
	public static DIDLObject open(MainActivity main, String title, int contentId) {
		RecyclerView list = main.findViewById(R.id.listRight);
		// When the title is not shown, the position is -1, no holder is found, and the assertion
		// fails with the shown titles.
		int position = titles(main).indexOf(title);
		// Scrolling and idling lay the row out, so that its holder exists to be tapped.
		list.scrollToPosition(position);
		ShadowLooper.idleMainLooper();
		RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
		assertNotNull(title + " in " + titles(main), holder);
		// The object is read before the click, because the click may replace the list.
		DIDLObject object = shown(main).get(position);
		holder.itemView.findViewById(contentId).performClick();
		return object;
	}

	/** A tap on the screen's control; its clicks are taken again once the screen has drawn */
	public static void click(MainActivity main, int id) {
		main.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	public static void await(MainActivity main, List<String> titles) throws Exception {
		// The titles must match in content and order, and the list must be visible. A half-drawn
		// list or the previous folder therefore does not pass.
		AppFlow.await(() -> titles(main).equals(titles) && main.findViewById(R.id.listRight).getVisibility() == View.VISIBLE);
	}

	@Test
	public void serverIsBrowsedPageByPageSearchedAndATrackPlaysOnTheDevice() throws Exception {
		StandInDevice amplifier = standIns.devices.devices().get(0);
		MainActivity main = SourcesTest.open(amplifier);
		openServer(main);
		await(main, Arrays.asList("Albums", "Artists", "All tracks"));

		open(main, "All tracks", R.id.layoutContent);
		// All tracks loads in pages, and the test waits until all 12 are shown.
		AppFlow.await(() -> titles(main).size() == 12);
		click(main, R.id.imbActionSearch);
		EditText search = main.findViewById(R.id.editSearch);
		search.setText("NIGHT");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// "NIGHT" matches Polar Night and Midnight Sun: the filter ignores case, matches within a
		// title, and keeps the list's order.
		assertEquals(Arrays.asList("Polar Night", "Midnight Sun"), titles(main));
		click(main, R.id.btnSearchDelete);
		assertEquals(12, titles(main).size());
		// A query of only spaces leaves all 12 tracks shown.
		search.setText("  ");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(12, titles(main).size());
		// back first closes the search bar, and only then goes up
		click(main, R.id.imbActionBack);
		assertEquals(View.GONE, main.findViewById(R.id.imbSearchView).getVisibility());
		assertEquals(12, titles(main).size());

		click(main, R.id.imbActionBack);
		await(main, Arrays.asList("Albums", "Artists", "All tracks"));
		open(main, "Albums", R.id.layoutContent);
		await(main, Arrays.asList("Northern Lights", "Desert Roads", "City Nights"));
		open(main, "Desert Roads", R.id.layoutContent);
		await(main, Arrays.asList("Desert Roads", "Mirage", "Dust Devil", "Oasis", "Sandstorm"));
		// Tapping a track row plays that track's first resource on the amplifier.
		String url = open(main, "Oasis", R.id.layoutAlbumContent).getFirstResource().getValue();
		AppFlow.await(() -> url.equals(amplifier.state.getPlayUrl()));
		// Index 1 is the album's first track, since index 0 is the album header that shares its
		// title. Tapping the header must start that first track.
		String first = shown(main).get(1).getFirstResource().getValue();
		open(main, "Desert Roads", R.id.layoutAlbumHeader);
		AppFlow.await(() -> first.equals(amplifier.state.getPlayUrl()));

		click(main, R.id.imbActionBack);
		await(main, Arrays.asList("Northern Lights", "Desert Roads", "City Nights"));
		click(main, R.id.imbActionBack);
		await(main, Arrays.asList("Albums", "Artists", "All tracks"));
		click(main, R.id.imbActionBack);
		// The third back leaves the server and shows the source list again.
		assertEquals(View.VISIBLE, main.findViewById(R.id.listLeft).getVisibility());
	}

	@Test
	public void browseLayoutCyclesAndIsKept() throws Exception {
		MainActivity main = SourcesTest.open(standIns.devices.devices().get(0));
		openServer(main);
		await(main, Arrays.asList("Albums", "Artists", "All tracks"));
		RecyclerView list = main.findViewById(R.id.listRight);
		BrowseViewType start = new AppPreferences(RuntimeEnvironment.getApplication()).browseViewType;
		List<BrowseViewType> seen = new ArrayList<>();
		// Each tap moves to the next layout and stores it. The span count must be 1 for LIST and
		// the type's ordinal plus 2 otherwise, so a grid type at ordinal 1 needs 3 columns.
		for (int i = 0; i < 4; i++) {
			click(main, R.id.imbActionView);
			BrowseViewType type = new AppPreferences(RuntimeEnvironment.getApplication()).browseViewType;
			seen.add(type);
			assertEquals(type == BrowseViewType.LIST ? 1 : type.ordinal() + 2,
					list.getLayoutManager() instanceof GridLayoutManager ? ((GridLayoutManager) list.getLayoutManager()).getSpanCount() : 1);
		}
		// Four taps come back to the starting layout and pass through all four types, so the cycle
		// is exactly four long.
		assertEquals(start, seen.get(3));
		assertTrue(seen.containsAll(Arrays.asList(BrowseViewType.GRID_3, BrowseViewType.GRID_4, BrowseViewType.GRID_5, BrowseViewType.LIST)));
	}
}
