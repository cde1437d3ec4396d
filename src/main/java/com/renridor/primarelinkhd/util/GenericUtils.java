package com.renridor.primarelinkhd.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.renridor.playbacklib.TimeUtil;
import com.renridor.primarelinkhd.R;

import java.math.BigDecimal;
import java.util.Locale;

public class GenericUtils {

    /**
     * One line that scrolls for ever when longer than the view.
     */
    public static void setTextMarquee(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setSelected(true);
    }

    /**
     * The text of one now-playing value for the track-info view. type 0 is plain text, 1 a bit
     * rate in kbps, 2 a bit depth, 3 a sample rate in Hz, 4 a file size in bytes, 5 a duration in
     * ms. An empty value gives track_filesize_zero; a number that doesn't parse throws
     * NumberFormatException.
     */
    public static String checkUIMessage(Context context, String value, int type) {
        if (TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value)) {
            return context.getString(R.string.track_filesize_zero);
        }
        switch (type) {
            case 1:
                return Long.parseLong(value) + " kbps";
            case 2:
                return Integer.parseInt(value) + " bit/sample";
            case 3:
                return new BigDecimal(value).movePointLeft(3).stripTrailingZeros().toPlainString() + " kHz";
            case 4:
                return String.format(Locale.US, "%.2f MB", Long.parseLong(value) / 1048576.0);
            case 5:
                return TimeUtil.toShortTimeString((int) (Long.parseLong(value) / 1000));
            default:
                return value;
        }
    }
}
