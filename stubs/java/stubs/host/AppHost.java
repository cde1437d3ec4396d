package stubs.host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renridor.primarelinkhd.AppFlow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.sac.SacStandIn;
import stubs.upnp.UpnpStandIns;

/**
 * Stand-in for the Android host (not a test): starts the device, renderer, media server, cloud playlist and Wi-Fi
 * setup stand-ins, then the app's Application and its launcher activity under Robolectric, lets it run for a while
 * (-Dhost.seconds, 8 by default) and prints what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @BeforeClass
    public static void standIns() throws Exception {
        UpnpStandIns standIns = AppFlow.standIns();
        SacStandIn setupPage = SacStandIn.start(0, "New Device", name -> standIns.devices.add(name),
                "Home:WPA2-PSK:home-secret", "Cafe:NONE:");
        System.setProperty("com.renridor.sacHost", setupPage.host());
    }

    @Test
    public void run() throws Exception {
        Activity shown = AppFlow.launch();
        long seconds = Long.getLong("host.seconds", 8);
        for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        shown = AppFlow.follow(shown);
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        print(shown.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
