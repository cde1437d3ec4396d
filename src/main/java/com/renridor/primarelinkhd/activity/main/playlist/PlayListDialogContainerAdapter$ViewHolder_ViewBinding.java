/*
 * Looks up the three views of a dialog playlist row by resource id and stores them in the holder's
 * fields, failing with a field-named error if a view is missing or of the wrong class. unbind
 * nulls them and throws if called a second time, because target is cleared first.
 */
package com.renridor.primarelinkhd.activity.main.playlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;

public class PlayListDialogContainerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlayListDialogContainerAdapter.ViewHolder target;

  @UiThread
  public PlayListDialogContainerAdapter$ViewHolder_ViewBinding(
      PlayListDialogContainerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.layoutContentItem = Utils.findRequiredViewAsType(source, R.id.layoutContentItem, "field 'layoutContentItem'", RelativeLayout.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayListDialogContainerAdapter.ViewHolder target = this.target;
    // This check stops a second unbind from clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutContentItem = null;
    target.imgIcon = null;
    target.txtTitle = null;
  }
}
