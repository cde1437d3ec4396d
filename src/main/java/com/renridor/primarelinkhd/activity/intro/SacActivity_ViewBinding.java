/*
 * Binds SacActivity's loading and network panels, input fields, spinner and save button from the
 * root view, and sends save-button clicks to onSave. Only the save button's view is kept here,
 * since it is the only one with a listener to remove. unbind nulls every field and rejects a
 * second call.
 */
package com.renridor.primarelinkhd.activity.intro;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.view.TouchFeedbackButton;

public class SacActivity_ViewBinding implements Unbinder {
    private SacActivity target;
    private View view2131230846;

    public SacActivity_ViewBinding(SacActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SacActivity_ViewBinding(final SacActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent or the view is not of the given class, so the
        // activity never receives null here.
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.layout_loading, "field 'loadingLayout'", LinearLayout.class);
        target.networkLayout = Utils.findRequiredViewAsType(source, R.id.layout_network, "field 'networkLayout'", LinearLayout.class);
        target.loadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'loadingText'", TextView.class);
        target.editName = Utils.findRequiredViewAsType(source, R.id.unit_name, "field 'editName'", EditText.class);
        target.spinnerWiFi = Utils.findRequiredViewAsType(source, R.id.spinner_wifi, "field 'spinnerWiFi'", Spinner.class);
        target.editPassword = Utils.findRequiredViewAsType(source, R.id.wifi_pwd, "field 'editPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.bt_save, "field 'saveBt' and method 'onSave'");
        target.saveBt = Utils.castView(view, R.id.bt_save, "field 'saveBt'", TouchFeedbackButton.class);
        view2131230846 = view;
        // DebouncingOnClickListener ignores taps that arrive too close together, so a quick double
        // tap does not call onSave twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSave();
            }
        });
    }

    @Override
    public void unbind() {
        SacActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the activity's references to its views. The save button is
        // also detached from its listener below.
        target.loadingLayout = null;
        target.networkLayout = null;
        target.loadingText = null;
        target.editName = null;
        target.spinnerWiFi = null;
        target.editPassword = null;
        target.saveBt = null;

        view2131230846.setOnClickListener(null);
        view2131230846 = null;
    }
}
