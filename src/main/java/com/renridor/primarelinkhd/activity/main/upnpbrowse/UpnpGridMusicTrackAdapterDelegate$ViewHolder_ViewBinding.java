/*
 * Connects the five child views of a music-track grid cell to the fields of its holder, and later
 * clears those fields again. The constructor looks up each view by id inside the source view and
 * casts it to the field's type. unbind nulls the same fields, and it can succeed only once per
 * binding object.
 */
package com.renridor.primarelinkhd.activity.main.upnpbrowse;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.view.ScrollShowTextView;

public class UpnpGridMusicTrackAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private UpnpGridMusicTrackAdapterDelegate.ViewHolder target;

  public UpnpGridMusicTrackAdapterDelegate$ViewHolder_ViewBinding(
      UpnpGridMusicTrackAdapterDelegate.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a layout without this id, or with a view of another class, fails
    // here when the holder is built; the quoted field name goes into that failure message.
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layoutContent, "field 'layoutContent'", RelativeLayout.class);
    target.imgCoverArt = Utils.findRequiredViewAsType(source, R.id.imgCoverArt, "field 'imgCoverArt'", ImageView.class);
    target.txtContentTitle = Utils.findRequiredViewAsType(source, R.id.txtContentTitle, "field 'txtContentTitle'", ScrollShowTextView.class);
    target.txtContentSubtitle = Utils.findRequiredViewAsType(source, R.id.txtContentSubtitle, "field 'txtContentSubtitle'", ScrollShowTextView.class);
    target.imbContentMore = Utils.findRequiredViewAsType(source, R.id.imbContentMore, "field 'imbContentMore'", ImageButton.class);
  }

  @Override
  public void unbind() {
    UpnpGridMusicTrackAdapterDelegate.ViewHolder target = this.target;
    // A second call finds target already cleared and throws, instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContent = null;
    target.imgCoverArt = null;
    target.txtContentTitle = null;
    target.txtContentSubtitle = null;
    target.imbContentMore = null;
  }
}
