/*
 * Looks up the five views of a playlist-container row by resource id and stores them in the
 * ViewHolder's fields, then clears those fields on unbind. A binding clears only once: unbind sets
 * target to null, so a second call finds it null and throws.
 */
package com.renridor.primarelinkhd.activity.main.playlist;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;

public class PlayListContainerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlayListContainerAdapter.ViewHolder target;

  @UiThread
  public PlayListContainerAdapter$ViewHolder_ViewBinding(PlayListContainerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong class fails here with an
    // error that names the field, instead of leaving that field null.
    target.layoutContentItem = Utils.findRequiredViewAsType(source, R.id.layoutContentItem, "field 'layoutContentItem'", RelativeLayout.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.editName = Utils.findRequiredViewAsType(source, R.id.editName, "field 'editName'", EditText.class);
    target.actionMore = Utils.findRequiredViewAsType(source, R.id.action_more, "field 'actionMore'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayListContainerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is nulled before the fields, so any later unbind call sees the cleared state and
    // throws.
    this.target = null;

    target.layoutContentItem = null;
    target.imgIcon = null;
    target.txtTitle = null;
    target.editName = null;
    target.actionMore = null;
  }
}
