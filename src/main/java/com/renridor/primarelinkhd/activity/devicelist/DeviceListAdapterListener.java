/*
 * Receives a device row's selection and power-button clicks.
 */
package com.renridor.primarelinkhd.activity.devicelist;

import com.renridor.primarelinkhd.data.Device;

public interface DeviceListAdapterListener {
	void onItemClick(Device item);
	void onPowerClick(Device item);

}
