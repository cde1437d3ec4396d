/*
 * Wires IntroActivity's start button. The constructor finds the view under the given root, stores
 * it in the activity's startBt field and routes its clicks to startOpenWifi. unbind reverses both
 * steps.
 */
package com.renridor.primarelinkhd.activity.intro;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.view.TouchFeedbackButton;

public class IntroActivity_ViewBinding implements Unbinder {
    private IntroActivity target;
    private View view2131230847;

    public IntroActivity_ViewBinding(IntroActivity target) {
        // Uses the window's decor view as the root, so the whole activity layout is searched.
        this(target, target.getWindow().getDecorView());
    }

    public IntroActivity_ViewBinding(final IntroActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.bt_start, "field 'startBt' and method 'startOpenWifi'");
        target.startBt = Utils.castView(view, R.id.bt_start, "field 'startBt'", TouchFeedbackButton.class);
        // Keeps the view here so that unbind can detach the listener even after the activity's
        // field has been nulled.
        view2131230847 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startOpenWifi();
            }
        });
    }

    @Override
    public void unbind() {
        IntroActivity target = this.target;
        // A second unbind call fails fast instead of silently clearing state that is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.startBt = null;

        view2131230847.setOnClickListener(null);
        view2131230847 = null;
    }
}
