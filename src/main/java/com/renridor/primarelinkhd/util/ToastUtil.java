package com.renridor.primarelinkhd.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time and keeps it, so that cancel() can take it away (the "press back
 * again" toast once the second press has come).
 */
public enum ToastUtil {
    INSTANCE;

    private Toast toast;

    public void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public void show(Context context, int resId, int duration) {
        cancel();
        toast = Toast.makeText(context.getApplicationContext(), resId, duration);
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
