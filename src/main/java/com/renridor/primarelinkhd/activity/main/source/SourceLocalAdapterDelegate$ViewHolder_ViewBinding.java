/*
 * Wires the three views of a SourceLocalAdapterDelegate holder from an inflated row and later
 * clears them. Lookup fails at construction if an id is missing or the view has another type.
 * unbind can run only once per binding.
 */
package com.renridor.primarelinkhd.activity.main.source;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;

public class SourceLocalAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private SourceLocalAdapterDelegate.ViewHolder target;

  @UiThread
  public SourceLocalAdapterDelegate$ViewHolder_ViewBinding(SourceLocalAdapterDelegate.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view cannot be cast; the quoted field name
    // goes into that error message.
    target.layoutSourceItem = Utils.findRequiredViewAsType(source, R.id.layoutSourceItem, "field 'layoutSourceItem'", RelativeLayout.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SourceLocalAdapterDelegate.ViewHolder target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before its fields, so the binding no longer keeps the holder
    // reachable.
    this.target = null;

    target.layoutSourceItem = null;
    target.imgIcon = null;
    target.txtTitle = null;
  }
}
