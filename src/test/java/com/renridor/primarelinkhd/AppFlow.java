package com.renridor.primarelinkhd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renridor.dlnalib.HsDevice;
import com.renridor.dlnalib.HsUpnpHandler;
import com.renridor.dlnalib.HsUpnpServiceConfiguration;
import com.renridor.dlnalib.dms.IMediaBrowser;
import com.renridor.dlnalib.dms.MediaBrowser;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.primarelinkhd.api.Api;
import com.renridor.primarelinkhd.service.UpnpService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import butterknife.internal.DebouncingOnClickListener;

import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.item.Item;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import stubs.cloud.CloudStandIn;
import stubs.upnp.UpnpStandIns;

/**
 * Test helper: runs the app from its launcher against the stand-ins, the way the Android host joins the screens.
 * Call standIns() in @BeforeClass, before Robolectric creates the app's Application.
 */
public final class AppFlow {

    private static ServiceController<UpnpService> upnpService;
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** The screens that another one covers: stopped, as the host stops them */
    private static final List<ActivityController<? extends Activity>> stopped = new ArrayList<>();

    private AppFlow() {
    }

    /**
     * Starts two stand-in devices (with their renderers), the media server and the cloud playlist service, and points
     * the app at them.
     */
    public static UpnpStandIns standIns() throws Exception {
        UpnpStandIns standIns = UpnpStandIns.start(2);
        System.setProperty(DdmsScanner.TARGETS_PROPERTY, standIns.devices.targets());
        System.setProperty(HsUpnpServiceConfiguration.LOOPBACK_PROPERTY, "true");
        System.setProperty(Api.BASE_URL_SETTING, CloudStandIn.start(0).url());
        return standIns;
    }

    /**
     * Starts the launcher activity and follows the screens it starts; returns the one that shows. As the Android
     * host does, the app's UpnpService is created for the screens that bind it (the one of an earlier launch ends).
     */
    public static Activity launch() throws Exception {
        // The screens of an earlier launch in this JVM end first, as with the process that held them.
        for (ActivityController<? extends Activity> screen : screens) {
            try {
                if (!stopped.contains(screen)) screen.pause().stop();
                screen.destroy();
            } catch (RuntimeException ended) {
                // already paused, stopped or destroyed by the app itself
            }
        }
        screens.clear();
        stopped.clear();
        mainLooperWaitersGoing();
        Application context = RuntimeEnvironment.getApplication();
        if (upnpService != null) upnpService.destroy();
        upnpService = Robolectric.buildService(UpnpService.class).create();
        Intent bind = new Intent(context, UpnpService.class);
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, UpnpService.class),
                upnpService.get().onBind(bind));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return follow(start(launch));
    }

    /**
     * Robolectric empties the main looper after each test. Two waiters on it would then wait for good and hold back
     * the later tests: EventBus's main-thread poster (every MAIN and MAIN_ORDERED event) and ButterKnife's click
     * debouncer (every bound click). A launch calls this; so does each test that goes on with an earlier test's screen.
     */
    public static void mainLooperWaitersGoing() throws Exception {
        Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
        posterField.setAccessible(true);
        Handler poster = (Handler) posterField.get(EventBus.getDefault());
        Field active = poster.getClass().getDeclaredField("handlerActive");
        active.setAccessible(true);
        synchronized (poster) {
            // the poster's message went with the looper's: a new one delivers the events that wait, then idles it
            active.setBoolean(poster, true);
            poster.sendMessage(poster.obtainMessage());
        }
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Launches the app, taps the named device's row in the device list and returns the screen it opens. */
    public static Activity open(String deviceName) throws Exception {
        Activity list = launch();
        RecyclerView devices = list.findViewById(R.id.listDevice);
        // discovery searches every 10 s: a device that missed the first search answers the next; tapped once
        boolean[] tapped = new boolean[1];
        await(30, () -> {
            for (int i = 0; i < devices.getChildCount() && !tapped[0]; i++) {
                if (((TextView) devices.getChildAt(i).findViewById(R.id.txtDeviceName)).getText().toString().equals(deviceName)) {
                    tapped[0] = devices.getChildAt(i).findViewById(R.id.layoutListDevice).performClick();
                }
            }
            return tapped[0];
        });
        return follow(list);
    }

    /** The UPnP service of the last launch, as the screens bind it. */
    public static HsUpnpHandler upnp() {
        return (HsUpnpHandler) upnpService.get().onBind(null);
    }

    /** The items of a container of the stand-in media server (its first page), browsed as the screens do. */
    public static List<Item> items(String containerId) throws Exception {
        HsDevice[] server = new HsDevice[1];
        await(() -> {
            for (HsDevice device : upnp().getDeviceHandler().getDms()) {
                if ("Stand-in Library".equals(device.getName())) server[0] = device;
            }
            return server[0] != null;
        });
        IMediaBrowser browser = new MediaBrowser(RuntimeEnvironment.getApplication(), server[0], upnp().getControlPoint());
        CompletableFuture<DIDLContent> reply = new CompletableFuture<>();
        browser.setListener(new IMediaBrowser.IMediaBrowserListener() {
            @Override
            public void onBrowseSuccess(String deviceId, String cid, String service, DIDLContent didl, long index, boolean hasNext) {
                reply.complete(didl);
            }

            @Override
            public void onBrowseFail(String deviceId, String cid, String service, String err, long index) {
                reply.completeExceptionally(new AssertionError(err));
            }
        });
        browser.browse(null, containerId, null, 0, 100);
        return reply.get(15, TimeUnit.SECONDS).getItems();
    }

    /**
     * Starts each screen that the given one started, in turn; returns the last. As the host does, the screen that the
     * new one covers pauses, then stops once the new one shows (so it no longer takes the app's events), and ends
     * when it has finished itself.
     */
    public static Activity follow(Activity from) throws Exception {
        Activity top = from;
        for (Intent next; (next = shadowOf(top).getNextStartedActivity()) != null; ) {
            ActivityController<? extends Activity> covered = null;
            for (ActivityController<? extends Activity> screen : screens) {
                if (screen.get() == top && !stopped.contains(screen)) covered = screen;
            }
            if (covered != null) covered.pause();
            Activity shown = start(next);
            if (covered != null) {
                covered.stop();
                stopped.add(covered);
                if (top.isFinishing()) covered.destroy();
            }
            top = shown;
        }
        return top;
    }

    private static Activity start(Intent intent) throws Exception {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (at most 15 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        await(15, condition);
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (at most the given seconds). */
    public static void await(int seconds, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < seconds * 10 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.call());
    }

    /** The shown TextView with this text in the activity's window, or null */
    public static TextView text(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the view that shows this text, or the nearest clickable one around it, once it shows */
    public static void tap(Activity activity, String text) throws Exception {
        // tapped as soon as seen: the looper runs no answer in between that could rebuild the list it is in
        View[] tapped = new View[1];
        await(() -> {
            if (tapped[0] == null) {
                View view = text(activity, text);
                if (view == null) return false;
                while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                view.performClick();
                tapped[0] = view;
            }
            return true;
        });
        ShadowLooper.idleMainLooper();
    }
}
