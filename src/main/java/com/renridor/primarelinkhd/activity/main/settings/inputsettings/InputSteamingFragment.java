/*
 * Shows and adjusts the gain of one device input, chosen by an index passed through newInstance.
 * onCreateView binds the views, resolves the InputSource for that index from the device, requests
 * the current gain with INPUT_GAIN_GET and hooks up the seek bar. Later INPUT_GAIN_INFO tunnel
 * messages redraw the bar and label from the InputSource. User changes from the plus and minus
 * buttons, or from releasing the bar, send INPUT_GAIN_SET with a two-byte payload of input index
 * and gain. The bar's progress is shown in dB offset by 30.
 */
package com.renridor.primarelinkhd.activity.main.settings.inputsettings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.InputSource;

public class InputSteamingFragment extends SettingBaseFragment {

    private int index;
    private InputSource inputSource;
    private Context mContext;
    private static final String ARG_KEY = "index";
    @BindView(R.id.actionBar_title) TextView txtActionBarTitle;
    @BindView(R.id.seek_gain) SeekBar seekGain;
    @BindView(R.id.txt_gain) TextView txtGain;

    @OnClick(R.id.action_back)
    void onBackClick(){
        getActivity().onBackPressed();
    }

    @OnClick(R.id.btn_gain_minus)
    void onGainMinus(){
        // setProgress clamps to the bar's range, so the progress is read back and the sent gain
        // never passes either end. At progress 0 the requested -1 stays 0, and 0 is sent again.
        int gain = seekGain.getProgress() - 1;
        seekGain.setProgress(gain);
        gain = seekGain.getProgress();
        if(getDevice() !=null){
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.INPUT_GAIN_SET, getInputPayload((byte) gain)));
        }
    }

    @OnClick(R.id.btn_gain_plus)
    void onGainPlus(){
        int gain = seekGain.getProgress() + 1;
        seekGain.setProgress(gain);
        gain = seekGain.getProgress();
        if(getDevice() !=null){
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.INPUT_GAIN_SET, getInputPayload((byte) gain)));
        }
    }

    /**
     * The index travels in the arguments Bundle, so it is restored when the system recreates the
     * fragment through the empty constructor.
     */
    public static InputSteamingFragment newInstance(int index) {

        Bundle args = new Bundle();
        args.putInt(ARG_KEY, index);
        InputSteamingFragment fragment = new InputSteamingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public InputSteamingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, index keeps its default of 0.
        if(getArguments()!=null){
            index = getArguments().getInt(ARG_KEY);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_input_streaming, container, false);
        ButterKnife.bind(this,view);
        if(getDevice() !=null){
            inputSource = getDevice().getInputSource(index);
        }
        if(inputSource != null){
            txtActionBarTitle.setText(inputSource.getName()+ "  "+getString(R.string.label_settings));
        }
        seekGain.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for programmatic setProgress calls as well as for drags, so the label
                // follows every change; progress 30 shows 0db and progress 25 shows -5db.
                txtGain.setText(getString(R.string.setting_label_gain) + (progress-30)+"db");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The gain is sent only when the finger lifts, not on every step of a drag.
                if(getDevice() !=null){
                    getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.INPUT_GAIN_SET, getInputPayload((byte) seekBar.getProgress())));
                }
            }
        });
        if(getDevice() !=null){
            // The request payload is this fragment's index itself; incoming INPUT_GAIN_INFO
            // messages are handled in onTunnelMessageEvent.
            getDevice().node.sendTunnel(CommandUtils.getPacket(CommandValue.INPUT_GAIN_GET, (byte) (index)));
        }
        return view;
    }

    @Override
    public void onTunnelMessageEvent(TunnelMessageEvent event) {
        super.onTunnelMessageEvent(event);
        // Only the command ID is checked; updateView reads the gain from inputSource, not from the
        // event bytes.
        if(CommandUtils.equalsCommand(CommandUtils.getCommandID(event.bytes), CommandValue.INPUT_GAIN_INFO)){
            updateView();
        }

    }

    private void updateView(){
        seekGain.setProgress(inputSource.getGain());
        // The label is also set here because onProgressChanged does not fire when the new gain
        // equals the current progress.
        txtGain.setText(getString(R.string.setting_label_gain) + (inputSource.getGain()-30)+"db");
    }

    /**
     * Byte 0 is the input's own index taken from inputSource and byte 1 is the gain; this relies
     * on inputSource having been resolved in onCreateView.
     */
    private byte[] getInputPayload(byte gain){
        byte[] bytes = new byte[2];
        bytes[0] = (byte) inputSource.index;
        bytes[1] = gain;
        return bytes;
    }
}
