/*
 * Second intro step. One button opens the system Wi-Fi settings so the user can change the Wi-Fi
 * connection, and the other moves on to SacActivity, which reads from the device over HTTP.
 */
package com.renridor.primarelinkhd.activity.intro;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.view.TouchFeedbackButton;

public class OpenWifiActivity extends BaseActivity {

    @BindView(R.id.bt_next) TouchFeedbackButton nextBt;
    @BindView(R.id.open_wifi) TouchFeedbackButton openWifi;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifisetting);

        ButterKnife.bind(this);
    }

    /**
     * Settings.ACTION_WIFI_SETTINGS is a platform action, so the system settings app handles it,
     * and Back from there returns to this screen.
     */
    @OnClick(R.id.open_wifi) void openWifi() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    @OnClick(R.id.bt_next) void startSac() {
        Intent intent = new Intent(OpenWifiActivity.this, SacActivity.class);
        startActivity(intent);
    }
}
