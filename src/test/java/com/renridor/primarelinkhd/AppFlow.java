package com.renridor.primarelinkhd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renridor.dlnalib.HsUpnpServiceConfiguration;
import com.renridor.librecontroller.lssdp.DdmsScanner;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.upnp.UpnpStandIns;

/**
 * Test helper: runs the app from its launcher against the stand-ins, the way the Android host joins the screens.
 * Call standIns() in @BeforeClass, before Robolectric creates the app's Application.
 */
public final class AppFlow {

    private AppFlow() {
    }

    /** Starts two stand-in devices (with their renderers) and the media server, and points the app at them. */
    public static UpnpStandIns standIns() throws Exception {
        UpnpStandIns standIns = UpnpStandIns.start(2);
        System.setProperty(DdmsScanner.TARGETS_PROPERTY, standIns.devices.targets());
        System.setProperty(HsUpnpServiceConfiguration.LOOPBACK_PROPERTY, "true");
        return standIns;
    }

    /** Starts the launcher activity and follows the screens it starts; returns the one that shows. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return follow(Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get());
    }

    /** Starts each screen that the given one started, in turn; returns the last. */
    public static Activity follow(Activity from) throws Exception {
        Activity top = from;
        for (Intent next; (next = shadowOf(top).getNextStartedActivity()) != null; ) {
            top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        return top;
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.call());
    }
}
