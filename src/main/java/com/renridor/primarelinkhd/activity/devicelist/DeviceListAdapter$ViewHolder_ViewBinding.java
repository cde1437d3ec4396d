/*
 * Fills a device row holder's image, name, type, power button and row layout from the inflated row
 * view. unbind nulls those fields and throws if called twice.
 */
package com.renridor.primarelinkhd.activity.devicelist;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;

public class DeviceListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DeviceListAdapter.ViewHolder target;

  public DeviceListAdapter$ViewHolder_ViewBinding(DeviceListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the row layout or has the wrong view
    // type.
    target.imgDevice = Utils.findRequiredViewAsType(source, R.id.imgDevice, "field 'imgDevice'", ImageView.class);
    target.txtDeviceName = Utils.findRequiredViewAsType(source, R.id.txtDeviceName, "field 'txtDeviceName'", TextView.class);
    target.txtDeviceType = Utils.findRequiredViewAsType(source, R.id.txtDeviceType, "field 'txtDeviceType'", TextView.class);
    target.imbPower = Utils.findRequiredViewAsType(source, R.id.imbPower, "field 'imbPower'", ImageButton.class);
    target.layoutListDevice = Utils.findRequiredViewAsType(source, R.id.layoutListDevice, "field 'layoutListDevice'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DeviceListAdapter.ViewHolder target = this.target;
    // Clearing target first makes any later unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgDevice = null;
    target.txtDeviceName = null;
    target.txtDeviceType = null;
    target.imbPower = null;
    target.layoutListDevice = null;
  }
}
