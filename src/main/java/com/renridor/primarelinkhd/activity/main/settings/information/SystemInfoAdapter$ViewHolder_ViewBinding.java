/*
 * Fills the thirteen annotated view fields of SystemInfoAdapter.ViewHolder from one row view and
 * clears them again in unbind. No click or other listeners are bound, so unbind has only fields to
 * reset.
 */
package com.renridor.primarelinkhd.activity.main.settings.information;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.primarelinkhd.R;

public class SystemInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private SystemInfoAdapter.ViewHolder target;

  public SystemInfoAdapter$ViewHolder_ViewBinding(SystemInfoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required; a row layout lacking any of these ids, or holding a view of
    // another class at one of them, makes the constructor fail with the quoted field name in the
    // message.
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.deviceName, "field 'deviceName'", TextView.class);
    target.connectedMode = Utils.findRequiredViewAsType(source, R.id.connectedMode, "field 'connectedMode'", TextView.class);
    target.networkInfo = Utils.findRequiredViewAsType(source, R.id.networkInfo, "field 'networkInfo'", TextView.class);
    target.addressInfo = Utils.findRequiredViewAsType(source, R.id.addressInfo, "field 'addressInfo'", TextView.class);
    target.wifiMACInfo = Utils.findRequiredViewAsType(source, R.id.wifiMACInfo, "field 'wifiMACInfo'", TextView.class);
    target.BTMACInfo = Utils.findRequiredViewAsType(source, R.id.BTMACInfo, "field 'BTMACInfo'", TextView.class);
    target.BTLayout = Utils.findRequiredViewAsType(source, R.id.ll_bt, "field 'BTLayout'", LinearLayout.class);
    target.mainVersion = Utils.findRequiredViewAsType(source, R.id.mainVersion, "field 'mainVersion'", TextView.class);
    target.streamingVersion = Utils.findRequiredViewAsType(source, R.id.streamingVersion, "field 'streamingVersion'", TextView.class);
    target.castVersion = Utils.findRequiredViewAsType(source, R.id.castVersion, "field 'castVersion'", TextView.class);
    target.usbVersion = Utils.findRequiredViewAsType(source, R.id.usbVersion, "field 'usbVersion'", TextView.class);
    target.wisaVersion = Utils.findRequiredViewAsType(source, R.id.wisaVersion, "field 'wisaVersion'", TextView.class);
    target.ll_wisa = Utils.findRequiredViewAsType(source, R.id.ll_wisa, "field 'll_wisa'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SystemInfoAdapter.ViewHolder target = this.target;
    // Throws on a repeated call instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the holder's references to the row's views; the holder is
    // unusable for binding afterwards.
    target.deviceName = null;
    target.connectedMode = null;
    target.networkInfo = null;
    target.addressInfo = null;
    target.wifiMACInfo = null;
    target.BTMACInfo = null;
    target.BTLayout = null;
    target.mainVersion = null;
    target.streamingVersion = null;
    target.castVersion = null;
    target.usbVersion = null;
    target.wisaVersion = null;
    target.ll_wisa = null;
  }
}
