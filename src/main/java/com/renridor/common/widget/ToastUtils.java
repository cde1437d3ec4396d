/*
 * Shows Android toasts through the application object returned by BaseApplication.getInstance(),
 * so callers need no Activity. The shared static flag isShow silences every method when false. The
 * CharSequence overloads replace a null or empty message with "" before showing it, while the int
 * overloads pass a string resource id.
 */
package com.renridor.common.widget;

import android.text.TextUtils;
import android.widget.Toast;

import com.renridor.common.BaseApplication;

/**
 * Toast统一管理类
 *
 */
public class ToastUtils {
    /**
     * Read on every call; it is public and static, so any code can switch all toasts off or on for
     * the whole process.
     */
    public static boolean isShow = true;

    /**
     * 短时间显示Toast
     *
     * @param message
     */
    public static void showShort(CharSequence message) {
        // TextUtils.isEmpty treats null as empty, so a null message reaches makeText as "".
        if (TextUtils.isEmpty(message)) message = "";
        if (isShow)
            Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 短时间显示Toast
     *
     * @param message
     */
    public static void showShort(int message) {
        // The int is a string resource id that makeText resolves; an id that does not exist makes
        // it throw Resources.NotFoundException.
        if (isShow)
            Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间显示Toast
     *
     * @param message
     */
    public static void showLong(CharSequence message) {
        if (TextUtils.isEmpty(message)) message = "";
        if (isShow)
            Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * 长时间显示Toast
     *
     * @param message
     */
    public static void showLong(int message) {
        if (isShow)
            Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * 自定义显示Toast时间
     *
     * @param message
     * @param duration
     */
    public static void show(CharSequence message, int duration) {
        // The duration is passed to makeText unchanged, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        if (TextUtils.isEmpty(message)) message = "";
        if (isShow)
            Toast.makeText(BaseApplication.getInstance(), message, duration).show();
    }

    /**
     * 自定义显示Toast时间
     *
     * @param message
     * @param duration
     */
    public static void show(int message, int duration) {
        if (isShow) Toast.makeText(BaseApplication.getInstance(), message, duration).show();
    }
}
