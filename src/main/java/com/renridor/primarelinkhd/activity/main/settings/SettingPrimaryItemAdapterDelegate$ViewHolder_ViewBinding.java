/*
 * Fills the three view fields of a primary settings row holder from its item view, and nulls them
 * again on unbind so the holder keeps no view references; the constructor expects the row layout
 * to contain all three ids.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;

public class SettingPrimaryItemAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private SettingPrimaryItemAdapterDelegate.ViewHolder target;

  @UiThread
  public SettingPrimaryItemAdapterDelegate$ViewHolder_ViewBinding(
      SettingPrimaryItemAdapterDelegate.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so a mismatched layout fails here at once.
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_source_item, "field 'layoutContent'", RelativeLayout.class);
    target.btnStartAction = Utils.findRequiredViewAsType(source, R.id.btn_startAction, "field 'btnStartAction'", ImageButton.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingPrimaryItemAdapterDelegate.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContent = null;
    target.btnStartAction = null;
    target.txtTitle = null;
  }
}
