package com.renridor.primarelinkhd.activity.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.launcher.LauncherActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.sac.SacStandIn;

/** J09: a new device's Wi-Fi setup through SacActivity against the setup page stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SacActivityTest {
    private static final String SETTING = "com.renridor.sacHost";
    private final List<String> joined = new CopyOnWriteArrayList<>();
    private SacStandIn sac;

    @Before
    public void setUp() throws Exception {
        // SacUtils reads the setting once, so every test keeps the first test's port.
        String host = System.getProperty(SETTING);
        sac = SacStandIn.start(host == null ? 0 : Integer.parseInt(host.substring(host.indexOf(':') + 1)),
                "New Device", joined::add, "Home:WPA2-PSK:home-secret", "Cafe:NONE:");
        System.setProperty(SETTING, sac.host());
    }

    @After
    public void tearDown() {
        sac.stop();
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static SacActivity loaded() throws InterruptedException {
        SacActivity activity = Robolectric.buildActivity(SacActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.layout_network).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void setupSendsTheFormAndOpensTheLauncher() throws Exception {
        SacActivity activity = loaded();
        EditText name = activity.findViewById(R.id.unit_name);
        assertEquals("New Device", name.getText().toString());
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spinner_wifi)).getCount());

        name.setText("Kitchen");
        ((EditText) activity.findViewById(R.id.wifi_pwd)).setText("home-secret");
        activity.findViewById(R.id.bt_save).performClick();

        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LauncherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Home", sac.joinedSsid());
        assertEquals("Kitchen", joined.get(0));
    }

    @Test
    public void anEmptyDeviceNameIsNotSent() throws Exception {
        SacActivity activity = loaded();
        ((EditText) activity.findViewById(R.id.unit_name)).setText(" ");
        activity.findViewById(R.id.bt_save).performClick();
        // Lets ButterKnife's click debounce re-enable clicks for the next test.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.toast_enter_device_name), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertNull(sac.joinedSsid());
    }

    @Test
    public void anUnreachableSetupPageClosesTheScreen() throws Exception {
        sac.stop();
        SacActivity activity = Robolectric.buildActivity(SacActivity.class).setup().get();

        waitUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.toast_load_data_failed), ShadowToast.getTextOfLatestToast());
    }
}
