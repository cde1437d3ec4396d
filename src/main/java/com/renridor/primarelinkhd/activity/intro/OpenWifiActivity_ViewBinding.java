/*
 * Connects OpenWifiActivity's two buttons. Each one is found under the root view, cast into its
 * TouchFeedbackButton field and given a debouncing click listener that calls the matching activity
 * method. unbind clears the target, both fields and both listeners, and it may run only once.
 */
package com.renridor.primarelinkhd.activity.intro;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.view.TouchFeedbackButton;

public class OpenWifiActivity_ViewBinding implements Unbinder {
    private OpenWifiActivity target;
    private View view2131231215;
    private View view2131230845;

    public OpenWifiActivity_ViewBinding(OpenWifiActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public OpenWifiActivity_ViewBinding(final OpenWifiActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, so a renamed button fails
        // at bind time rather than on the first click.
        view = Utils.findRequiredView(source, R.id.open_wifi, "field 'openWifi' and method 'openWifi'");
        target.openWifi = Utils.castView(view, R.id.open_wifi, "field 'openWifi'", TouchFeedbackButton.class);
        view2131231215 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openWifi();
            }
        });
        // The local variable is reused here, and each view was saved to its own field first so
        // that unbind can still reach it.
        view = Utils.findRequiredView(source, R.id.bt_next, "field 'nextBt' and method 'startSac'");
        target.nextBt = Utils.castView(view, R.id.bt_next, "field 'nextBt'", TouchFeedbackButton.class);
        view2131230845 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startSac();
            }
        });
    }

    @Override
    public void unbind() {
        OpenWifiActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.openWifi = null;
        target.nextBt = null;

        // Listeners are cleared through the views held in this object, because the activity's
        // fields were already nulled above.
        view2131231215.setOnClickListener(null);
        view2131231215 = null;
        view2131230845.setOnClickListener(null);
        view2131230845 = null;
    }
}
