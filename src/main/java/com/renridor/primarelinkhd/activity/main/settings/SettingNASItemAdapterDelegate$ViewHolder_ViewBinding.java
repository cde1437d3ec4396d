/*
 * Attaches a storage row's container, title and two image buttons to its ViewHolder, and clears
 * all four on unbind. Each lookup throws if its id is missing from the layout or holds a different
 * view type, so the layout must keep all four ids. unbind nulls target first, so a second call
 * throws.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;

public class SettingNASItemAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private SettingNASItemAdapterDelegate.ViewHolder target;

  public SettingNASItemAdapterDelegate$ViewHolder_ViewBinding(
      SettingNASItemAdapterDelegate.ViewHolder target, View source) {
    this.target = target;

    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_source_item, "field 'layoutContent'", LinearLayout.class);
    target.btnStartAction = Utils.findRequiredViewAsType(source, R.id.btn_startAction, "field 'btnStartAction'", ImageButton.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.btnEndAction = Utils.findRequiredViewAsType(source, R.id.btn_endAction, "field 'btnEndAction'", ImageButton.class);
  }

  @Override
  public void unbind() {
    SettingNASItemAdapterDelegate.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContent = null;
    target.btnStartAction = null;
    target.txtTitle = null;
    target.btnEndAction = null;
  }
}
