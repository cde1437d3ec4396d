/*
 * Wires the seven views of a zone row held by DeviceZoneAdapterDelegate.ViewHolder to its fields,
 * and clears them in unbind. These include zoneLayout, which the row uses for its background
 * shade. ButterKnife.bind in the holder's constructor finds this class by the holder's class name
 * plus "_ViewBinding".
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

public class DeviceZoneAdapterDelegate$ViewHolder_ViewBinding implements Unbinder {
  private DeviceZoneAdapterDelegate.ViewHolder target;

  @UiThread
  public DeviceZoneAdapterDelegate$ViewHolder_ViewBinding(
      DeviceZoneAdapterDelegate.ViewHolder target, View source) {
    this.target = target;

    // Each lookup finds the view by id in the row and casts it to the field's type. If an id is
    // missing, the exception thrown names the quoted field.
    target.layoutZoneVolume = Utils.findRequiredViewAsType(source, R.id.layout_zone_volume, "field 'layoutZoneVolume'", RelativeLayout.class);
    target.zoneLayout = Utils.findRequiredViewAsType(source, R.id.zone_relative_layout, "field 'zoneLayout'", RelativeLayout.class);
    target.btnCheckBox = Utils.findRequiredViewAsType(source, R.id.btn_zone_check, "field 'btnCheckBox'", ImageButton.class);
    target.txtZoneTitle = Utils.findRequiredViewAsType(source, R.id.txt_zone_title, "field 'txtZoneTitle'", TextView.class);
    target.btnZoneVolumeMinus = Utils.findRequiredViewAsType(source, R.id.btn_zone_minus, "field 'btnZoneVolumeMinus'", ImageButton.class);
    target.btnZoneVolumePlus = Utils.findRequiredViewAsType(source, R.id.btn_zone_plus, "field 'btnZoneVolumePlus'", ImageButton.class);
    target.txtZoneVolume = Utils.findRequiredViewAsType(source, R.id.txt_zone_volume, "field 'txtZoneVolume'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceZoneAdapterDelegate.ViewHolder target = this.target;
    // Calling unbind twice throws, because target is set to null before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder's fields are null, so any later bind of this holder would fail on
    // them.
    target.layoutZoneVolume = null;
    target.zoneLayout = null;
    target.btnCheckBox = null;
    target.txtZoneTitle = null;
    target.btnZoneVolumeMinus = null;
    target.btnZoneVolumePlus = null;
    target.txtZoneVolume = null;
  }
}
