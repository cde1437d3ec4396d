/*
 * Fills the container, title and value views of a secondary settings row holder from its item
 * view, and on unbind nulls them and drops the holder, so a second unbind throws
 * IllegalStateException.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;

public class SettingSecondaryItemAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private SettingSecondaryItemAdapterDelegate.ViewHolder target;

  @UiThread
  public SettingSecondaryItemAdapterDelegate$ViewHolder_ViewBinding(
      SettingSecondaryItemAdapterDelegate.ViewHolder target, View source) {
    this.target = target;

    // The container is looked up as a LinearLayout to match the holder's field; each lookup
    // throws, naming the field, when the id is missing or the view has another type.
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_source_item, "field 'layoutContent'", LinearLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtValue = Utils.findRequiredViewAsType(source, R.id.txt_value, "field 'txtValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingSecondaryItemAdapterDelegate.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContent = null;
    target.txtTitle = null;
    target.txtValue = null;
  }
}
