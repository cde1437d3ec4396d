/*
 * Attaches an input source row's container and title views to its ViewHolder and clears them on
 * unbind. Each lookup throws if its id is missing from the layout or holds a different view type.
 * unbind nulls target first, so a second call throws.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;

public class SettingInputItemAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private SettingInputItemAdapterDelegate.ViewHolder target;

  public SettingInputItemAdapterDelegate$ViewHolder_ViewBinding(SettingInputItemAdapterDelegate.ViewHolder target,
      View source) {
    this.target = target;

    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_source_item, "field 'layoutContent'", LinearLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingInputItemAdapterDelegate.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContent = null;
    target.txtTitle = null;
  }
}
