/*
 * Connects AudioOutputFragment to its inflated layout: the constructor fills five view fields by
 * id and wires the back button to onBackClick, and unbind nulls those fields, removes the click
 * listener and drops the fragment reference. Calling unbind twice throws IllegalStateException
 * because the target is already cleared.
 */
package com.renridor.primarelinkhd.activity.main.settings.audiosettings;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;

public class AudioOutputFragment_ViewBinding implements Unbinder {
  private AudioOutputFragment target;

  /**
   * Kept so unbind can remove the listener from the same view.
   */
  private View backButtonView;

  @UiThread
  public AudioOutputFragment_ViewBinding(AudioOutputFragment target, View source) {
    this.target = target;

    target.txtActionBarTitle = Utils.findRequiredViewAsType(source, R.id.actionBar_title, "field 'txtActionBarTitle'", TextView.class);
    target.txtDescribe = Utils.findRequiredViewAsType(source, R.id.txt_desc, "field 'txtDescribe'", TextView.class);
    target.inputRadio = Utils.findRequiredViewAsType(source, R.id.audio_inputs_radio, "field 'inputRadio'", RadioGroup.class);
    target.radioVariable = Utils.findRequiredViewAsType(source, R.id.radio_variable, "field 'radioVariable'", RadioButton.class);
    target.radioFixed = Utils.findRequiredViewAsType(source, R.id.radio_fixed, "field 'radioFixed'", RadioButton.class);
    View view;
    view = Utils.findRequiredView(source, R.id.action_back, "method 'onBackClick'");
    backButtonView = view;
    // The debouncing listener ignores clicks that arrive before it re-enables itself after a
    // handled click, so back is not pressed twice by a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioOutputFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtActionBarTitle = null;
    target.txtDescribe = null;
    target.inputRadio = null;
    target.radioVariable = null;
    target.radioFixed = null;

    // Removing the listener stops a later click from calling into the fragment through this
    // binding.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
