/*
 * Connects the USB row holder to its views. The constructor looks up the container, icon, title
 * and indicator by id in the row view and stores each in the holder. unbind() nulls them again and
 * may be called only once.
 */
package com.renridor.primarelinkhd.activity.main.usbbrowse;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renridor.primarelinkhd.R;

public class USBDataListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private USBDataListAdapter.ViewHolder target;

  @UiThread
  public USBDataListAdapter$ViewHolder_ViewBinding(USBDataListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent or the view has the wrong class.
    target.layoutContentItem = Utils.findRequiredViewAsType(source, R.id.layoutContentItem, "field 'layoutContentItem'", RelativeLayout.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.playingWare = Utils.findRequiredViewAsType(source, R.id.playing_ware, "field 'playingWare'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    USBDataListAdapter.ViewHolder target = this.target;
    // The target is nulled on the first call, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContentItem = null;
    target.imgIcon = null;
    target.txtTitle = null;
    target.playingWare = null;
  }
}
