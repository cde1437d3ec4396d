package com.renridor.primarelinkhd.activity.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.primarelinkhd.AppFlow;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.devicelist.DeviceListActivity;
import com.renridor.primarelinkhd.activity.launcher.LauncherActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.sac.SacStandIn;
import stubs.upnp.UpnpStandIns;

/** A new device's Wi-Fi setup, from the device list through SacActivity, against the setup page stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SacActivityTest {
    /**
     * System property holding the setup page's host:port; setUp parses the port back from after
     * the colon.
     */
    private static final String SETTING = "com.renridor.sacHost";
    private static UpnpStandIns standIns;
    private SacStandIn sac;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = AppFlow.standIns();
    }

    @Before
    public void setUp() throws Exception {
        // SacUtils reads the setting once, so every test keeps the first test's port.
        String host = System.getProperty(SETTING);
        // Once joined, the device answers on the home network under its new name.
        sac = SacStandIn.start(host == null ? 0 : Integer.parseInt(host.substring(host.indexOf(':') + 1)),
                "New Device", name -> {
                    standIns.devices.add(name);
                    System.setProperty(DdmsScanner.TARGETS_PROPERTY, standIns.devices.targets());
                }, "Cafe:NONE:", "Home:WPA2-PSK:home-secret");
        // On the first run there is no setting, so port 0 was passed; recording host() lets later
        // tests start on the same port.
        System.setProperty(SETTING, sac.host());
    }

    @After
    public void tearDown() {
        sac.stop();
    }

    /**
     * Up to 200 rounds of 50 ms, about 10 s, idling the main looper each round so posted UI work
     * runs; the final assert reports a timeout.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static SacActivity loaded() throws InterruptedException {
        // Built directly, without the launcher flow; ready once the network layout is visible.
        SacActivity activity = Robolectric.buildActivity(SacActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.layout_network).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void aDeviceSetUpFromTheListJoinsTheList() throws Exception {
        Activity list = AppFlow.launch();
        // Opens the intro; each follow starts the screen that the previous tap asked for.
        list.findViewById(R.id.txtSwipe).performClick();
        Activity intro = AppFlow.follow(list);
        assertTrue(intro instanceof IntroActivity);
        intro.findViewById(R.id.bt_start).performClick();
        Activity openWifi = AppFlow.follow(intro);
        assertTrue(openWifi instanceof OpenWifiActivity);
        openWifi.findViewById(R.id.bt_next).performClick();
        SacActivity activity = (SacActivity) AppFlow.follow(openWifi);
        AppFlow.await(() -> activity.findViewById(R.id.layout_network).getVisibility() == View.VISIBLE);
        EditText name = activity.findViewById(R.id.unit_name);
        assertEquals("New Device", name.getText().toString());

        ((Spinner) activity.findViewById(R.id.spinner_wifi)).setSelection(1);
        // Spinner index 1 must be the network Home, as the joinedSsid check below shows, and its
        // password is entered next.
        name.setText("Kitchen");
        ((EditText) activity.findViewById(R.id.wifi_pwd)).setText("home-secret");
        activity.findViewById(R.id.bt_save).performClick();

        // Saving asks for the launcher, which is checked before follow starts it.
        AppFlow.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LauncherActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        Activity shown = AppFlow.follow(activity);
        assertTrue(shown instanceof DeviceListActivity);
        // The join callback added the device under its new name, so the list must come to show
        // Kitchen.
        assertEquals("Home", sac.joinedSsid());
        RecyclerView devices = shown.findViewById(R.id.listDevice);
        AppFlow.await(() -> {
            for (int i = 0; i < devices.getChildCount(); i++) {
                if (((TextView) devices.getChildAt(i).findViewById(R.id.txtDeviceName)).getText().toString().equals("Kitchen")) return true;
            }
            return false;
        });
    }

    @Test
    public void anEmptyDeviceNameIsNotSent() throws Exception {
        SacActivity activity = loaded();
        ((EditText) activity.findViewById(R.id.unit_name)).setText(" ");
        // A single space counts as empty: the save is refused with a toast.
        activity.findViewById(R.id.bt_save).performClick();
        // Lets ButterKnife's click debounce re-enable clicks for the next test.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.toast_enter_device_name), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertNull(sac.joinedSsid());
    }

    @Test
    public void anUnreachableSetupPageClosesTheScreen() throws Exception {
        // Stopped before the screen loads, so its first request fails.
        sac.stop();
        SacActivity activity = Robolectric.buildActivity(SacActivity.class).setup().get();

        // waitUntil idles the main looper while polling, so the failure handling can run and
        // finish the screen.
        waitUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.toast_load_data_failed), ShadowToast.getTextOfLatestToast());
    }
}
