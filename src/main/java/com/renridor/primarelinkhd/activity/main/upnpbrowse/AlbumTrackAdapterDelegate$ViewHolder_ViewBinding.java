/*
 * Looks up the six views of one album-track row by resource id and stores them in the matching
 * fields of an AlbumTrackAdapterDelegate.ViewHolder. unbind nulls those fields again. The
 * constructor does every lookup at once. unbind may run only once per instance: it clears the
 * stored target first, so a second call throws.
 */
package com.renridor.primarelinkhd.activity.main.upnpbrowse;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renridor.primarelinkhd.R;

public class AlbumTrackAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private AlbumTrackAdapterDelegate.ViewHolder target;

  @UiThread
  public AlbumTrackAdapterDelegate$ViewHolder_ViewBinding(AlbumTrackAdapterDelegate.ViewHolder target,
      View source) {
    this.target = target;

    // Each findRequiredViewAsType call fails if the inflated row lacks the id or the view has
    // another class. The quoted field name goes into that error message.
    target.layoutAlbumContent = Utils.findRequiredViewAsType(source, R.id.layoutAlbumContent, "field 'layoutAlbumContent'", RelativeLayout.class);
    target.txtTrackNo = Utils.findRequiredViewAsType(source, R.id.txtTrackNo, "field 'txtTrackNo'", TextView.class);
    target.txtContentTitle = Utils.findRequiredViewAsType(source, R.id.txtContentTitle, "field 'txtContentTitle'", TextView.class);
    target.txtDuration = Utils.findRequiredViewAsType(source, R.id.txtDuration, "field 'txtDuration'", TextView.class);
    target.playingWare = Utils.findRequiredViewAsType(source, R.id.playing_ware, "field 'playingWare'", SimpleDraweeView.class);
    target.imbContentMore = Utils.findRequiredViewAsType(source, R.id.imbContentMore, "field 'imbContentMore'", ImageButton.class);
  }

  @Override
  public void unbind() {
    AlbumTrackAdapterDelegate.ViewHolder target = this.target;
    // A null target means unbind already ran. The local copy is taken before the field is cleared,
    // so the views can still be nulled on this call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutAlbumContent = null;
    target.txtTrackNo = null;
    target.txtContentTitle = null;
    target.txtDuration = null;
    target.playingWare = null;
    target.imbContentMore = null;
  }
}
