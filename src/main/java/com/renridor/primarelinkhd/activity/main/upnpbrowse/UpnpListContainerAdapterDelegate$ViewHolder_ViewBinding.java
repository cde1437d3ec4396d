/*
 * Connects the six child views of a container list row to the fields of its holder, and clears
 * them again on unbind. The views are looked up by id in the source view and cast to each field's
 * type. This includes the SimpleDraweeView used as the playing indicator. A second unbind on the
 * same binding throws, because target is cleared on the first call.
 */
package com.renridor.primarelinkhd.activity.main.upnpbrowse;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renridor.primarelinkhd.R;

public class UpnpListContainerAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private UpnpListContainerAdapterDelegate.ViewHolder target;

  public UpnpListContainerAdapterDelegate$ViewHolder_ViewBinding(
      UpnpListContainerAdapterDelegate.ViewHolder target, View source) {
    this.target = target;

    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layoutContent, "field 'layoutContent'", RelativeLayout.class);
    target.imgCoverArt = Utils.findRequiredViewAsType(source, R.id.imgCoverArt, "field 'imgCoverArt'", ImageView.class);
    target.txtContentTitle = Utils.findRequiredViewAsType(source, R.id.txtContentTitle, "field 'txtContentTitle'", TextView.class);
    target.txtContentSubtitle = Utils.findRequiredViewAsType(source, R.id.txtContentSubtitle, "field 'txtContentSubtitle'", TextView.class);
    // The layout id is playing_ware while the field is playingWare; the quoted text names the
    // field so a failed lookup reports it.
    target.playingWare = Utils.findRequiredViewAsType(source, R.id.playing_ware, "field 'playingWare'", SimpleDraweeView.class);
    target.imbContentMore = Utils.findRequiredViewAsType(source, R.id.imbContentMore, "field 'imbContentMore'", ImageButton.class);
  }

  @Override
  public void unbind() {
    UpnpListContainerAdapterDelegate.ViewHolder target = this.target;
    // Throwing here makes a repeated unbind visible instead of letting it quietly do nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContent = null;
    target.imgCoverArt = null;
    target.txtContentTitle = null;
    target.txtContentSubtitle = null;
    target.playingWare = null;
    target.imbContentMore = null;
  }
}
