package com.renridor.primarelinkhd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.renridor.dlnalib.HsUpnpServiceConfiguration;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.primarelinkhd.service.UpnpService;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import stubs.upnp.UpnpStandIns;

/**
 * Test helper: runs the app from its launcher against the stand-ins, the way the Android host joins the screens.
 * Call standIns() in @BeforeClass, before Robolectric creates the app's Application.
 */
public final class AppFlow {

    private static ServiceController<UpnpService> upnpService;

    private AppFlow() {
    }

    /** Starts two stand-in devices (with their renderers) and the media server, and points the app at them. */
    public static UpnpStandIns standIns() throws Exception {
        UpnpStandIns standIns = UpnpStandIns.start(2);
        System.setProperty(DdmsScanner.TARGETS_PROPERTY, standIns.devices.targets());
        System.setProperty(HsUpnpServiceConfiguration.LOOPBACK_PROPERTY, "true");
        return standIns;
    }

    /**
     * Starts the launcher activity and follows the screens it starts; returns the one that shows. As the Android
     * host does, the app's UpnpService is created for the screens that bind it (the one of an earlier launch ends).
     */
    public static Activity launch() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        if (upnpService != null) upnpService.destroy();
        upnpService = Robolectric.buildService(UpnpService.class).create();
        Intent bind = new Intent(context, UpnpService.class);
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, UpnpService.class),
                upnpService.get().onBind(bind));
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

    /** Runs the main looper, its clock going with real time, until the condition holds (at most 15 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.call());
    }
}
