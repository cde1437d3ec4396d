package com.renridor.primarelinkhd.activity.launcher;

import android.content.Intent;
import android.os.Bundle;

import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.activity.devicelist.DeviceListActivity;

/**
 * The app's start screen, also re-entered after a new device's Wi-Fi setup: opens the device list,
 * from which back leaves the app.
 */
public class LauncherActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, DeviceListActivity.class);
		intent.putExtra(PrimareLinkHdApplication.BundleKey.EXIT_ON_BACK_PRESSED, true);
		startActivity(intent);
		finish();
	}
}
