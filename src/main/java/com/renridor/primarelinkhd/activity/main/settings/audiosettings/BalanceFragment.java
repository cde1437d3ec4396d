/*
 * Shows and edits the left/right balance of the current device as a seek bar and a text label. On
 * creation it fills both from the device's cached balance and sends BALANCE_INFO_GET. A
 * BALANCE_INFO tunnel reply from the current device address re-reads the cached balance into the
 * views. Dragging updates the cache and label at each step but sends BALANCE_INFO_SET only on
 * release, while the left/right buttons step by one and send at once; positions run 0 to 18 with 9
 * as centre.
 */
package com.renridor.primarelinkhd.activity.main.settings.audiosettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.DeviceManager;
import com.renridor.primarelinkhd.util.LogUtils;

/**
 * The type Balance fragment.
 */
public class BalanceFragment extends SettingBaseFragment {

    ImageButton btnBack;

    TextView txtActionBarTitle;

    SeekBar seekBalance;

    Button btnLeft, btnRight;

    TextView txtBalance;

    /**
     * New instance balance fragment.
     *
     * @return the balance fragment
     */
    public static BalanceFragment newInstance() {
        return new BalanceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_balance, container, false);

        btnBack = view.findViewById(R.id.action_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        txtActionBarTitle = view.findViewById(R.id.actionBar_title);
        txtActionBarTitle.setText(getString(R.string.setting_balance));

        txtBalance = view.findViewById(R.id.txt_balance);
        seekBalance = view.findViewById(R.id.seek_balance);

        // With no device the bar and label keep their layout defaults. The progress is set before
        // the listener below is attached, so this initial fill does not write back to the device
        // cache.
        if (getDevice() != null) {
            txtBalance.setText(getDevice().getBanlanceText(getContext()));
            seekBalance.setProgress(getDevice().getBalance());
            LogUtils.e("MCU_getDevice", getDevice().getBalance() + "");
        }

        seekBalance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This runs for programmatic setProgress calls as well as drags, since fromUser is
                // not checked. Button presses and tunnel replies therefore also pass through here
                // and rewrite the cached balance.
                if (getDevice() != null) {
                    getDevice().setBalance(progress);
                    txtBalance.setText(getBalanceText(progress));
                    LogUtils.e("MCU_onProgressChanged", getDevice().getBalance() + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sending only when the finger lifts means a whole drag produces one packet.
                // Positions 0 to 18 fit in the byte cast.
                byte[] command = CommandUtils.getPacket(CommandValue.BALANCE_INFO_SET, (byte) seekBar.getProgress());

                if (getDevice() != null) {
                    getDevice().node.sendTunnel(command);
                }
            }
        });

        btnLeft = view.findViewById(R.id.btn_balance_left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nBalance = seekBalance.getProgress();
                nBalance--;
                // At position 0 a left press returns before anything is sent, so the balance never
                // goes below 0.
                if (nBalance < 0) return;

                // setProgress fires onProgressChanged, which updates the cache and label.
                // onStopTrackingTouch is not called for a programmatic change, so the packet has
                // to be sent here.
                seekBalance.setProgress(nBalance);

                byte[] command = CommandUtils.getPacket(CommandValue.BALANCE_INFO_SET, (byte) nBalance);

                if (getDevice() != null) {
                    getDevice().node.sendTunnel(command);
                }
            }
        });

        btnRight = view.findViewById(R.id.btn_balance_right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nBalance = seekBalance.getProgress();
                nBalance++;
                // 18 is the highest position the button allows, nine steps right of centre 9.
                if (nBalance > 18) return;

                seekBalance.setProgress(nBalance);

                byte[] command = CommandUtils.getPacket(CommandValue.BALANCE_INFO_SET, (byte) nBalance);

                if (getDevice() != null) {
                    getDevice().node.sendTunnel(command);
                }
            }
        });

        // The answer arrives later through onTunnelMessageEvent, which then updates the bar and
        // label.
        byte[] command = CommandUtils.getPacket(CommandValue.BALANCE_INFO_GET);
        if (getDevice() != null) {
            getDevice().node.sendTunnel(command);
        }

        return view;
    }

    /**
     * Replies from devices other than the current one are dropped. For BALANCE_INFO, the bar is
     * set from the cache, and that passes through onProgressChanged, which writes the same value
     * back.
     */
    @Override
    public void onTunnelMessageEvent(TunnelMessageEvent event) {
        super.onTunnelMessageEvent(event);

        if (getDevice() == null)
            return;

        if (!event.address.equals(DeviceManager.INSTANCE.currentDeviceAddress)) {
            return;
        }

        byte[] commandID = CommandUtils.getCommandID(event.bytes);
        if (CommandUtils.equalsCommand(commandID, CommandValue.BALANCE_INFO)) {
            seekBalance.setProgress(getDevice().getBalance());
            LogUtils.e("MCU_onTunnelMessageEvent", getDevice().getBalance() + "");
            txtBalance.setText(getDevice().getBanlanceText(getContext()));
        }
    }

    /**
     * Get balance text string.
     *
     * @param position the position
     * @return the string
     */
    public String getBalanceText(int position) {
        String strText = "";

        // Turns a position into a side label plus its distance from 9. For example, 6 gives the
        // left label followed by 3, 12 gives the right label followed by 3, and 9 gives the centre
        // label alone.
        if (position < 9) {
            int nVal = 9 - position;
            strText = getString(R.string.setting_label_left) + nVal;
        } else if (position > 9) {
            int nVal = position - 9;
            strText = getString(R.string.setting_label_right) + nVal;
        } else {
            strText = getString(R.string.setting_label_center);
        }

        return strText;
    }
}
