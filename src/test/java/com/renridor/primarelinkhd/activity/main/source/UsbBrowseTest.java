package com.renridor.primarelinkhd.activity.main.source;

import static org.junit.Assert.assertTrue;

import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.primarelinkhd.AppFlow;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.MainActivity;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.device.StandInDevice;
import stubs.upnp.UpnpStandIns;

/**
 * The device's USB from the sources tab: LUCI GETUI, SELECTITEM, BACK against the stand-in
 * device's USB tree, and a file played on the device. (In a class of its own: in a later launch of
 * the same JVM the listing at times never shows.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class UsbBrowseTest {
	private static UpnpStandIns standIns;

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = AppFlow.standIns();
	}

	@Test
	public void usbFoldersAreBrowsedAndAFilePlaysOnTheDevice() throws Exception {
		StandInDevice amplifier = standIns.devices.devices().get(0);
		MainActivity main = SourcesTest.open(amplifier);
		SourcesTest.tap(main, "USB");
		AppFlow.await(() -> SourcesTest.titles(main, R.id.listRight).equals(Arrays.asList("Jazz", "Piano", "Field Recording.wav")));

		SourcesTest.row(main, R.id.listRight, "Jazz").findViewById(R.id.layoutContentItem).performClick();
		AppFlow.await(() -> SourcesTest.titles(main, R.id.listRight).size() > 0 && !SourcesTest.titles(main, R.id.listRight).contains("Jazz"));
		String file = SourcesTest.titles(main, R.id.listRight).get(0);
		main.findViewById(R.id.imbActionBack).performClick();
		AppFlow.await(() -> SourcesTest.titles(main, R.id.listRight).contains("Jazz"));

		SourcesTest.row(main, R.id.listRight, "Field Recording.wav").findViewById(R.id.layoutContentItem).performClick();
		AppFlow.await(() -> amplifier.state.getSource() == LuciDefines.PlaySource.USB
				&& amplifier.state.getPlayUrl().endsWith("Field Recording.wav"));
		assertTrue(file.length() > 0);
	}

}
