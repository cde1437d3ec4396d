/*
 * Converts a size in density-independent pixels to pixels with the system display metrics,
 * dropping any fraction.
 */
package com.renridor.primarelinkhd.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class ViewUtils {

    public static int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }
}
