/*
 * Connects AutoResumeFragment to its inflated layout. The constructor finds the title, the radio
 * group and both radio buttons by id and stores them in the fragment's fields. It also routes
 * clicks on the back view to onBackClick. unbind reverses this by clearing the fields and the back
 * view's listener; a second call throws IllegalStateException.
 */
package com.renridor.primarelinkhd.activity.main.settings.inputsettings;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;

public class AutoResumeFragment_ViewBinding implements Unbinder {
  private AutoResumeFragment target;

  /**
   * Kept only so unbind can remove the click listener set on the back view.
   */
  private View view7f080035;

  public AutoResumeFragment_ViewBinding(final AutoResumeFragment target, View source) {
    this.target = target;

    View view;
    target.txtActionBarTitle = Utils.findRequiredViewAsType(source, R.id.actionBar_title, "field 'txtActionBarTitle'", TextView.class);
    target.resumeRadio = Utils.findRequiredViewAsType(source, R.id.auto_resume_radio, "field 'resumeRadio'", RadioGroup.class);
    target.radioOn = Utils.findRequiredViewAsType(source, R.id.radio_on, "field 'radioOn'", RadioButton.class);
    target.radioOff = Utils.findRequiredViewAsType(source, R.id.radio_off, "field 'radioOff'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.action_back, "method 'onBackClick'");
    view7f080035 = view;
    // With the debouncing listener, rapid repeat taps do not each call onBackClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    AutoResumeFragment target = this.target;
    // target is nulled just below, so this check is what makes a second unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtActionBarTitle = null;
    target.resumeRadio = null;
    target.radioOn = null;
    target.radioOff = null;

    view7f080035.setOnClickListener(null);
    view7f080035 = null;
  }
}
