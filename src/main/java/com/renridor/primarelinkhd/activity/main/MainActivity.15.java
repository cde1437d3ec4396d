package com.renridor.primarelinkhd.activity.main;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import com.renridor.librecontroller.model.PlaybackMetadata;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;

public class MainActivity extends BaseActivity implements NetworkResourceDetailFragment.OnFragmentInteractionListener {
    protected LuciPlayback playback;

    @BindView(R.id.imbPlaybackPrev)
    ImageButton imbPlaybackPrev;
    @BindView(R.id.imbPlaybackPlayPause)
    ImageButton imbPlaybackPlayPause;
    @BindView(R.id.imbPlaybackNext)
    ImageButton imbPlaybackNext;
    @BindView(R.id.imbPlaybackShuffle)
    ImageButton imbPlaybackShuffle;
    @BindView(R.id.imbPlaybackRepeat)
    ImageButton imbPlaybackRepeat;

    @BindView(R.id.imbPlaybackVolume)
    TextView imbPlaybackVolume;

    @BindView(R.id.imbPlaybackMute)
    ImageButton imbPlaybackMute;

    @BindView(R.id.imbPlaybackVolumeMinus)
    ImageButton btnVolumeMinus;

    @BindView(R.id.imbPlaybackVolumePlus)
    ImageButton btnVolumePlus;

    @BindView(R.id.imbDetailedPlaybackPlayPause)
    ImageButton imbDetailedPlaybackPlayPause;

    @BindView(R.id.buttonSpotifyPrev)
    ImageButton buttonSpotifyPrev;
    @BindView(R.id.buttonSpotifyNext)
    ImageButton buttonSpotifyNext;

    /**
     * Enables or disables the transport, mute and volume controls together. Repeat and shuffle
     * always stay disabled while the current source is line in.
     */
    private void setPlayControlEnabled(boolean enabled) {
        imbPlaybackPlayPause.setEnabled(enabled);
        // Only this button is null-checked; the other bound views are dereferenced directly.
        if (imbDetailedPlaybackPlayPause != null) {
            imbDetailedPlaybackPlayPause.setEnabled(enabled);
        }
        imbPlaybackNext.setEnabled(enabled);
        imbPlaybackPrev.setEnabled(enabled);

        //line in 时禁用 shuffle、repeat 按钮
        if (mDevice.getCurrentSource() != null && mDevice.getCurrentSource().isLineIn()) {
            imbPlaybackRepeat.setEnabled(false);
            imbPlaybackShuffle.setEnabled(false);
        } else {
            imbPlaybackRepeat.setEnabled(enabled);
            imbPlaybackShuffle.setEnabled(enabled);
        }

        imbPlaybackMute.setEnabled(enabled);
        btnVolumeMinus.setEnabled(enabled);
        btnVolumePlus.setEnabled(enabled);
    }

    /**
     * Covers only prev/next and repeat/shuffle; play/pause and the volume controls keep their
     * current state.
     */
    private void setGoogleCastingPlayControlEnabled(boolean currentSourcePlayControlEnabled) {
        imbPlaybackNext.setEnabled(currentSourcePlayControlEnabled);
        imbPlaybackPrev.setEnabled(currentSourcePlayControlEnabled);
        if (mDevice.getCurrentSource() != null && mDevice.getCurrentSource().isLineIn()) {
            imbPlaybackRepeat.setEnabled(false);
            imbPlaybackShuffle.setEnabled(false);
        } else {
            imbPlaybackRepeat.setEnabled(currentSourcePlayControlEnabled);
            imbPlaybackShuffle.setEnabled(currentSourcePlayControlEnabled);
        }
    }

    /**
     * Enables controls from the flags in the source's metadata and chooses between the 15-second
     * skip buttons and prev/next.
     */
    private void setSpotifyPlayControl(PlaybackMetadata metadata) {
        // Repeat and shuffle follow the seek flag, not their own flags.
        imbPlaybackRepeat.setEnabled(metadata.seek);
        imbPlaybackShuffle.setEnabled(metadata.seek);
        imbPlaybackPrev.setEnabled(metadata.prev);
        imbPlaybackNext.setEnabled(metadata.next);

        setSeekBarStyle(metadata.seek);

        Log.d("MainActivity", "setSpotifyPlayControl: spotifySkipAvailable" + metadata.spotifySkipAvailable());
        if (metadata.spotifySkipAvailable()) {
            buttonSpotifyPrev.setVisibility(View.VISIBLE);
            buttonSpotifyNext.setVisibility(View.VISIBLE);
            // The listeners are replaced on every call, so each tap uses the most recent metadata
            // seen here.
            buttonSpotifyPrev.setOnClickListener(v -> {
                // metadata is the object passed when this listener was set, so elapsedSeconds is
                // that snapshot, not live progress. It steps back 15 s and is clamped at 0: 10 s
                // elapsed seeks to 0.
                int seconds = Math.max(metadata.elapsedSeconds - 15, 0);
                if (playback == null) {
                    return;
                }
                playback.seek(seconds);
            });
            buttonSpotifyNext.setOnClickListener(v -> {
                // Steps forward 15 s, clamped to the track length: 170 s elapsed of 180 seeks to
                // 180.
                int seconds = Math.min(metadata.elapsedSeconds + 15, metadata.durationSeconds);
                if (playback == null) {
                    return;
                }
                playback.seek(seconds);
            });
            // While skip is available, the 15-second buttons take the place of prev/next; the else
            // branch swaps them back.
            imbPlaybackPrev.setVisibility(View.GONE);
            imbPlaybackNext.setVisibility(View.GONE);
        } else {
            buttonSpotifyPrev.setVisibility(View.GONE);
            buttonSpotifyNext.setVisibility(View.GONE);
            imbPlaybackPrev.setVisibility(View.VISIBLE);
            imbPlaybackNext.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Sets the volume label and control state from output mode, link state and analog output, then
     * falls back to a CD status request.
     */
    private void updateImbPlaybackView() {
        Log.d("MainActivity", "updateImbPlaybackView");

        // With no playback, this returns before the source and CD views are refreshed as well.
        if (playback == null) {
            return;
        }

        if (mDevice == null) return;

        if (mDevice.node.volume == 0) {
            if (!mDevice.isMute()) {
                // With the volume at 0 and the device not muted, the label is not refreshed now.
                // It is re-read one second later, and only updated if the device is still not
                // muted. If the device is muted at either moment, the label keeps its old text.
                // The no-argument Handler binds to the calling thread's Looper, so this method
                // must run on a thread that has one, such as the UI thread.
                new Handler().postDelayed(() -> {
                    Log.d("MainActivity", "updateImbPlaybackView, postDelayed mDevice.isMute() " + mDevice.isMute());
                    Log.d("MainActivity", "updateImbPlaybackView, postDelayed mDevice.node.volume " + mDevice.node.volume);
                    Log.d("MainActivity", "updateImbPlaybackView, postDelayed mDevice.getType() " + mDevice.getType());

                    if (!mDevice.isMute()) {

                        if (mDevice.getType().contains("NP5")) {
                            Log.d("MainActivity", "updateImbPlaybackView: mDevice.getOutput()" + mDevice.getOutput());
                            if (mDevice.getCurrentSource() != null) {
                                Log.d("MainActivity", "updateImbPlaybackView: mDevice.getCurrentSource().getVolumeOption()" + mDevice.getCurrentSource().getVolumeOption());
                            }
                            // Output 1 is the fixed output. On NP5, a linked connection still
                            // allows volume control unless analog output is on.
                            if (mDevice.getOutput() == 1) {
                                if (mDevice.isLinkedConnect()) {
                                    if (mDevice.isAnalogOutputSupport() && mDevice.getAnalogOutput() == 1) {
                                        imbPlaybackVolume.setText(getString(R.string.label_line));
                                        btnVolumeMinus.setEnabled(false);
                                        btnVolumePlus.setEnabled(false);
                                        imbPlaybackMute.setEnabled(false);
                                    } else {
                                        imbPlaybackVolume.setText(String.format("vol %s", mDevice.node.volume));
                                        btnVolumeMinus.setEnabled(true);
                                        btnVolumePlus.setEnabled(true);
                                        imbPlaybackMute.setEnabled(true);
                                    }
                                } else {
                                    imbPlaybackVolume.setText(getString(R.string.label_fixed));
                                    btnVolumeMinus.setEnabled(false);
                                    btnVolumePlus.setEnabled(false);
                                    imbPlaybackMute.setEnabled(false);
                                }
                            } else {

                                if (mDevice.isAnalogOutputSupport() && mDevice.getAnalogOutput() == 1) {
                                    imbPlaybackVolume.setText(getString(R.string.label_line));
                                } else {
                                    // On this path a volume of 100 is shown as 99, and the button
                                    // states are left unchanged.
                                    if (mDevice.node.volume == 100) {
                                        Log.d("MainActivity", "updateImbPlaybackView，postDelayed NP5 volume 100");
                                        imbPlaybackVolume.setText(String.format("vol %s", 99));
                                    } else {
                                        imbPlaybackVolume.setText(String.format("vol %s", mDevice.node.volume));
                                        btnVolumeMinus.setEnabled(true);
                                        btnVolumePlus.setEnabled(true);
                                        imbPlaybackMute.setEnabled(true);
                                    }
                                }
                            }
                        } else {
                            if (mDevice.getOutput() == 1) {
                                imbPlaybackVolume.setText(getString(R.string.label_fixed));
                                btnVolumeMinus.setEnabled(false);
                                btnVolumePlus.setEnabled(false);
                                imbPlaybackMute.setEnabled(false);
                            } else {
                                if (mDevice.isAnalogOutputSupport() && mDevice.getAnalogOutput() == 1) {
                                    imbPlaybackVolume.setText(getString(R.string.label_line));
                                    btnVolumeMinus.setEnabled(false);
                                    btnVolumePlus.setEnabled(false);
                                    imbPlaybackMute.setEnabled(false);
                                } else {
                                    imbPlaybackVolume.setText(String.format("vol %s", mDevice.node.volume));
                                    btnVolumeMinus.setEnabled(true);
                                    btnVolumePlus.setEnabled(true);
                                    imbPlaybackMute.setEnabled(true);
                                }
                            }
                        }
                    }
                }, 1000);
            }
        } else {
            Log.d("MainActivity", "updateImbPlaybackView: mDevice.getOutput()" + mDevice.getOutput());
            if(mDevice.getCurrentSource()!= null){
                Log.d("MainActivity", "updateImbPlaybackView: mDevice.getCurrentSource().getVolumeOption()" + mDevice.getCurrentSource().getVolumeOption());
            }
            // Outside a linked NP5, output 1 always shows the fixed label and disables the volume
            // controls.
            if (mDevice.getOutput() == 1) {
                if (mDevice.getType().contains("NP5") && mDevice.isLinkedConnect()) {
                    imbPlaybackVolume.setText(String.format("vol %s", mDevice.node.volume));
                    btnVolumePlus.setEnabled(true);
                    btnVolumeMinus.setEnabled(true);
                    imbPlaybackMute.setEnabled(true);
                } else {
                    imbPlaybackVolume.setText(getString(R.string.label_fixed));
                    btnVolumePlus.setEnabled(false);
                    btnVolumeMinus.setEnabled(false);
                    imbPlaybackMute.setEnabled(false);
                }
            } else {
                // In this branch only the label changes; the enabled state of the volume and mute
                // buttons stays as last set.
                if (mDevice.isAnalogOutputSupport() && mDevice.getAnalogOutput() == 1) {
                    imbPlaybackVolume.setText(getString(R.string.label_line));
                } else {
                    if (mDevice.node.volume == 100) {
                        imbPlaybackVolume.setText(String.format("vol %s", 99));
                    } else {
                        imbPlaybackVolume.setText(String.format("vol %s", mDevice.node.volume));
                    }
                }
            }
        }

        // The CD refresh runs only when updateImbSourceView reports no update. The play-status
        // request is sent before the views are refreshed from the values already held, so the
        // reply is not reflected here.
        boolean updated = updateImbSourceView();
        if (!updated && mDevice.isCDDevice()) {
            mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.CD_PLAY_STATUS_GET));
            updateCDPlayStatus();

            Log.d("MainActivity", "updateImbPlaybackView， !updateImbSourceView()");

            updateCDVolumeView();
        }
    }

    /**
     * Unlike updateImbPlaybackView, this applies immediately even at volume 0, shows 100 as 100,
     * and for non-NP5 devices on output 1 checks analog output instead of showing the fixed label.
     */
    private void updateRS232Volume() {

        if (mDevice == null) return;

        Log.d("MainActivity", "updateImbPlaybackView: mDevice.getOutput()" + mDevice.getOutput());
        if(mDevice.getCurrentSource()!= null){
            Log.d("MainActivity", "updateImbPlaybackView: mDevice.getCurrentSource().getVolumeOption()" + mDevice.getCurrentSource().getVolumeOption());
        }
        if (mDevice.getOutput() == 1) {

            if (mDevice.getType().contains("NP5")) {
                if (mDevice.isLinkedConnect()) {
                    Log.d("MainActivity", "updateRS232Volume, OUTPUT_FIXED, NP5, volume " + mDevice.node.volume);
                    imbPlaybackVolume.setText(String.format("vol %s", mDevice.node.volume));
                    btnVolumeMinus.setEnabled(true);
                    btnVolumePlus.setEnabled(true);
                    imbPlaybackMute.setEnabled(true);
                } else {
                    Log.d("MainActivity", "updateRS232Volume, OUTPUT_FIXED, NP5, volume fixed");
                    imbPlaybackVolume.setText(getString(R.string.label_fixed));
                    btnVolumeMinus.setEnabled(false);
                    btnVolumePlus.setEnabled(false);
                    imbPlaybackMute.setEnabled(false);
                }
            } else {
                Log.d("MainActivity", "updateRS232Volume, OUTPUT_FIXED " + mDevice.getType() + ", volume " + mDevice.node.volume);
                if (mDevice.isAnalogOutputSupport() && mDevice.getAnalogOutput() == 1) {
                    imbPlaybackVolume.setText(getString(R.string.label_line));
                    btnVolumeMinus.setEnabled(false);
                    btnVolumePlus.setEnabled(false);
                    imbPlaybackMute.setEnabled(false);
                } else {
                    imbPlaybackVolume.setText(String.format("vol %s", mDevice.node.volume));
                    btnVolumeMinus.setEnabled(true);
                    btnVolumePlus.setEnabled(true);
                    imbPlaybackMute.setEnabled(true);
                }
            }
        } else {
            Log.d("MainActivity", "updateRS232Volume, NOT_OUTPUT_FIXED " + mDevice.getType() + ", volume " + mDevice.node.volume);
            if (mDevice.isAnalogOutputSupport() && mDevice.getAnalogOutput() == 1) {
                imbPlaybackVolume.setText(getString(R.string.label_line));
                btnVolumeMinus.setEnabled(false);
                btnVolumePlus.setEnabled(false);
                imbPlaybackMute.setEnabled(false);
            } else {
                imbPlaybackVolume.setText(String.format("vol %s", mDevice.node.volume));
                btnVolumeMinus.setEnabled(true);
                btnVolumePlus.setEnabled(true);
                imbPlaybackMute.setEnabled(true);
            }
        }
    }

}
