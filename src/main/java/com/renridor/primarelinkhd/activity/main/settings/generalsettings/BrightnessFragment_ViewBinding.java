/*
 * Connects a BrightnessFragment to its inflated view tree for ButterKnife, and later disconnects
 * it. The constructor fills the nine view fields of the target. It also attaches a debouncing
 * click listener to each of nine buttons, forwarding to the matching fragment method, such as
 * btn_high_minus to onHighMinus. Each clicked view is kept in a field so unbind can detach its
 * listener. unbind then clears the target and every field, and may run once per binding.
 */
package com.renridor.primarelinkhd.activity.main.settings.generalsettings;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;

public class BrightnessFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks a binding that has already been
   * released.
   */
  private BrightnessFragment target;

  private View view7f080035;

  private View view7f08008f;

  private View view7f080093;

  private View view7f080091;

  private View view7f080097;

  private View view7f080090;

  private View view7f080094;

  private View view7f080092;

  private View view7f080098;

  public BrightnessFragment_ViewBinding(final BrightnessFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required. The quoted text names the field in the error raised when the layout
    // lacks that view or the view has another type.
    target.txtActionBarTitle = Utils.findRequiredViewAsType(source, R.id.actionBar_title, "field 'txtActionBarTitle'", TextView.class);
    target.seekHigh = Utils.findRequiredViewAsType(source, R.id.seek_high, "field 'seekHigh'", SeekBar.class);
    target.seekMid = Utils.findRequiredViewAsType(source, R.id.seek_mid, "field 'seekMid'", SeekBar.class);
    target.seekLow = Utils.findRequiredViewAsType(source, R.id.seek_low, "field 'seekLow'", SeekBar.class);
    target.seekOff = Utils.findRequiredViewAsType(source, R.id.seek_off, "field 'seekOff'", SeekBar.class);
    target.highValue = Utils.findRequiredViewAsType(source, R.id.high_value, "field 'highValue'", TextView.class);
    target.midValue = Utils.findRequiredViewAsType(source, R.id.mid_value, "field 'midValue'", TextView.class);
    target.lowValue = Utils.findRequiredViewAsType(source, R.id.low_value, "field 'lowValue'", TextView.class);
    target.offValue = Utils.findRequiredViewAsType(source, R.id.off_value, "field 'offValue'", TextView.class);
    // One local view is reused for every button; the field assigned right after keeps each one for
    // unbind.
    view = Utils.findRequiredView(source, R.id.action_back, "method 'onBackClick'");
    view7f080035 = view;
    // DebouncingOnClickListener ignores clicks that follow one another too quickly, so rapid taps
    // on a step button may send fewer packets than there were taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_high_minus, "method 'onHighMinus'");
    view7f08008f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHighMinus();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mid_minus, "method 'onMidMinus'");
    view7f080093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMidMinus();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_low_minus, "method 'onLowMinus'");
    view7f080091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLowMinus();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_off_minus, "method 'onOffMinus'");
    view7f080097 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOffMinus();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_high_plus, "method 'onHighPlus'");
    view7f080090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHighPlus();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mid_plus, "method 'onMidPlus'");
    view7f080094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMidPlus();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_low_plus, "method 'onLowPLus'");
    view7f080092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLowPLus();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_off_plus, "method 'onOffPlus'");
    view7f080098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOffPlus();
      }
    });
  }

  @Override
  public void unbind() {
    BrightnessFragment target = this.target;
    // A second unbind fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these drops the fragment's references to the old views; any later use of them in
    // the fragment would find null.
    target.txtActionBarTitle = null;
    target.seekHigh = null;
    target.seekMid = null;
    target.seekLow = null;
    target.seekOff = null;
    target.highValue = null;
    target.midValue = null;
    target.lowValue = null;
    target.offValue = null;

    // Listeners are removed before the fields are cleared, so taps on the old views no longer
    // reach the fragment.
    view7f080035.setOnClickListener(null);
    view7f080035 = null;
    view7f08008f.setOnClickListener(null);
    view7f08008f = null;
    view7f080093.setOnClickListener(null);
    view7f080093 = null;
    view7f080091.setOnClickListener(null);
    view7f080091 = null;
    view7f080097.setOnClickListener(null);
    view7f080097 = null;
    view7f080090.setOnClickListener(null);
    view7f080090 = null;
    view7f080094.setOnClickListener(null);
    view7f080094 = null;
    view7f080092.setOnClickListener(null);
    view7f080092 = null;
    view7f080098.setOnClickListener(null);
    view7f080098 = null;
  }
}
