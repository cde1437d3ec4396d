/*
 * Adds a media server and a music service through the Source settings group of the settings tab,
 * turns scrolling text off, then removes the server again. After each step it checks the stored
 * AppPreferences or SharedPreferences, and the sources tab, for the result. The steps share one
 * MainActivity and run in order: the server must be found before it can be added, and it must be
 * added before its own row can remove it. The settings list can be rebuilt when a device answers,
 * so each row is found by polling and reopening the group.
 */
package com.renridor.primarelinkhd.activity.main.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.renridor.primarelinkhd.AppFlow;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.MainActivity;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpBrowseTest;
import com.renridor.primarelinkhd.data.AppPreferences;
import com.renridor.primarelinkhd.util.SharedPreferencesUtils;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.upnp.UpnpStandIns;

/**
 * The source settings from the settings tab: a media server added to the sources and
 * removed again, a music-service shortcut chosen, scrolling text turned off; each kept across a
 * start of the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SourceSettingsTest {
	private static UpnpStandIns standIns;

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = AppFlow.standIns();
	}

	/**
	 * Built anew on each call rather than kept, so every check reads the preferences as they stand
	 * at that moment.
	 */
	private static AppPreferences stored() {
		return new AppPreferences(RuntimeEnvironment.getApplication());
	}

	/** Taps the row of the dialog's list at the position */
	private static void tapDialogRow(int position) {
		// Rows are addressed by adapter position. findViewHolderForAdapterPosition finds only rows
		// that are laid out, which the tall screen of the class config allows.
		RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.usb_list);
		list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_title).performClick();
	}

	/** Whether a row of the Source settings group shows, opening the group (again, if a device answer rebuilt the list) */
	private static boolean sourceSettingShows(MainActivity main, String title) {
		// "Add media server" shows only while the group is open, so its absence means the group
		// must be tapped open first. Because this runs inside await, the group is reopened on each
		// poll until the title shows.
		if (SourcesTest.row(main, R.id.listLeft, "Add media server") == null) SourcesTest.tap(main, "Source settings");
		return SourcesTest.row(main, R.id.listLeft, title) != null;
	}

	private static void tapSourceSetting(MainActivity main, String title) throws Exception {
		AppFlow.await(() -> sourceSettingShows(main, title));
		SourcesTest.tap(main, title);
	}

	private static void tapDialog(int buttonId) {
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
		// Idling runs whatever the button posted to the main looper before the next step looks at
		// the screen or the preferences.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void mediaServerAndMusicServiceAreAddedAndRemovedAndScrollTextTurnedOff() throws Exception {
		MainActivity main = SourcesTest.open(standIns.devices.devices().get(0));
		UpnpBrowseTest.awaitServer(main);
		UpnpBrowseTest.click(main, R.id.radioSettings);
		tapSourceSetting(main, "Add media server");
		List<SourceNetworkChild> servers = main.getNetworkList();
		for (int i = 0; i < servers.size(); i++) {
			if (servers.get(i).uuid.equals(UpnpBrowseTest.SERVER)) tapDialogRow(i);
		}
		tapDialog(R.id.btn_continue);
		// Once the server is added, the group gains a row of its own under the server's name.
		AppFlow.await(() -> sourceSettingShows(main, "Stand-in Library"));

		tapSourceSetting(main, "Add music service");
		// The row at position 2 is the one whose choice the assertion below expects to store as
		// the TIDAL package.
		tapDialogRow(2);
		tapDialog(R.id.btn_continue);
		assertTrue(stored().musicServices.contains("com.aspiro.tidal"));
		assertTrue(stored().networkResources.contains(UpnpBrowseTest.SERVER));

		tapSourceSetting(main, "Scroll text");
		AlertDialog scroll = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView choices = scroll.getListView();
		// Choosing item 1 and pressing the positive button must store SCROLL as false. The default
		// of true passed to getParam makes a missing key fail the check.
		choices.performItemClick(choices.getChildAt(1), 1, 1);
		scroll.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(false, SharedPreferencesUtils.getParam(main, "SCROLL", true));

		// The sources tab must now list both the music service and the server.
		UpnpBrowseTest.click(main, R.id.radioSource);
		assertTrue(SourcesTest.titles(main, R.id.listLeft).containsAll(List.of("TIDAL", "Stand-in Library")));
		UpnpBrowseTest.click(main, R.id.radioSettings);
		tapSourceSetting(main, "Stand-in Library");
		// Removing the server through its own row must leave the music service stored and drop the
		// server from the list.
		main.findViewById(R.id.remove_resource_txt).performClick();
		tapDialog(R.id.btn_continue);
		assertFalse(stored().networkResources.contains(UpnpBrowseTest.SERVER));
		assertTrue(stored().musicServices.contains("com.aspiro.tidal"));
		assertFalse(SourcesTest.titles(main, R.id.listLeft).contains("Stand-in Library"));
	}
}
