/*
 * Connects StandbySettingsFragment's annotated fields to the views of an inflated layout and
 * routes back-button clicks to onBackClick, then undoes both in unbind. The constructor needs a
 * view that holds every listed id, and unbind may run only once per binding.
 */
package com.renridor.primarelinkhd.activity.main.settings.generalsettings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;

public class StandbySettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already released.
   */
  private StandbySettingsFragment target;

  /**
   * Kept so unbind can detach the click listener from the same back view it was set on.
   */
  private View view7f080035;

  public StandbySettingsFragment_ViewBinding(final StandbySettingsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: Utils.findRequiredViewAsType fails when the id is absent or the
    // view is not of the given class, naming the quoted field in its message.
    target.txtActionBarTitle = Utils.findRequiredViewAsType(source, R.id.actionBar_title, "field 'txtActionBarTitle'", TextView.class);
    target.txtStandby = Utils.findRequiredViewAsType(source, R.id.standby_sketch, "field 'txtStandby'", TextView.class);
    target.txtAutoStandby = Utils.findRequiredViewAsType(source, R.id.auto_standby_sketch, "field 'txtAutoStandby'", TextView.class);
    target.modeRadio = Utils.findRequiredViewAsType(source, R.id.mode_radio, "field 'modeRadio'", RadioGroup.class);
    target.radioNormal = Utils.findRequiredViewAsType(source, R.id.radio_normal, "field 'radioNormal'", RadioButton.class);
    target.radioEco = Utils.findRequiredViewAsType(source, R.id.radio_eco, "field 'radioEco'", RadioButton.class);
    target.timeRadio = Utils.findRequiredViewAsType(source, R.id.time_radio, "field 'timeRadio'", RadioGroup.class);
    target.radioButton0 = Utils.findRequiredViewAsType(source, R.id.radio0, "field 'radioButton0'", RadioButton.class);
    target.radioButton1 = Utils.findRequiredViewAsType(source, R.id.radio1, "field 'radioButton1'", RadioButton.class);
    target.radioButton2 = Utils.findRequiredViewAsType(source, R.id.radio2, "field 'radioButton2'", RadioButton.class);
    target.radioButton3 = Utils.findRequiredViewAsType(source, R.id.radio3, "field 'radioButton3'", RadioButton.class);
    target.standbyLayout = Utils.findRequiredViewAsType(source, R.id.ll_standby_mode, "field 'standbyLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.action_back, "method 'onBackClick'");
    view7f080035 = view;
    // ButterKnife's DebouncingOnClickListener calls doClick, which forwards to the fragment's
    // onBackClick; the anonymous listener captures the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    StandbySettingsFragment target = this.target;
    // A second call throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtActionBarTitle = null;
    target.txtStandby = null;
    target.txtAutoStandby = null;
    target.modeRadio = null;
    target.radioNormal = null;
    target.radioEco = null;
    target.timeRadio = null;
    target.radioButton0 = null;
    target.radioButton1 = null;
    target.radioButton2 = null;
    target.radioButton3 = null;
    target.standbyLayout = null;

    // Removing the listener drops the back view's reference to the anonymous listener and, through
    // it, to the fragment.
    view7f080035.setOnClickListener(null);
    view7f080035 = null;
  }
}
