/*
 * Wires the six views of a zone-list row held by AllZoneAdapterDelegate.ViewHolder to its fields,
 * and clears them again in unbind. ButterKnife.bind in that holder's constructor finds this class
 * by name: the holder's class name plus "_ViewBinding". Renaming either class breaks that lookup.
 * unbind may run only after construction, and only once.
 */
package com.renridor.primarelinkhd.activity.main.zone;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;

public class AllZoneAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private AllZoneAdapterDelegate.ViewHolder target;

  @UiThread
  public AllZoneAdapterDelegate$ViewHolder_ViewBinding(AllZoneAdapterDelegate.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup finds the view by id in the inflated row and casts it to the field's type. If
    // the id is missing from the layout, the exception thrown names the field given in the quoted
    // text.
    target.layoutZoneVolume = Utils.findRequiredViewAsType(source, R.id.layout_zone_volume, "field 'layoutZoneVolume'", RelativeLayout.class);
    target.btnCheckBox = Utils.findRequiredViewAsType(source, R.id.btn_zone_check, "field 'btnCheckBox'", ImageButton.class);
    target.txtZoneTitle = Utils.findRequiredViewAsType(source, R.id.txt_zone_title, "field 'txtZoneTitle'", TextView.class);
    target.btnZoneVolumeMinus = Utils.findRequiredViewAsType(source, R.id.btn_zone_minus, "field 'btnZoneVolumeMinus'", ImageButton.class);
    target.btnZoneVolumePlus = Utils.findRequiredViewAsType(source, R.id.btn_zone_plus, "field 'btnZoneVolumePlus'", ImageButton.class);
    target.txtZoneVolume = Utils.findRequiredViewAsType(source, R.id.txt_zone_volume, "field 'txtZoneVolume'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllZoneAdapterDelegate.ViewHolder target = this.target;
    // A second unbind fails here, because the first one set target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutZoneVolume = null;
    target.btnCheckBox = null;
    target.txtZoneTitle = null;
    target.btnZoneVolumeMinus = null;
    target.btnZoneVolumePlus = null;
    target.txtZoneVolume = null;
  }
}
