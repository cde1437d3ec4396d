/*
 * Looks up the six views of a playlist-track row by resource id, including the Fresco view that
 * shows the playing indicator, and stores them in the ViewHolder's fields. unbind nulls those
 * fields and can succeed only once, because it clears target first and throws when target is
 * already null.
 */
package com.renridor.primarelinkhd.activity.main.playlist;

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

public class PlayListDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlayListDetailAdapter.ViewHolder target;

  @UiThread
  public PlayListDetailAdapter$ViewHolder_ViewBinding(PlayListDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class fails at once with an error
    // that names the field, instead of leaving it null for onBindViewHolder.
    target.layoutContentItem = Utils.findRequiredViewAsType(source, R.id.layoutContentItem, "field 'layoutContentItem'", RelativeLayout.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtSubtitle = Utils.findRequiredViewAsType(source, R.id.txtSubtitle, "field 'txtSubtitle'", TextView.class);
    target.playingWare = Utils.findRequiredViewAsType(source, R.id.playing_ware, "field 'playingWare'", SimpleDraweeView.class);
    target.actionMore = Utils.findRequiredViewAsType(source, R.id.action_more, "field 'actionMore'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayListDetailAdapter.ViewHolder target = this.target;
    // A second unbind on the same binding stops here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContentItem = null;
    target.imgIcon = null;
    target.txtTitle = null;
    target.txtSubtitle = null;
    target.playingWare = null;
    target.actionMore = null;
  }
}
