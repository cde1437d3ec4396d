/*
 * Looks up the five views of a grid cell by id, two of them as ScrollShowTextView, and stores them
 * in UpnpGridContainerAdapterDelegate.ViewHolder fields. unbind nulls them again. A second unbind
 * on the same instance throws, because the first call clears the target reference.
 */
package com.renridor.primarelinkhd.activity.main.upnpbrowse;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.view.ScrollShowTextView;

public class UpnpGridContainerAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private UpnpGridContainerAdapterDelegate.ViewHolder target;

  @UiThread
  public UpnpGridContainerAdapterDelegate$ViewHolder_ViewBinding(
      UpnpGridContainerAdapterDelegate.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup fails during construction if the cell layout lacks the id or the view
    // has a different class, so a bound holder never has a missing view.
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layoutContent, "field 'layoutContent'", RelativeLayout.class);
    target.imgCoverArt = Utils.findRequiredViewAsType(source, R.id.imgCoverArt, "field 'imgCoverArt'", ImageView.class);
    target.txtContentTitle = Utils.findRequiredViewAsType(source, R.id.txtContentTitle, "field 'txtContentTitle'", ScrollShowTextView.class);
    target.txtContentSubtitle = Utils.findRequiredViewAsType(source, R.id.txtContentSubtitle, "field 'txtContentSubtitle'", ScrollShowTextView.class);
    target.imbContentMore = Utils.findRequiredViewAsType(source, R.id.imbContentMore, "field 'imbContentMore'", ImageButton.class);
  }

  @Override
  public void unbind() {
    UpnpGridContainerAdapterDelegate.ViewHolder target = this.target;
    // The target is copied to a local before being cleared, so this call can still null every
    // field. A repeated call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContent = null;
    target.imgCoverArt = null;
    target.txtContentTitle = null;
    target.txtContentSubtitle = null;
    target.imbContentMore = null;
  }
}
