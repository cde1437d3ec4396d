/*
 * Connects the layoutSourceItem, imgIcon and txtTitle views of a
 * SourceMusicServiceChildAdapterDelegate holder to the inflated child row, and nulls them on
 * unbind. A missing or wrongly typed view fails during construction. Unbinding twice throws.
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

public class SourceMusicServiceChildAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private SourceMusicServiceChildAdapterDelegate.ViewHolder target;

  @UiThread
  public SourceMusicServiceChildAdapterDelegate$ViewHolder_ViewBinding(SourceMusicServiceChildAdapterDelegate.ViewHolder target,
      View source) {
    this.target = target;

    // Throws right away if the child layout lacks this id or holds another view type; the quoted
    // name labels the failing field.
    target.layoutSourceItem = Utils.findRequiredViewAsType(source, R.id.layoutSourceItem, "field 'layoutSourceItem'", RelativeLayout.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SourceMusicServiceChildAdapterDelegate.ViewHolder target = this.target;
    // Guards against a repeated unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops the holder reference first, so later calls hit the guard.
    this.target = null;

    target.layoutSourceItem = null;
    target.imgIcon = null;
    target.txtTitle = null;
  }
}
