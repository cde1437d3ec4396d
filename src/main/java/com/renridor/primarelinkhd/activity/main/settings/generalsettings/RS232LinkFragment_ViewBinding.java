/*
 * Connects RS232LinkFragment's view fields to the views in its inflated layout and wires its back
 * button. The constructor looks up each view by id, checks its type and assigns it to the matching
 * field on the target. It then attaches a click listener that calls onBackClick. unbind reverses
 * this: it clears every field and removes the listener so the fragment no longer holds the views.
 * It may run only once per binding.
 */
package com.renridor.primarelinkhd.activity.main.settings.generalsettings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.view.TouchFeedbackButton;

public class RS232LinkFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value afterwards marks the binding as released.
   */
  private RS232LinkFragment target;

  /**
   * Kept so unbind can detach the click listener from the back view.
   */
  private View view7f080035;

  public RS232LinkFragment_ViewBinding(final RS232LinkFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type. A layout change that drops a view therefore fails during binding rather than
    // later as a null field.
    target.txtActionBarTitle = Utils.findRequiredViewAsType(source, R.id.actionBar_title, "field 'txtActionBarTitle'", TextView.class);
    target.linkValue = Utils.findRequiredViewAsType(source, R.id.rs232_link_value, "field 'linkValue'", TextView.class);
    target.linkButton = Utils.findRequiredViewAsType(source, R.id.rs232_link_button, "field 'linkButton'", TouchFeedbackButton.class);
    target.autoOnValue = Utils.findRequiredViewAsType(source, R.id.rs_auto_on_value, "field 'autoOnValue'", TextView.class);
    target.autoOnSwitch = Utils.findRequiredViewAsType(source, R.id.rs_auto_on_switch, "field 'autoOnSwitch'", SwitchCompat.class);
    target.autoOffValue = Utils.findRequiredViewAsType(source, R.id.rs_auto_off_value, "field 'autoOffValue'", TextView.class);
    target.autoOffSwitch = Utils.findRequiredViewAsType(source, R.id.rs_auto_off_switch, "field 'autoOffSwitch'", SwitchCompat.class);
    target.selectButton = Utils.findRequiredViewAsType(source, R.id.select_device_button, "field 'selectButton'", TouchFeedbackButton.class);
    target.selectDeviceTextView = Utils.findRequiredViewAsType(source, R.id.tv_select_explain, "field 'selectDeviceTextView'", TextView.class);
    target.baudrateGroup = Utils.findRequiredViewAsType(source, R.id.baudrate_radio, "field 'baudrateGroup'", RadioGroup.class);
    target.bt_4800 = Utils.findRequiredViewAsType(source, R.id.baudrate_4800, "field 'bt_4800'", RadioButton.class);
    target.bt_115200 = Utils.findRequiredViewAsType(source, R.id.baudrate_115200, "field 'bt_115200'", RadioButton.class);
    target.volLayout = Utils.findRequiredViewAsType(source, R.id.rs_link_vol, "field 'volLayout'", LinearLayout.class);
    target.startVolLayout = Utils.findRequiredViewAsType(source, R.id.rs_link_startup_vol, "field 'startVolLayout'", RelativeLayout.class);
    target.maxVolLayout = Utils.findRequiredViewAsType(source, R.id.rs_link_max_vol, "field 'maxVolLayout'", RelativeLayout.class);
    target.startupVolTextView = Utils.findRequiredViewAsType(source, R.id.rs_link_startup_vol_tv, "field 'startupVolTextView'", TextView.class);
    target.maxVolTextView = Utils.findRequiredViewAsType(source, R.id.rs_link_max_vol_tv, "field 'maxVolTextView'", TextView.class);
    target.rs232_sketchTextView = Utils.findRequiredViewAsType(source, R.id.rs232_sketch, "field 'rs232_sketchTextView'", TextView.class);
    target.auto_on_sketchTextView = Utils.findRequiredViewAsType(source, R.id.auto_on_sketch, "field 'auto_on_sketchTextView'", TextView.class);
    target.auto_off_sketchTextView = Utils.findRequiredViewAsType(source, R.id.auto_off_sketch, "field 'auto_off_sketchTextView'", TextView.class);
    target.tv_select_title = Utils.findRequiredViewAsType(source, R.id.tv_select_title, "field 'tv_select_title'", TextView.class);
    target.tv_device_selected = Utils.findRequiredViewAsType(source, R.id.tv_device_selected, "field 'tv_device_selected'", TextView.class);
    target.ll_select_device = Utils.findRequiredViewAsType(source, R.id.ll_select_device, "field 'll_select_device'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.action_back, "method 'onBackClick'");
    view7f080035 = view;
    // DebouncingOnClickListener ignores clicks that follow too quickly after one it has handled,
    // so rapid taps call onBackClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the lines below can still reach the
    // fragment.
    RS232LinkFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each field to null drops the fragment's references into the view tree.
    target.txtActionBarTitle = null;
    target.linkValue = null;
    target.linkButton = null;
    target.autoOnValue = null;
    target.autoOnSwitch = null;
    target.autoOffValue = null;
    target.autoOffSwitch = null;
    target.selectButton = null;
    target.selectDeviceTextView = null;
    target.baudrateGroup = null;
    target.bt_4800 = null;
    target.bt_115200 = null;
    target.volLayout = null;
    target.startVolLayout = null;
    target.maxVolLayout = null;
    target.startupVolTextView = null;
    target.maxVolTextView = null;
    target.rs232_sketchTextView = null;
    target.auto_on_sketchTextView = null;
    target.auto_off_sketchTextView = null;
    target.tv_select_title = null;
    target.tv_device_selected = null;
    target.ll_select_device = null;

    // Removes the listener so the back view no longer refers to the fragment through it.
    view7f080035.setOnClickListener(null);
    view7f080035 = null;
  }
}
