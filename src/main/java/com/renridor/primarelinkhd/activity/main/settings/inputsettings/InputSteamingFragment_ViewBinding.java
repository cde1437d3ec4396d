/*
 * Connects an InputSteamingFragment to its layout: three views are stored into the fragment's
 * fields, and the back, gain-minus and gain-plus views get debounced listeners that call the
 * fragment's handlers. Those three views are kept here only so unbind can detach their listeners.
 * unbind clears everything and throws IllegalStateException if it is called again.
 */
package com.renridor.primarelinkhd.activity.main.settings.inputsettings;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;

public class InputSteamingFragment_ViewBinding implements Unbinder {
  private InputSteamingFragment target;

  private View backView;

  private View gainMinusView;

  private View gainPlusView;

  public InputSteamingFragment_ViewBinding(InputSteamingFragment target, View source) {
    this.target = target;

    View view;
    target.txtActionBarTitle = Utils.findRequiredViewAsType(source, R.id.actionBar_title, "field 'txtActionBarTitle'", TextView.class);
    target.seekGain = Utils.findRequiredViewAsType(source, R.id.seek_gain, "field 'seekGain'", SeekBar.class);
    target.txtGain = Utils.findRequiredViewAsType(source, R.id.txt_gain, "field 'txtGain'", TextView.class);
    // Click-only views are not assigned to the fragment; the description names the method in the
    // error raised if the ID is missing.
    view = Utils.findRequiredView(source, R.id.action_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gain_minus, "method 'onGainMinus'");
    gainMinusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGainMinus();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gain_plus, "method 'onGainPlus'");
    gainPlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGainPlus();
      }
    });
  }

  @Override
  public void unbind() {
    InputSteamingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail at once instead of touching the views
    // again.
    this.target = null;

    target.txtActionBarTitle = null;
    target.seekGain = null;
    target.txtGain = null;

    backView.setOnClickListener(null);
    backView = null;
    gainMinusView.setOnClickListener(null);
    gainMinusView = null;
    gainPlusView.setOnClickListener(null);
    gainPlusView = null;
  }
}
