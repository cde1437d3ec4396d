/*
 * Connects an InputSettingsFragment to the views of its inflated layout. The constructor looks up
 * each required view by ID and stores it into the fragment's fields. It also attaches debounced
 * click listeners that forward to the fragment's handler methods. Six clickable views are also
 * kept in this object's own fields so that unbind can detach their listeners later. unbind is
 * meant to run once, after the constructor has finished; it clears both the fragment's view fields
 * and those listeners.
 */
package com.renridor.primarelinkhd.activity.main.settings.inputsettings;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.view.StepSeekBar;
import com.renridor.primarelinkhd.view.TouchFeedbackImageButton;

public class InputSettingsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private InputSettingsFragment target;

  /**
   * Kept only so unbind can remove the click listener; the same view instance is also stored in
   * target.gainMinus.
   */
  private View gainMinusView;

  private View gainPlusView;

  /**
   * The back, balance and rename views are bound to click methods only, so they live in these
   * fields and are never assigned to the fragment.
   */
  private View backView;

  private View balanceLeftView;

  private View balanceRightView;

  private View renameView;

  public InputSettingsFragment_ViewBinding(InputSettingsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the ID is missing from source or the view is not of the given class,
    // and the quoted text names the binding in that error. Assigning straight to target's fields
    // requires them to be visible from this package.
    target.txtActionBarTitle = Utils.findRequiredViewAsType(source, R.id.actionBar_title, "field 'txtActionBarTitle'", TextView.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.txt_desc, "field 'txtDesc'", TextView.class);
    target.aliasText = Utils.findRequiredViewAsType(source, R.id.alias_text, "field 'aliasText'", TextView.class);
    target.aliasEdit = Utils.findRequiredViewAsType(source, R.id.alias_edit, "field 'aliasEdit'", EditText.class);
    target.statusValue = Utils.findRequiredViewAsType(source, R.id.status_value, "field 'statusValue'", TextView.class);
    target.statusSwitch = Utils.findRequiredViewAsType(source, R.id.status_switch, "field 'statusSwitch'", SwitchCompat.class);
    target.volumeRadio = Utils.findRequiredViewAsType(source, R.id.volume_radio, "field 'volumeRadio'", RadioGroup.class);
    target.radioVariable = Utils.findRequiredViewAsType(source, R.id.radio_variable, "field 'radioVariable'", RadioButton.class);
    target.radioFixed = Utils.findRequiredViewAsType(source, R.id.radio_fixed, "field 'radioFixed'", RadioButton.class);
    target.senseRadio = Utils.findRequiredViewAsType(source, R.id.sense_radio, "field 'senseRadio'", RadioGroup.class);
    target.radioOff = Utils.findRequiredViewAsType(source, R.id.radio_off, "field 'radioOff'", RadioButton.class);
    target.radioSelect = Utils.findRequiredViewAsType(source, R.id.radio_select, "field 'radioSelect'", RadioButton.class);
    target.radioSelectWake = Utils.findRequiredViewAsType(source, R.id.radio_select_wake, "field 'radioSelectWake'", RadioButton.class);
    target.seekGain = Utils.findRequiredViewAsType(source, R.id.seek_gain, "field 'seekGain'", SeekBar.class);
    target.txtGain = Utils.findRequiredViewAsType(source, R.id.txt_gain, "field 'txtGain'", TextView.class);
    target.inputBalanceLayout = Utils.findRequiredViewAsType(source, R.id.ll_input_balance, "field 'inputBalanceLayout'", LinearLayout.class);
    target.stepSeekBar = Utils.findRequiredViewAsType(source, R.id.step_seek_bar, "field 'stepSeekBar'", StepSeekBar.class);
    target.txtBalance = Utils.findRequiredViewAsType(source, R.id.txt_balance, "field 'txtBalance'", TextView.class);
    // A view that is both a field and a click target is found once and then cast, so the fragment
    // field and the listener refer to the same instance.
    view = Utils.findRequiredView(source, R.id.btn_gain_minus, "field 'gainMinus' and method 'onGainMinus'");
    target.gainMinus = Utils.castView(view, R.id.btn_gain_minus, "field 'gainMinus'", TouchFeedbackImageButton.class);
    gainMinusView = view;
    // DebouncingOnClickListener ignores a click that follows another before its debounce resets,
    // so a burst of taps does not all reach the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGainMinus();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gain_plus, "field 'gainPlus' and method 'onGainPlus'");
    target.gainPlus = Utils.castView(view, R.id.btn_gain_plus, "field 'gainPlus'", TouchFeedbackImageButton.class);
    gainPlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGainPlus();
      }
    });
    // The description names only the method here, since no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.action_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_balance_left, "method 'onBalanceLeft'");
    balanceLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBalanceLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_balance_right, "method 'onBalanceRight'");
    balanceRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBalanceRight();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRename, "method 'onRename'");
    renameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRename();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local before clearing the field lets the rest of the method keep working on the
    // fragment, while a second call sees null and throws.
    InputSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields stops it from keeping references to views of a layout
    // that is being torn down.
    target.txtActionBarTitle = null;
    target.txtDesc = null;
    target.aliasText = null;
    target.aliasEdit = null;
    target.statusValue = null;
    target.statusSwitch = null;
    target.volumeRadio = null;
    target.radioVariable = null;
    target.radioFixed = null;
    target.senseRadio = null;
    target.radioOff = null;
    target.radioSelect = null;
    target.radioSelectWake = null;
    target.seekGain = null;
    target.txtGain = null;
    target.inputBalanceLayout = null;
    target.stepSeekBar = null;
    target.txtBalance = null;
    target.gainMinus = null;
    target.gainPlus = null;

    // Removing each listener drops the anonymous listener's reference to the fragment. This
    // expects the constructor to have completed, so that every stored view is non-null.
    gainMinusView.setOnClickListener(null);
    gainMinusView = null;
    gainPlusView.setOnClickListener(null);
    gainPlusView = null;
    backView.setOnClickListener(null);
    backView = null;
    balanceLeftView.setOnClickListener(null);
    balanceLeftView = null;
    balanceRightView.setOnClickListener(null);
    balanceRightView = null;
    renameView.setOnClickListener(null);
    renameView = null;
  }
}
