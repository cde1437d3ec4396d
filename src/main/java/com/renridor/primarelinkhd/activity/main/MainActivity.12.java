package com.renridor.primarelinkhd.activity.main;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.librecontroller.model.PlaybackMetadata;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.playbacklib.PlayShuffle;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.DeviceManager;
import com.renridor.primarelinkhd.util.NoDoubleClickUtils;

/**
 * Main screen's playback controls: next, shuffle, repeat, mute and volume. Shuffle and repeat are
 * kept as one combined PlayShuffle value, which is mirrored into PlaybackManager.
 */
public class MainActivity extends BaseActivity implements NetworkResourceDetailFragment.OnFragmentInteractionListener {

    @BindView(R.id.imbPlaybackMute)
    ImageButton imbPlaybackMute;
    @BindView(R.id.imbPlaybackMuteText)
    TextView imbPlaybackMuteText;
    @BindView(R.id.imbPlaybackRepeat)
    ImageButton imbPlaybackRepeat;
    @BindView(R.id.imbPlaybackShuffle)
    ImageButton imbPlaybackShuffle;
    @BindView(R.id.imbPlaybackVolume)
    TextView imbPlaybackVolume;

    protected LuciPlayback playback;


    /**
     * Last combined state derived from device metadata; it is pushed to PlaybackManager after each
     * update.
     */
    private PlayShuffle mPlayShuffle = PlayShuffle.NORMAL;
    /**
     * True only in the window after a mute-on request (see onPlaybackMuteClick).
     */
    private boolean voidVolToZero;
    private Handler voidVolToZeroHandler;

    enum PlaySource {
        NONE, Queue, Playlist, DMS
    }




    @OnClick(R.id.imbPlaybackNext)
    void onPlaybackNextClick() {
        Log.d("MainActivity", "onPlaybackNextClick");
        if (playback == null || mDevice == null) {
            return;
        }
        // A link status query goes out before every next, whatever the source.
        if(mDevice.node != null) {
            mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.RS232_LINK_STATUS_GET));
        }
        // A CD source skips by tunnel command. Other sources use playback.next. For DMR, the
        // renderer must be ready, or a dialog is shown and nothing is skipped.
        if(mDevice.isCDDevice() && mDevice.getCurrentSource() != null && mDevice.getCurrentSource().isCD()) {
            mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.NEXT_CD));
        }else {
            if (isDMRSource()) {
                if (!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()) {
                    showRenderNotReadyDialog();
                    return;
                }
            }

            playback.next(true, true);
        }
    }

    private CountDownTimer mShuffleTimer;
    @OnClick(R.id.imbPlaybackShuffle)
    void onPlaybackShuffleClick() {
        if(NoDoubleClickUtils.isDoubleClick()) {
            return;
        }

        if (playback == null) {
            return;
        }

        if(mDevice.node.metadata == null){
            return;
        }

        // The shuffle button passes true to getNext, the repeat button false. The new state is
        // stored and drawn before the device answers. Later metadata passed to
        // updatePlayShuffle(PlaybackMetadata) overwrites it.
        PlayShuffle tmpPlayShuffle = PlayShuffle.getNext(PlaybackManager.INSTANCE.currentPlayShuffle, true);
        PlaybackManager.INSTANCE.updatePlayShuffle(tmpPlayShuffle);
        updatePlayShuffle(tmpPlayShuffle);

        // Only the shuffle half of the combined state is sent. The device's repeat setting is left
        // as it was.
        switch (tmpPlayShuffle){
            case NORMAL:
            case REPEAT_ONE:
            case REPEAT_ALL:
                if(mDevice != null) {
                    LuciMessage message = new LuciMessage("SHUFFLE:OFF", (short) 40, (byte) 2);
                    mDevice.node.send(message);
                }
                break;

            case SHUFFLE_ALL:
            case SHUFFLE_ONE:
            case SHUFFLE:
                if(mDevice !=  null) {
                    LuciMessage message = new LuciMessage("SHUFFLE:ON", (short) 40, (byte) 2);
                    mDevice.node.send(message);
                }
                break;
        }
        // Only for a DMR source whose master is FREE. The previous timer is cancelled first, so
        // rapid clicks apply only the last choice, 5 s after the final click. onTick is empty;
        // only onFinish matters.
        if(mDevice.node.metadata.playSource == LuciDefines.PlaySource.DMR &&
                playback.ddmsScene().master.ddmsState.equals(LuciDefines.DdmsState.FREE)){
            if(mShuffleTimer != null){
                mShuffleTimer.cancel();
            }
            mShuffleTimer = new CountDownTimer(5000L, 5000L) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    PlaybackManager.INSTANCE.setURIForLastSong(tmpPlayShuffle);
                    cancel();
                    // Clearing the field means the next click finds no pending timer.
                    mShuffleTimer = null;
                }
            };

            mShuffleTimer.start();
        }
    }

    private boolean isCurrentSourceCD(){
        return mDevice != null && mDevice.getCurrentSource() != null && mDevice.getCurrentSource().isCD();
    }

    private CountDownTimer mRepeatTimer;
    @OnClick(R.id.imbPlaybackRepeat)
    void onPlaybackRepeatClick() {

        if (playback == null) {
            return;
        }

        if(mDevice.node.metadata == null){
            return;
        }

        if(NoDoubleClickUtils.isDoubleClick()) {
            return;
        }

        PlayShuffle tmpPlayShuffle = PlayShuffle.getNext(PlaybackManager.INSTANCE.currentPlayShuffle, false);

        PlaybackManager.INSTANCE.updatePlayShuffle(tmpPlayShuffle);
        updatePlayShuffle(tmpPlayShuffle);

        // A CD source takes a tunnel REPEAT_SET value: 0 for off, 1 for one, 2 for all. Other
        // sources get a text message. Here only the repeat half is sent and shuffle is left
        // unchanged.
        switch (tmpPlayShuffle){
            case NORMAL:
            case SHUFFLE:
                if(isCurrentSourceCD()) {
                    mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.REPEAT_SET, (byte) 0));
                }else {
                    if (mDevice != null) {
                        LuciMessage message = new LuciMessage("REPEAT:OFF", (short) 40, (byte) 2);
                        mDevice.node.send(message);
                    }
                }
                break;

            case SHUFFLE_ALL:
            case REPEAT_ALL:
                if(isCurrentSourceCD()) {
                    mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.REPEAT_SET, (byte) 2));
                }else {
                    if (mDevice != null) {
                        LuciMessage message = new LuciMessage("REPEAT:ALL", (short) 40, (byte) 2);
                        mDevice.node.send(message);
                    }
                }
                break;

            case SHUFFLE_ONE:
            case REPEAT_ONE:
                if(isCurrentSourceCD()){
                    Log.d("MainActivity","onPlaybackRepeatClick, Tunnel REPEAT_ONE");

                    mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.REPEAT_SET, (byte) 1));
                }else {
                    if (mDevice != null) {
                        Log.d("MainActivity","onPlaybackRepeatClick, Luci REPEAT_ONE");
                        LuciMessage message = new LuciMessage("REPEAT:ONE", (short) 40, (byte) 2);
                        mDevice.node.send(message);
                    }
                }
                break;
        }
        // Unlike shuffle, this delayed setURIForLastSong runs for every source, and only the last
        // of several quick clicks is applied.
        if(mRepeatTimer != null){
            mRepeatTimer.cancel();
        }

        mRepeatTimer = new CountDownTimer(5000L, 5000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                PlaybackManager.INSTANCE.setURIForLastSong(tmpPlayShuffle);
                cancel();
                mRepeatTimer = null;
            }
        };

        mRepeatTimer.start();
    }

    @OnClick(R.id.imbPlaybackMute)
    void onPlaybackMuteClick() {
        // Toggles against the mute state the current device reports. The mute icon is not changed
        // here; updateMuteStatus draws it.
        if(DeviceManager.INSTANCE.getCurrentDevice() != null) {
            if(DeviceManager.INSTANCE.getCurrentDevice().isMute()) {
                mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.MUTE_STATUS_SET, (byte) 0));
                voidVolToZero = false;
            }else{
                mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.MUTE_STATUS_SET, (byte) 1));
                voidVolToZero = true;
                // voidVolToZero stays true for 3000 ms after sending mute on, unless an unmute or
                // a volume button clears it earlier.
                voidVolToZeroHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        voidVolToZero = false;
                    }
                },3*1000);
            }
        }
    }

    @OnClick(R.id.imbPlaybackVolumeMinus)
    void onVolumeMinus() {
        // While muted, the minus and plus buttons only unmute; the volume is not stepped.
        if(mDevice.isMute()) {
            mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.MUTE_STATUS_SET, (byte) 0));
            voidVolToZero = false;
            return;
        }
        onVolumeChanged(true);
        // Shows the label text in place of a number when the node's volume reads 0.
        if(mDevice.node.volume == 0) {
            imbPlaybackVolume.setText(R.string.activity_main_vol);
        }
    }

    @OnClick(R.id.imbPlaybackVolumePlus)
    void onVolumePlus() {
        if(mDevice.isMute()) {
            mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.MUTE_STATUS_SET, (byte) 0));
            voidVolToZero = false;
            return;
        }
        onVolumeChanged(false);
    }

    @Override
    protected boolean onVolumeChanged(final boolean down) {
        final LuciPlayback currentPlayback = PlaybackManager.INSTANCE.currentPlayback;
        if (currentPlayback == null) {
            return false;
        }
        int volume = mDevice.node.volume;
        Log.d("MainActivity", "onVolumeChanged volume = " + volume);
        if (down) {
            if (--volume < 0) {
                volume = 0;
            }
        } else {
            if (++volume > 99) {
                volume = 99;
            }
        }

        if (volume != mDevice.node.volume) {
            mDevice.node.seekVolume(volume);
        }
        return true;
    }

    /**
     * Toggles repeat-all while keeping the shuffle part: NORMAL and REPEAT_ALL swap, and SHUFFLE
     * and SHUFFLE_ALL swap. REPEAT_ONE and SHUFFLE_ONE fall back to NORMAL.
     */
    private PlayShuffle getNextSpotifyRepeatShuffle(PlayShuffle playShuffle) {
        PlayShuffle playShuffleCurrent;
        switch (playShuffle) {
            case NORMAL:
                playShuffleCurrent = PlayShuffle.REPEAT_ALL;
                break;
            case REPEAT_ALL:
                playShuffleCurrent = PlayShuffle.NORMAL;
                break;
            case SHUFFLE:
                playShuffleCurrent = PlayShuffle.SHUFFLE_ALL;
                break;
            case SHUFFLE_ALL:
                playShuffleCurrent = PlayShuffle.SHUFFLE;
                break;
            default:
                playShuffleCurrent = PlayShuffle.NORMAL;
                break;
        }
        return playShuffleCurrent;
    }
    /**
     * Draws both buttons from the combined state. Blue rgb(33, 150, 243) marks an active mode and
     * white an inactive one.
     */
    private void updatePlayShuffle(PlayShuffle playShuffle) {
        switch (playShuffle) {
            case NORMAL:
                imbPlaybackShuffle.setImageResource(R.drawable.ic_shuffle_off);
                imbPlaybackRepeat.setImageResource(R.drawable.ic_repeat_off);
                imbPlaybackShuffle.setColorFilter(Color.WHITE);
                imbPlaybackRepeat.setColorFilter(Color.WHITE);
                break;
            case SHUFFLE:
                imbPlaybackShuffle.setImageResource(R.drawable.ic_shuffle_on);
                imbPlaybackRepeat.setImageResource(R.drawable.ic_repeat_off);
                imbPlaybackShuffle.setColorFilter(Color.rgb(33, 150, 243));
                imbPlaybackRepeat.setColorFilter(Color.WHITE);
                break;
            case SHUFFLE_ONE:
                imbPlaybackShuffle.setImageResource(R.drawable.ic_shuffle_on);
                imbPlaybackRepeat.setImageResource(R.drawable.ic_repeat_on_one);
                imbPlaybackShuffle.setColorFilter(Color.rgb(33, 150, 243));
                imbPlaybackRepeat.setColorFilter(Color.rgb(33, 150, 243));
                break;
            case SHUFFLE_ALL:
                imbPlaybackShuffle.setImageResource(R.drawable.ic_shuffle_on);
                imbPlaybackRepeat.setImageResource(R.drawable.ic_repeat_on_all);
                imbPlaybackShuffle.setColorFilter(Color.rgb(33, 150, 243));
                imbPlaybackRepeat.setColorFilter(Color.rgb(33, 150, 243));
                break;
            case REPEAT_ONE:
                imbPlaybackShuffle.setImageResource(R.drawable.ic_shuffle_off);
                imbPlaybackRepeat.setImageResource(R.drawable.ic_repeat_on_one);
                imbPlaybackShuffle.setColorFilter(Color.WHITE);
                imbPlaybackRepeat.setColorFilter(Color.rgb(33, 150, 243));
                break;
            case REPEAT_ALL:
                imbPlaybackShuffle.setImageResource(R.drawable.ic_shuffle_off);
                imbPlaybackRepeat.setImageResource(R.drawable.ic_repeat_on_all);
                imbPlaybackShuffle.setColorFilter(Color.WHITE);
                imbPlaybackRepeat.setColorFilter(Color.rgb(33, 150, 243));
                break;
        }
    }

    /**
     * Reads only the repeat field, so the result is always NORMAL, REPEAT_ONE or REPEAT_ALL and
     * never a shuffle value. The shuffle icon is left as it is. A null repeat changes nothing.
     */
    public void updatePlayRepeat(PlaybackMetadata data) {
        if(data.repeat == null){
            return;
        }
        switch (data.repeat) {
            case OFF:
                imbPlaybackRepeat.setImageResource(R.drawable.ic_repeat_off);
                imbPlaybackRepeat.setColorFilter(Color.WHITE);
                mPlayShuffle = PlayShuffle.NORMAL;
                break;
            case ONE:
                imbPlaybackRepeat.setImageResource(R.drawable.ic_repeat_on_one);
                imbPlaybackRepeat.setColorFilter(Color.rgb(33, 150, 243));
                mPlayShuffle = PlayShuffle.REPEAT_ONE;
                break;
            case ALL:
                imbPlaybackRepeat.setImageResource(R.drawable.ic_repeat_on_all);
                imbPlaybackRepeat.setColorFilter(Color.rgb(33, 150, 243));
                mPlayShuffle = PlayShuffle.REPEAT_ALL;
                break;
        }
        PlaybackManager.INSTANCE.updatePlayShuffle(mPlayShuffle);
    }

    /**
     * Combines device shuffle and repeat into one value. For example, shuffle ON with repeat ALL
     * gives SHUFFLE_ALL, and OFF with OFF gives NORMAL. If either field is null, nothing is
     * updated.
     */
    public void updatePlayShuffle(PlaybackMetadata data) {
        if(data.shuffle == null || data.repeat == null){
            return;
        }
        boolean isShuffleOn = false;
        switch (data.shuffle) {
            case OFF:
                imbPlaybackShuffle.setImageResource(R.drawable.ic_shuffle_off);
                imbPlaybackShuffle.setColorFilter(Color.WHITE);
                isShuffleOn = false;
                break;
            case ON:
                imbPlaybackShuffle.setImageResource(R.drawable.ic_shuffle_on);
                imbPlaybackShuffle.setColorFilter(Color.rgb(33, 150, 243));
                isShuffleOn = true;
                break;
        }

        switch (data.repeat) {
            case OFF:
                imbPlaybackRepeat.setImageResource(R.drawable.ic_repeat_off);
                imbPlaybackRepeat.setColorFilter(Color.WHITE);
                mPlayShuffle = isShuffleOn ? PlayShuffle.SHUFFLE : PlayShuffle.NORMAL;
                break;
            case ONE:
                imbPlaybackRepeat.setImageResource(R.drawable.ic_repeat_on_one);
                imbPlaybackRepeat.setColorFilter(Color.rgb(33, 150, 243));
                mPlayShuffle = isShuffleOn ? PlayShuffle.SHUFFLE_ONE : PlayShuffle.REPEAT_ONE;
                break;
            case ALL:
                imbPlaybackRepeat.setImageResource(R.drawable.ic_repeat_on_all);
                imbPlaybackRepeat.setColorFilter(Color.rgb(33, 150, 243));
                mPlayShuffle = isShuffleOn ? PlayShuffle.SHUFFLE_ALL : PlayShuffle.REPEAT_ALL;
                break;
        }
        PlaybackManager.INSTANCE.updatePlayShuffle(mPlayShuffle);
    }
    /**
     * When muted, shows the blue mute icon and makes the mute text visible. When not muted, it
     * uses INVISIBLE rather than GONE, so the text keeps its layout space.
     */
    private void updateMuteStatus(){
        if(mDevice.isMute()) {
            imbPlaybackMute.setImageResource(R.drawable.ic_volume_mute);
            imbPlaybackMute.setColorFilter(Color.rgb(33, 150, 243));
            imbPlaybackMuteText.setVisibility(View.VISIBLE);
        }else {
            imbPlaybackMute.setImageResource(R.drawable.ic_volume_on);
            imbPlaybackMute.setColorFilter(Color.WHITE);
            imbPlaybackMuteText.setVisibility(View.INVISIBLE);
        }
    }

}
