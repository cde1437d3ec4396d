/*
 * Shows the intro screen and opens OpenWifiActivity when the bound start button is tapped.
 * ButterKnife.bind must run after setContentView so that the button already exists in the layout.
 */
package com.renridor.primarelinkhd.activity.intro;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.view.TouchFeedbackButton;

public class IntroActivity extends BaseActivity {

    @BindView(R.id.bt_start) TouchFeedbackButton startBt;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        ButterKnife.bind(this);
    }

    /**
     * This activity is not finished here, so Back returns to the intro screen.
     */
    @OnClick(R.id.bt_start) void startOpenWifi() {
        Intent intent = new Intent(IntroActivity.this, OpenWifiActivity.class);
        startActivity(intent);
    }
}
