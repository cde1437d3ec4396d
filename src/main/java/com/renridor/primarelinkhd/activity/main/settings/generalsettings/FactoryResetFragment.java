/*
 * Shows a confirm-or-cancel screen for resetting the current device. The reset button sends a
 * FACTORY_RESET packet with no further prompt, and both back and cancel leave through the
 * activity's back handling. The title is built from the playback scene's master name, not from
 * getDevice().
 */
package com.renridor.primarelinkhd.activity.main.settings.generalsettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renridor.libreplayer.PlaybackManager;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;

public class FactoryResetFragment extends SettingBaseFragment {
    ImageButton btnBack;
    TextView txtActionBarTitle;
    Button btnReset;
    Button btnCancel;

    public static FactoryResetFragment newInstance() {
        return new FactoryResetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_factory_reset, container, false);

        btnBack = rootView.findViewById(R.id.action_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        txtActionBarTitle = rootView.findViewById(R.id.actionBar_title);
        btnReset = rootView.findViewById(R.id.btn_factory_reset);
        // Each tap sends another FACTORY_RESET. Without a device the tap does nothing and the
        // screen stays open.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] packet = CommandUtils.getPacket(CommandValue.FACTORY_RESET);
                if (getDevice() != null) {
                    getDevice().node.sendTunnel(packet);
                }
            }
        });

        btnCancel = rootView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Runs after txtActionBarTitle is found, since updateView writes to it.
        updateView();
        return rootView;
    }

    private void updateView() {
        // The name comes from PlaybackManager's current playback scene; e.g. a master named
        // Kitchen gives "Kitchen " followed by the settings text.
        String deviceName = PlaybackManager.INSTANCE.currentPlayback.ddmsScene()
                .master.name;
        String actionBarTitle = deviceName + " " + getString(R.string.txt_settings);
        txtActionBarTitle.setText(actionBarTitle);
    }
}
