package com.renridor.primarelinkhd.util;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * The stack of open activities: BaseActivity adds itself in onCreate and leaves in onDestroy.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Finishes the activity added last.
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every activity and ends the process, which holds the scanner and the device
     * connections.
     */
    public void appExit(Context context) {
        while (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
