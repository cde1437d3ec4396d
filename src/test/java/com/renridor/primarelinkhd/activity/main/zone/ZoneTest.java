package com.renridor.primarelinkhd.activity.main.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.luci.LuciDefines.DdmsState;
import com.renridor.primarelinkhd.AppFlow;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.MainActivity;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.DeviceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.device.DeviceState;
import stubs.upnp.UpnpStandIns;

/**
 * Zones, from the launcher: the amplifier's zone list shows both stand-in devices, a device's volume
 * steps from its row (the current device's up to its maximum volume), grouping makes the amplifier master and the CD player its slave, and release frees them.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneTest {
	/**
	 * Started once in startStandIns and shared by the tests of this class, so device state such as
	 * volume carries over between them.
	 */
	private static UpnpStandIns standIns;

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = AppFlow.standIns();
	}

	/**
	 * Searches only the rows currently attached as children of the RecyclerView, so a row that is
	 * not yet bound also gives null; callers therefore poll it inside await.
	 */
	private static View row(RecyclerView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView title = row.findViewById(R.id.txt_zone_title);
			if (title != null && title.getText().toString().equals(name)) return row;
		}
		return null;
	}

	@Test
	public void zoneListVolumeGroupAndRelease() throws Exception {
		DeviceState amplifier = standIns.devices.devices().get(0).state;
		DeviceState cdPlayer = standIns.devices.devices().get(1).state;
		Activity list = AppFlow.launch();
		RecyclerView devices = list.findViewById(R.id.listDevice);
		// Discovery fills the launcher list asynchronously, so the clicks below wait until both
		// devices have rows.
		AppFlow.await(() -> devices.getChildCount() == 2);
		for (int i = 0; i < devices.getChildCount(); i++) {
			View row = devices.getChildAt(i);
			// Only the amplifier's row is clicked, which makes it the app's current device; the
			// maximum-volume wait below relies on that.
			if (((TextView) row.findViewById(R.id.txtDeviceName)).getText().toString().equals(amplifier.getName())) {
				row.findViewById(R.id.layoutListDevice).performClick();
			}
		}
		// The cast fails with ClassCastException unless the followed activity is MainActivity.
		MainActivity main = (MainActivity) AppFlow.follow(list);
		((RadioButton) main.findViewById(R.id.radioZone)).performClick();
		RecyclerView zones = main.findViewById(R.id.listLeft);
		// The zone tab is clicked again on every poll, and the wait ends only once both devices
		// have zone rows.
		AppFlow.await(() -> {
			main.findViewById(R.id.radioZone).performClick();
			return row(zones, amplifier.getName()) != null && row(zones, cdPlayer.getName()) != null;
		});

		// Read before the click so one plus step can be checked as exactly one, e.g. 20 becoming
		// 21.
		int volume = cdPlayer.getVolume();
		row(zones, cdPlayer.getName()).findViewById(R.id.btn_zone_plus).performClick();
		AppFlow.await(() -> cdPlayer.getVolume() == volume + 1);

		// The current device's volume stops at its maximum volume, and steps down from there.
		int ampVolume = amplifier.getVolume();
		// Sets the amplifier's maximum volume to its current volume, leaving the plus click no
		// room. For example, at volume 30 the maximum becomes 30, plus keeps 30 and minus gives
		// 29. The byte cast keeps only the low 8 bits of the volume.
		DdmsScanner.INSTANCE.getNode(amplifier.ip).sendTunnel(CommandUtils.getPacket(CommandValue.MAX_VOLUME_SET, (byte) ampVolume));
		AppFlow.await(() -> DeviceManager.INSTANCE.getCurrentDevice().getMaxVolume() == ampVolume);
		row(zones, amplifier.getName()).findViewById(R.id.btn_zone_plus).performClick();
		row(zones, amplifier.getName()).findViewById(R.id.btn_zone_minus).performClick();
		// One wait checks both clicks: had plus gone past the maximum, minus would have left
		// ampVolume instead of ampVolume - 1.
		AppFlow.await(() -> amplifier.getVolume() == ampVolume - 1);

		// Only the CD player is checked, so creating the zone must make the current device, the
		// amplifier, master and the CD player its slave.
		row(zones, cdPlayer.getName()).findViewById(R.id.btn_zone_check).performClick();
		main.findViewById(R.id.btn_zone_create).performClick();
		AppFlow.await(() -> amplifier.getDdmsState() == DdmsState.MASTER && cdPlayer.getDdmsState() == DdmsState.SLAVE);
		// The app's scanner node must also see the slave state, and both nodes must report the
		// same getDdmsId value.
		AppFlow.await(() -> DdmsScanner.INSTANCE.getNode(cdPlayer.ip).ddmsState == DdmsState.SLAVE);
		assertEquals(DdmsScanner.INSTANCE.getNode(amplifier.ip).getDdmsId(), DdmsScanner.INSTANCE.getNode(cdPlayer.ip).getDdmsId());

		main.findViewById(R.id.btn_zone_release).performClick();
		AppFlow.await(() -> amplifier.getDdmsState() == DdmsState.FREE && cdPlayer.getDdmsState() == DdmsState.FREE);
		AppFlow.await(() -> DdmsScanner.INSTANCE.getNode(cdPlayer.ip).ddmsState == DdmsState.FREE);
		// After release, the scanner must list no slave nodes under the amplifier's node.
		assertTrue(DdmsScanner.INSTANCE.getSlaveNodes(DdmsScanner.INSTANCE.getNode(amplifier.ip)).isEmpty());
	}
}
