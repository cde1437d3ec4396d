package com.renridor.primarelinkhd.activity.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.primarelinkhd.AppFlow;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.MainActivity;
import com.renridor.primarelinkhd.data.Device;
import com.renridor.primarelinkhd.data.DeviceManager;
import com.renridor.primarelinkhd.view.PrimareAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.device.StandInDevice;
import stubs.upnp.UpnpStandIns;

/**
 * The start and the device list, from the launcher against two stand-in devices.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	private static final int POWER_STATUS_GET = 0x0D;
	/**
	 * Started once for the class, before any launch, so every test's launch sees the same two
	 * devices.
	 */
	private static UpnpStandIns standIns;

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = AppFlow.standIns();
	}

	/**
	 * Each call relaunches, which ends the earlier test's screens, then waits until both rows are
	 * laid out.
	 */
	private static DeviceListActivity listShowingBoth() throws Exception {
		Activity shown = AppFlow.launch();
		assertTrue(shown instanceof DeviceListActivity);
		RecyclerView list = shown.findViewById(R.id.listDevice);
		AppFlow.await(() -> names(list).size() == 2);
		return (DeviceListActivity) shown;
	}

	/**
	 * Reads only rows laid out as children, not the adapter's full count.
	 */
	private static List<String> names(RecyclerView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtDeviceName)).getText().toString());
		}
		return names;
	}

	private static View row(Activity activity, String name) {
		RecyclerView list = activity.findViewById(R.id.listDevice);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.txtDeviceName)).getText().toString().equals(name)) return row;
		}
		// Failing here, instead of returning null, names the missing row in the error.
		throw new AssertionError("no row " + name);
	}

	@Test
	public void listShowsBothDevicesWithTheirPowerAndPowerToggles() throws Exception {
		DeviceListActivity activity = listShowingBoth();
		StandInDevice amplifier = standIns.devices.devices().get(0);
		Device device = DeviceManager.INSTANCE.getDevice(amplifier.state.ip);
		// The first device must report on before the toggle, so the first tap turns it off.
		AppFlow.await(() -> device.getPowerStatus() == 1);
		assertTrue(names(activity.findViewById(R.id.listDevice)).contains(amplifier.state.getName()));

		row(activity, amplifier.state.getName()).findViewById(R.id.imbPower).performClick();
		AppFlow.await(() -> amplifier.setting(POWER_STATUS_GET) == 0 && device.getPowerStatus() == 0);
		row(activity, amplifier.state.getName()).findViewById(R.id.imbPower).performClick();
		AppFlow.await(() -> amplifier.setting(POWER_STATUS_GET) == 1 && device.getPowerStatus() == 1);
	}

	@Test
	public void selectingADeviceOpensItsScreenAndItsLossRaisesThePrompt() throws Exception {
		DeviceListActivity activity = listShowingBoth();
		StandInDevice cdPlayer = standIns.devices.devices().get(1);
		// Tapping the second device's row asks for the next screen, which follow starts and
		// returns.
		row(activity, cdPlayer.state.getName()).findViewById(R.id.layoutListDevice).performClick();

		Activity main = AppFlow.follow(activity);
		assertTrue(main instanceof MainActivity);
		assertEquals(cdPlayer.state.ip, DeviceManager.INSTANCE.getCurrentDevice().getAddress());

		// Rebooting the connected device must bring up a showing PrimareAlertDialog.
		cdPlayer.reboot();
		AppFlow.await(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog instanceof PrimareAlertDialog && dialog.isShowing();
		});
	}

	@Test
	public void onlyKnownModelsThatReportedTheirPowerAreOnline() throws Exception {
		listShowingBoth();
		Device device = DeviceManager.INSTANCE.getDevice(standIns.devices.devices().get(0).state.ip);
		DdmsNode node = device.node;
		AppFlow.await(() -> DeviceManager.INSTANCE.getOnlinePrimareDevices().contains(device));

		// With power status 0x0f the device leaves the online list; setting 1 back keeps the model
		// check below separate.
		device.setPowerStatus((byte) 0x0f);
		assertFalse(DeviceManager.INSTANCE.getOnlinePrimareDevices().contains(device));
		device.setPowerStatus((byte) 1);
		String model = node.modelType;
		// An unknown model makes isPrimareDevice false and drops the device from the online list
		// until the real model is put back.
		node.modelType = "SP35";
		assertFalse(DeviceManager.INSTANCE.isPrimareDevice(node));
		assertFalse(DeviceManager.INSTANCE.getOnlinePrimareDevices().contains(device));
		node.modelType = model;
		assertTrue(DeviceManager.INSTANCE.getOnlinePrimareDevices().contains(device));
	}

	@Test
	public void backTwiceLeavesTheApp() throws Exception {
		DeviceListActivity activity = listShowingBoth();
		// The first back does not finish the list; the second does.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
