/*
 * Connects the track row holder to its views. The constructor looks up each of the six widgets by
 * id in the row's root view and stores it in the matching holder field. unbind() sets those fields
 * back to null and can run only once.
 */
package com.renridor.primarelinkhd.activity.main.upnpbrowse;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renridor.primarelinkhd.R;

public class UpnpListMusicTrackAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private UpnpListMusicTrackAdapterDelegate.ViewHolder target;

  @UiThread
  public UpnpListMusicTrackAdapterDelegate$ViewHolder_ViewBinding(
      UpnpListMusicTrackAdapterDelegate.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from source or its view is not of the
    // requested class, so a layout that lacks a widget breaks at bind time rather than later in
    // onBindViewHolder.
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layoutContent, "field 'layoutContent'", RelativeLayout.class);
    target.imgCoverArt = Utils.findRequiredViewAsType(source, R.id.imgCoverArt, "field 'imgCoverArt'", ImageView.class);
    target.txtContentTitle = Utils.findRequiredViewAsType(source, R.id.txtContentTitle, "field 'txtContentTitle'", TextView.class);
    target.txtContentSubtitle = Utils.findRequiredViewAsType(source, R.id.txtContentSubtitle, "field 'txtContentSubtitle'", TextView.class);
    target.playingWare = Utils.findRequiredViewAsType(source, R.id.playing_ware, "field 'playingWare'", SimpleDraweeView.class);
    target.imbContentMore = Utils.findRequiredViewAsType(source, R.id.imbContentMore, "field 'imbContentMore'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpnpListMusicTrackAdapterDelegate.ViewHolder target = this.target;
    // A second unbind() reaches this check because target was nulled the first time, so it throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the holder is released even though its views are nulled
    // afterwards.
    this.target = null;

    target.layoutContent = null;
    target.imgCoverArt = null;
    target.txtContentTitle = null;
    target.txtContentSubtitle = null;
    target.playingWare = null;
    target.imbContentMore = null;
  }
}
