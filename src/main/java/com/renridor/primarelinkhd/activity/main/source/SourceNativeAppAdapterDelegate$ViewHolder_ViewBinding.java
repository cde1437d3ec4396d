/*
 * Fills the layoutSourceItem, imgIcon and txtTitle views of a SourceNativeAppAdapterDelegate
 * holder from its row, and clears them on unbind. Construction fails if the row lacks one of these
 * ids or holds another view type there. Only the first unbind succeeds.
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

public class SourceNativeAppAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private SourceNativeAppAdapterDelegate.ViewHolder target;

  @UiThread
  public SourceNativeAppAdapterDelegate$ViewHolder_ViewBinding(SourceNativeAppAdapterDelegate.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the view is missing or of another class, naming the field in the message.
    target.layoutSourceItem = Utils.findRequiredViewAsType(source, R.id.layoutSourceItem, "field 'layoutSourceItem'", RelativeLayout.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SourceNativeAppAdapterDelegate.ViewHolder target = this.target;
    // Prevents a second unbind from clearing an already released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding stops pointing at the holder.
    this.target = null;

    target.layoutSourceItem = null;
    target.imgIcon = null;
    target.txtTitle = null;
  }
}
