/*
 * Connects BluetoothSettingsFragment to its inflated layout: the constructor looks up each view
 * field, wires the back button to onBackClick and loads the two label strings, and unbind releases
 * them. The fragment gets its views only through this constructor.
 */
package com.renridor.primarelinkhd.activity.main.settings.streamingsettings;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;

public class BluetoothSettingsFragment_ViewBinding implements Unbinder {
  private BluetoothSettingsFragment target;

  private View actionBackView;

  /**
   * Each lookup fails at once if the id is missing or the view has another type; the quoted text
   * names the field in that error.
   */
  public BluetoothSettingsFragment_ViewBinding(final BluetoothSettingsFragment target, View source) {
    this.target = target;

    View view;
    target.txtActionBarTitle = Utils.findRequiredViewAsType(source, R.id.actionBar_title, "field 'txtActionBarTitle'", TextView.class);
    target.txtVisable = Utils.findRequiredViewAsType(source, R.id.visible_sketch, "field 'txtVisable'", TextView.class);
    target.txtAutoConnect = Utils.findRequiredViewAsType(source, R.id.auto_connect_sketch, "field 'txtAutoConnect'", TextView.class);
    target.visibleValue = Utils.findRequiredViewAsType(source, R.id.visible_value, "field 'visibleValue'", TextView.class);
    target.visibleSwitch = Utils.findRequiredViewAsType(source, R.id.visible_switch, "field 'visibleSwitch'", SwitchCompat.class);
    target.autoValue = Utils.findRequiredViewAsType(source, R.id.auto_value, "field 'autoValue'", TextView.class);
    target.autoSwitch = Utils.findRequiredViewAsType(source, R.id.auto_switch, "field 'autoSwitch'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.action_back, "method 'onBackClick'");
    // Kept so unbind can remove the click listener from the same view.
    actionBackView = view;
    // A debouncing listener drops a repeat click that comes too soon after the first one, so
    // onBackClick is not run twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // Strings are read from the source view's context, so they follow that context's resources and
    // locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.ENABLED = res.getString(R.string.setting_label_enable);
    target.DISABLED = res.getString(R.string.setting_label_disable);
  }

  @Override
  public void unbind() {
    BluetoothSettingsFragment target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the ENABLED and DISABLED strings stay on the fragment.
    target.txtActionBarTitle = null;
    target.txtVisable = null;
    target.txtAutoConnect = null;
    target.visibleValue = null;
    target.visibleSwitch = null;
    target.autoValue = null;
    target.autoSwitch = null;

    actionBackView.setOnClickListener(null);
    actionBackView = null;
  }
}
