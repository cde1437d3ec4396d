/*
 * Lets the user name a device and pick a Wi-Fi network for it, then posts those settings to the
 * device over HTTP. onCreate shows the loading panel and fetches the device name, then the scan
 * list, with up to three retries for each request. Only after both succeed does it fill the form
 * and switch to the network panel. OkHttp callbacks run off the main thread, so each outcome
 * method checks isFinishing and posts its UI work through runOnUiThread.
 */
package com.renridor.primarelinkhd.activity.intro;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.librecontroller.model.SacScanResult;
import com.renridor.okhttplib.OkHttpManager;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.launcher.LauncherActivity;
import com.renridor.primarelinkhd.view.TouchFeedbackButton;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

public class SacActivity extends BaseActivity {
    private static final String TAG = "SacActivity";

    @BindView(R.id.layout_loading) LinearLayout loadingLayout;
    @BindView(R.id.layout_network) LinearLayout networkLayout;
    @BindView(R.id.loading_text) TextView loadingText;

    @BindView(R.id.unit_name) EditText editName;
    @BindView(R.id.spinner_wifi) Spinner spinnerWiFi;
    @BindView(R.id.wifi_pwd) EditText editPassword;
    @BindView(R.id.bt_save) TouchFeedbackButton saveBt;

    /**
     * Written on the OkHttp callback thread, then read later on the UI thread by updateUI.
     */
    private String deviceName = "";
    /**
     * Stays null until getScanResult parses a response. updateUI is reached only through
     * loadDataFromDeviceSuccess, which runs after that parse.
     */
    private List<SacScanResult> scanResults;
    /**
     * selectedSsid and tmpPassword hold the last save attempt, and updateUI reads them to preset
     * the spinner and the password. Both are set only in saveNetworkSetup.
     */
    private String selectedSsid = "";
    private String tmpPassword = "";

    @OnClick(R.id.bt_save) void onSave() {
        saveNetworkSetup();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting);

        ButterKnife.bind(this);

        loadDataFromDevice();
    }

    /**
     * Checks the empty name first, then a missing spinner selection (for example when the scan
     * list is empty). Each case shows a toast and leaves the form visible. The password is not
     * checked and may be empty.
     */
    private void saveNetworkSetup() {
        String name = editName.getText().toString().trim();
        SacScanResult selected = (SacScanResult) spinnerWiFi.getSelectedItem();
        String password = editPassword.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.toast_enter_device_name, Toast.LENGTH_SHORT).show();
            return;
        }

        if (selected == null) {
            Toast.makeText(this, R.string.toast_save_network_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        selectedSsid = selected.toString();
        tmpPassword = password;

        loadingText.setText(getString(R.string.save_network_setup));
        // Hides the form so it cannot be edited or resubmitted. Only the failure path shows it
        // again, and success leaves the loading panel up.
        setLoading(true);
        // Sends SSID, passphrase, security and device name as form fields. The anonymous HashMap
        // subclass fills itself in its instance initializer, which captures the effectively final
        // locals.
        OkHttpManager.postRequestNoEncode(SacUtils.Urls.SAC_CONFIGURATION, new HashMap<String, String>() {
            {
                Log.d(TAG, selected.getSsid());
                Log.d(TAG, selected.getSecurity());
                Log.d(TAG, name);
                put(SacUtils.Params.SSID, selected.getSsid());
                put(SacUtils.Params.PASSPHRASE, password);
                put(SacUtils.Params.SECURITY, selected.getSecurity());
                put(SacUtils.Params.DEVICENAME, name);
            }
        }, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "save network setup failed");
                saveNetworkSetupFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply counts as a failure. The unread body is closed to release the
                // connection.
                if (!response.isSuccessful()) {
                    Log.e(TAG, "save network setup failed   " + response.code());
                    response.body().close();
                    saveNetworkSetupFailed();
                    return;
                }
                // string() reads and closes the body, so it cannot be read a second time.
                Log.d(TAG, "save network setup success   " + response.body().string());
                saveNetworkSetupSuccess();
            }
        });
    }

    private void loadDataFromDevice() {
        loadingText.setText(getString(R.string.load_data));

        setLoading(true);

        // Starts the chain getDeviceName, then getScanResult. The 3 is the number of attempts
        // allowed after the first one.
        getDeviceName(3);
    }

    private void getDeviceName(final int retry) {
        OkHttpManager.getResponse(SacUtils.Urls.DEVICE_NAME, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "get device name error");
                // Each failure retries with one less, so retry 3 allows at most four requests
                // before the screen gives up.
                if (retry > 0) {
                    getDeviceName(retry - 1);
                } else {
                    loadDataFromDeviceFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                // Logs at most the first 64 characters; for example, a 100-character reply is cut
                // to substring(0, 64).
                if (responseText.length() > 64) {
                    Log.d(TAG, "device name: " + responseText.substring(0, 64));
                } else {
                    Log.d(TAG, "device name: " + responseText);
                }
                // Html.fromHtml decodes entities and strips tags, so a reply of "Kitchen &amp;
                // Bar" becomes "Kitchen & Bar".
                deviceName = Html.fromHtml(responseText.trim()).toString();
                // The scan request starts only after the name has arrived, and it gets its own
                // fresh budget of 3 retries.
                getScanResult(3);
            }
        });
    }

    private void getScanResult(final int retry) {
        OkHttpManager.getResponse(SacUtils.Urls.SCAN_RESULT, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "get scan result error");
                if (retry > 0) {
                    getScanResult(retry - 1);
                } else {
                    loadDataFromDeviceFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                if (responseText.length() > 64) {
                    Log.d(TAG, "scan result: " + responseText.substring(0, 64));
                } else {
                    Log.d(TAG, "scan result: " + responseText);
                }
                // A parse error is not retried; it goes straight to the failure path, which closes
                // the screen.
                try {
                    scanResults = SacUtils.parseScanResult(responseText);
                    loadDataFromDeviceSuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadDataFromDeviceFailed();
                }
            }
        });
    }

    private void updateUI() {
        editName.setText(deviceName);

        // ArrayAdapter displays each item through toString, which is also the text that
        // selectedSsid is matched against below.
        ArrayAdapter<SacScanResult> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, scanResults);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerWiFi.setAdapter(adapter);

        if (!TextUtils.isEmpty(selectedSsid)) {
            // The loop has no break, so if several entries share the same text, the last match is
            // selected.
            for (int i = 0; i < scanResults.size(); i++) {
                if (scanResults.get(i).toString().equals(selectedSsid)) {
                    spinnerWiFi.setSelection(i);
                }
            }
        }

        if (!TextUtils.isEmpty(tmpPassword)) {
            editPassword.setText(tmpPassword);
        }
    }

    private void saveNetworkSetupFailed() {
        // Skips the UI work once the activity is closing, because the callback can arrive after
        // the user has left.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SacActivity.this, R.string.toast_save_network_failed, Toast.LENGTH_SHORT).show();
                setLoading(false);
            }
        });
    }

    private void saveNetworkSetupSuccess() {
        if (isFinishing()) {
            return;
        }
        try {
            // Runs on the OkHttp callback thread, so this two-second wait delays only the switch
            // to LauncherActivity and does not block the UI.
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // SacActivity is not finished here, so it stays on the back stack with its loading
                // panel showing.
                Intent intent = new Intent(SacActivity.this, LauncherActivity.class);
                startActivity(intent);
            }
        });
    }

    private void loadDataFromDeviceSuccess() {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUI();
                setLoading(false);
            }
        });
    }

    private void loadDataFromDeviceFailed() {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SacActivity.this, R.string.toast_load_data_failed, Toast.LENGTH_SHORT).show();
                // A failed load closes the screen instead of showing an empty form, and the user
                // returns to the previous screen.
                finish();
            }
        });
    }

    /**
     * Exactly one of the two panels is visible at any time. Every caller invokes this on the UI
     * thread.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            loadingLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
        }
    }
}
