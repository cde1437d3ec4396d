/*
 * Assigns the three annotated views of SourceUSBAdapterDelegate.ViewHolder from the inflated row,
 * and nulls them on unbind. It is entered through ButterKnife.bind in the holder.
 */
package com.renridor.primarelinkhd.activity.main.source;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;

public class SourceUSBAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private SourceUSBAdapterDelegate.ViewHolder target;

  @UiThread
  public SourceUSBAdapterDelegate$ViewHolder_ViewBinding(SourceUSBAdapterDelegate.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if any required view is missing or has the wrong type, using the quoted field name in
    // the message.
    target.layoutSourceItem = Utils.findRequiredViewAsType(source, R.id.layoutSourceItem, "field 'layoutSourceItem'", RelativeLayout.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SourceUSBAdapterDelegate.ViewHolder target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutSourceItem = null;
    target.imgIcon = null;
    target.txtTitle = null;
  }
}
