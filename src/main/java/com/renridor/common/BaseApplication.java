/*
 * Keeps static handles to the running Application and its application Context, both assigned in
 * onCreate so static helpers elsewhere can reach them.
 */
package com.renridor.common;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {

    public static Context mApplication;
    private static BaseApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();

        sInstance = this;
        mApplication = getApplicationContext();
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

}
