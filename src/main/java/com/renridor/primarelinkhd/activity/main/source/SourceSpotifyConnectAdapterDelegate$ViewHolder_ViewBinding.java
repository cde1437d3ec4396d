/*
 * Fills the layoutSourceItem, imgIcon and txtTitle fields of
 * SourceSpotifyConnectAdapterDelegate.ViewHolder from its view, and nulls them on unbind.
 * ButterKnife.bind in the holder's constructor creates it.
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

public class SourceSpotifyConnectAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private SourceSpotifyConnectAdapterDelegate.ViewHolder target;

  @UiThread
  public SourceSpotifyConnectAdapterDelegate$ViewHolder_ViewBinding(
      SourceSpotifyConnectAdapterDelegate.ViewHolder target, View source) {
    this.target = target;

    // Throws at bind time if the id is missing or the view is not a RelativeLayout; the field name
    // goes into that message.
    target.layoutSourceItem = Utils.findRequiredViewAsType(source, R.id.layoutSourceItem, "field 'layoutSourceItem'", RelativeLayout.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SourceSpotifyConnectAdapterDelegate.ViewHolder target = this.target;
    // Guards against unbinding twice: the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutSourceItem = null;
    target.imgIcon = null;
    target.txtTitle = null;
  }
}
