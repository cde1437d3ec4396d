package com.renridor.primarelinkhd.activity.main.settings.audiosettings;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.renridor.primarelinkhd.R;

/**
 * The type Digital output fragment view binding.
 */
public class DigitalOutputFragment_ViewBinding implements Unbinder {
    /**
     * Instantiates a new Digital output fragment view binding.
     *
     * @param target the target
     * @param source the source
     */
    @Deprecated
    public DigitalOutputFragment_ViewBinding(DigitalOutputFragment target, View source) {
        this(target, source.getContext());
    }

    /**
     * Instantiates a new Digital output fragment view binding.
     *
     * @param target  the target
     * @param context the context
     */
    public DigitalOutputFragment_ViewBinding(DigitalOutputFragment target, Context context) {
        // Looks up the enable and disable labels once, from the given context's resources.
        Resources res = context.getResources();
        target.ENABLED = res.getString(R.string.setting_label_enable);
        target.DISABLED = res.getString(R.string.setting_label_disable);
    }

    /**
     * Only strings are bound, so nothing needs releasing.
     */
    @Override
    public void unbind() {

    }
}
