package com.renridor.primarelinkhd.activity.main.settings;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renridor.primarelinkhd.AppFlow;
import com.renridor.primarelinkhd.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.device.StandInDevice;
import stubs.upnp.UpnpStandIns;

/**
 * The settings job tests' way in: the app from its launcher, a stand-in device tapped in the device list, its
 * settings tab (once per class, again once it is left), and a settings row. A tall screen shows the whole settings list.
 */
@Config(qualifiers = "w360dp-h1800dp")
public abstract class SettingsFlow {
    static UpnpStandIns standIns;
    private static Activity main;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = AppFlow.standIns();
        main = null;
    }

    /** The settings screen outlives each test but the main looper does not */
    @Before
    public void mainLooperWaitersGoing() throws Exception {
        AppFlow.mainLooperWaitersGoing();
    }

    static StandInDevice device(int index) {
        return standIns.devices.devices().get(index);
    }

    /** The settings tab of the given stand-in device's screen, started once per class */
    static Activity settings(int index) throws Exception {
        if (main == null || main.isFinishing()) {
            main = AppFlow.open(device(index).state.getName());
            main.findViewById(R.id.radioSettings).performClick();
        }
        return main;
    }

    /** Opens a row of a settings group */
    static Activity open(int index, String group, String row) throws Exception {
        settings(index);
        leaveDetail();
        AppFlow.tap(main, expand(group, row));
        return main;
    }

    /** Back from the shown settings page to the list */
    private static void leaveDetail() {
        for (int i = 0; i < 3 && !main.findViewById(R.id.listLeft).isShown(); i++) {
            main.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Shows a row: its group is expanded (again, when a device's answer rebuilt the list) */
    private static String expand(String group, String row) throws Exception {
        for (int i = 0; i < 30 && AppFlow.text(main, row) == null; i++) {
            AppFlow.tap(main, group);
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
        }
        return row;
    }

    /** Waits until the settings list, once the detail page is left, shows this value beside a row */
    static void listShows(String value, String group, String row) throws Exception {
        AppFlow.await(() -> value.equals(listValue(group, row)));
    }

    /** The value that the settings list shows beside a row, once the detail page is left */
    private static String listValue(String group, String row) throws Exception {
        leaveDetail();
        View line = (View) AppFlow.text(main, expand(group, row)).getParent();
        return ((TextView) line.findViewById(R.id.txt_value)).getText().toString();
    }

    static String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** A finger drags a bar from its middle past its right end and lets go */
    static void dragToEnd(int id) {
        View bar = main.findViewById(id);
        long time = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(time, time, action, action == MotionEvent.ACTION_DOWN ? bar.getWidth() / 2f : bar.getWidth() + 50, y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
