/*
 * Builds the dialog shown when the link to a device is lost, naming the device in its title and
 * message. Its one button closes the dialog, brings the device list to the front and calls
 * AppManager's finishActivity.
 */
package com.renridor.primarelinkhd.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.devicelist.DeviceListActivity;
import com.renridor.primarelinkhd.data.Device;
import com.renridor.primarelinkhd.data.DeviceManager;
import com.renridor.primarelinkhd.util.AppManager;

public class PrimareAlertDialog extends AlertDialog {
    public PrimareAlertDialog(Context context, String deviceName) {
        super(context, R.style.AppTheme_Dialog);
        LinearLayout rootView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_link_disconnect, null);
        setView(rootView);
        Button btnOk = rootView.findViewById(R.id.btn_ok);
        TextView tvTitle = rootView.findViewById(R.id.txt_title);
        TextView tvMsg = rootView.findViewById(R.id.txt_desc);
        tvMsg.setVisibility(View.VISIBLE);
        tvTitle.setText(context.getResources().getString(R.string.dialog_title_socket_disconnected, deviceName));
        // The message first uses deviceName. If DeviceManager has a current device, that device's
        // type replaces it, while the title keeps deviceName.
        tvMsg.setText(context.getResources().getString(R.string.dialog_message_socket_not_ready, deviceName));
        Device device = DeviceManager.INSTANCE.getCurrentDevice();
        if (device != null) {
            tvMsg.setText(context.getString(R.string.dialog_message_socket_not_ready, device.getType()));
        }
        btnOk.setOnClickListener(v -> {
            dismiss();
            // The dialog is dismissed before the new activity starts, and finishActivity is called
            // only after the start request is made.
            context.startActivity(new Intent(context, DeviceListActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
            AppManager.getAppManager().finishActivity();

        });
    }
}
