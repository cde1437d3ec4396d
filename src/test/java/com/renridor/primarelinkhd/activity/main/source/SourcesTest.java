package com.renridor.primarelinkhd.activity.main.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renridor.primarelinkhd.AppFlow;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.MainActivity;
import com.renridor.primarelinkhd.activity.webview.WebviewActivity;
import com.renridor.primarelinkhd.data.Device;
import com.renridor.primarelinkhd.data.DeviceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.device.StandInDevice;
import stubs.upnp.UpnpStandIns;

/**
 * The sources tab from the launcher against the stand-in devices: the list of
 * sources, the wired inputs (select, rename, power), the music apps and Spotify Connect help.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SourcesTest {
	private static final int POWER_STATUS_GET = 0x0D;
	private static UpnpStandIns standIns;

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = AppFlow.standIns();
	}

	/** Opens the device's MainActivity from the launcher's device list; the sources tab shows. */
	public static MainActivity open(StandInDevice device) throws Exception {
		// The source list fills after the app has talked to the device, so open waits for the USB
		// row before returning.
		MainActivity main = (MainActivity) AppFlow.open(device.state.getName());
		AppFlow.await(() -> row(main, R.id.listLeft, "USB") != null);
		return main;
	}

	/**
	 * Row layouts of different item types keep their title under different ids. The first one that
	 * is a TextView wins, and null means the row has no title.
	 */
	static String title(View row) {
		for (int id : new int[] {R.id.txt_title, R.id.txtTitle, R.id.txtDeviceName}) {
			View text = row.findViewById(id);
			if (text instanceof TextView) return ((TextView) text).getText().toString();
		}
		return null;
	}

	/**
	 * Reads only the child views that are laid out, not the whole adapter, which is why the tests
	 * use a tall screen.
	 */
	public static List<String> titles(Activity activity, int listId) {
		RecyclerView list = activity.findViewById(listId);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) titles.add(title(list.getChildAt(i)));
		return titles;
	}

	public static View row(Activity activity, int listId, String title) {
		RecyclerView list = activity.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (title.equals(title(list.getChildAt(i)))) return list.getChildAt(i);
		}
		return null;
	}

	public static void tap(Activity activity, String title) {
		View row = row(activity, R.id.listLeft, title);
		// The failure message lists the titles that did show, so a missing row is easy to read.
		assertNotNull(title + " in " + titles(activity, R.id.listLeft), row);
		View content = row.findViewById(R.id.layout_source_item);
		(content != null ? content : row.findViewById(R.id.layoutSourceItem)).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void wiredInputsAreListedSelectedRenamedAndPowered() throws Exception {
		StandInDevice amplifier = standIns.devices.devices().get(0);
		MainActivity main = open(amplifier);
		Device device = DeviceManager.INSTANCE.getDevice(amplifier.state.ip);
		String name = amplifier.state.getName();
		// The first six rows must come in exactly this order, with the amplifier's own name
		// second.
		assertEquals(Arrays.asList("Cast services", name, "Local music", "USB", "Network resources", "Spotify"),
				titles(main, R.id.listLeft).subList(0, 6));

		// Tapping the device row opens its wired inputs beneath it.
		tap(main, name);
		AppFlow.await(() -> titles(main, R.id.listLeft).containsAll(Arrays.asList("A2", "TV", "Next signal")));
		tap(main, "A2");
		// A2 is expected to be the device's source index 1.
		AppFlow.await(() -> device.getSourceIndex() == 1);

		View row = row(main, R.id.listLeft, "TV");
		row.findViewById(R.id.btnRename).performClick();
		EditText edit = row.findViewById(R.id.editName);
		edit.setText("Projector");
		// The editor's Done action commits the rename, and the row must then show under its new
		// name.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		AppFlow.await(() -> row(main, R.id.listLeft, "Projector") != null);

		int power = amplifier.setting(POWER_STATUS_GET);
		row(main, R.id.listLeft, name).findViewById(R.id.btn_endAction).performClick();
		// 1 - power flips the status: a 0 read before the press expects 1, and a 1 expects 0.
		AppFlow.await(() -> amplifier.setting(POWER_STATUS_GET) == 1 - power);
	}

	@Test
	public void musicAppsAndSpotifyConnectHelpOpen() throws Exception {
		StandInDevice amplifier = standIns.devices.devices().get(0);
		MainActivity main = open(amplifier);
		tap(main, "Cast services");
		tap(main, "TIDAL");
		// getNextStartedActivity takes each intent off the queue, so the next check sees only what
		// was started after.
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals("market://details?id=com.aspiro.tidal", store.getDataString());
		tap(main, "More apps");
		assertEquals(WebviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tap(main, "Cast services");

		tap(main, "Spotify");
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		// The help dialog must name the amplifier it is shown for.
		assertTrue(((TextView) help.findViewById(R.id.txt_instructions_device)).getText().toString()
				.contains(amplifier.state.getName()));
		help.findViewById(R.id.txtLearnMore).performClick();
		assertEquals("https://spotify.com/connect", shadowOf(main).getNextStartedActivity().getDataString());
	}
}
