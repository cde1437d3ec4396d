package com.renridor.primarelinkhd.util;

/**
 * Guards a button against a second tap that follows the last accepted one too closely.
 */
public class NoDoubleClickUtils {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True when called within MIN_CLICK_INTERVAL ms of the last accepted click, which stays the
     * reference; otherwise the click is accepted and its time kept.
     */
    public static synchronized boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
