package com.renridor.primarelinkhd.activity.main;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.model.PlaybackMetadata;
import com.renridor.playbacklib.TimeUtil;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListDetailAdapter;
import com.renridor.primarelinkhd.activity.main.queue.QueueAdapter;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.AlbumTrackAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpAlbumAdapter;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpListDefaultAdapter;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpListMusicTrackAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.usbbrowse.USBDataListAdapter;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.InputSource;
import com.renridor.primarelinkhd.util.LogUtils;
import com.renridor.primarelinkhd.view.ScrollShowTextView;
import com.renridor.primarelinkhd.view.TouchSeekBar;

public class MainActivity extends BaseActivity
        implements NetworkResourceDetailFragment.OnFragmentInteractionListener {
    /**
     * Static, so one flag is shared by every MainActivity instance. It is set only in
     * updatePlayStatus: true for Playing, false for any other state.
     */
    private static boolean isPlaybackActive;

    //region View
    @BindView(R.id.imbPlaybackVolume) TextView imbPlaybackVolume;
    @BindView(R.id.imbPlaybackMute) ImageButton imbPlaybackMute;
    @BindView(R.id.imbDetailedPlaybackPlayPause) ImageButton imbDetailedPlaybackPlayPause;
    @BindView(R.id.txtElapse) TextView txtElapse;
    @BindView(R.id.txtDuration) TextView txtDuration;
    @BindView(R.id.seekPlayback) TouchSeekBar seekPlayback;
    @BindView(R.id.seekbarDetailed) TouchSeekBar seekbarDetailed;
    @BindView(R.id.imbPlaybackVolumeMinus) ImageButton btnVolumeMinus;
    @BindView(R.id.imbPlaybackVolumePlus) ImageButton btnVolumePlus;
    @BindView(R.id.imbPlaybackAlbumArt) ImageButton imbPlaybackAlbumArt;
    @BindView(R.id.imbPlaybackTitle) ScrollShowTextView imbPlaybackTitle;
    @BindView(R.id.imbPlaybackArtist) ScrollShowTextView imbPlaybackArtist;
    @BindView(R.id.imbPlaybackSubtitle) ScrollShowTextView imbPlaybackSubtitle;
    @BindView(R.id.imbPlaybackSource) ImageButton imbPlaybackSource;
    @BindView(R.id.imbPlaybackMore) ImageButton imbPlaybackMore;
    @BindView(R.id.imbPlaybackPlayPause) ImageButton imbPlaybackPlayPause;
    @BindView(R.id.imbPlaybackShuffle) ImageButton imbPlaybackShuffle;

    private PlayListDetailAdapter playListDetailAdapter;
    private QueueAdapter queueAdapter;
    private AlbumTrackAdapterDelegate albumTrackAdapterDelegate;
    private UpnpListMusicTrackAdapterDelegate upnpListMusicTrackAdapterDelegate;
    private UpnpAlbumAdapter upnpAlbumAdapter;
    private UpnpListDefaultAdapter upnpListDefaultAdapter;
    private USBDataListAdapter usbDataListAdapter;
    //endregion

    enum PlaySource {
        NONE,
        Queue,
        Playlist,
        DMS
    }

    /**
     * Returns true only when the source placeholder view was drawn. Returns false when there is no
     * device or no current source. It also returns false for "Stream", which keeps the
     * elapsed/duration texts visible and skips the source icon, alias and placeholders.
     */
    private boolean updateImbSourceView() {
        if (mDevice == null) {return false;}
        LogUtils.d("MainActivity", "updateImbSourceView");
        InputSource currentSource = mDevice.getCurrentSource();
        if (currentSource == null)
            return false;

        // The name is compared exactly and case-sensitively, so only "Stream" takes this path.
        if (currentSource.getName().equals("Stream")) {
            setVisibility(View.VISIBLE);

            if (mDevice != null) {
                if (mDevice.node.metadata != null)
                    updateMetadata(mDevice.node.metadata);
            }
            return false;
        }

        // CD devices take their volume label from updateCDVolumeView; all other devices use
        // updateImbVolumeView.
        if (mDevice.isCDDevice()) {
            updateCDVolumeView();

            if (currentSource.getName().equals("CD")) {
                // A play-status request is tunnelled to the device before the local CD play-status
                // view is refreshed. Shuffle is then shown off and disabled while the CD source is
                // active.
                mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.CD_PLAY_STATUS_GET));
                updateCDPlayStatus();
                imbPlaybackShuffle.setImageResource(R.drawable.ic_shuffle_off);
                imbPlaybackShuffle.setColorFilter(Color.WHITE);
                imbPlaybackShuffle.setEnabled(false);
            } else {
                // Shuffle is re-enabled here because selecting the CD source earlier disabled it.
                // Non-CD devices never touch the shuffle button in this method.
                imbPlaybackShuffle.setEnabled(true);
            }
        } else {
            updateImbVolumeView();
        }

        // Placeholders are drawn first, then the node's metadata, if any, is applied after them at
        // the end of the method. Keep this order so the metadata is not overwritten by the blanks.
        imbPlaybackAlbumArt.setImageResource(R.drawable.ic_prisma);
        imbPlaybackTitle.setString("");
        imbPlaybackArtist.setString("");
        imbPlaybackSubtitle.setString(currentSource.getAlias());

        Log.d("MainActivity", "updateImbSourceView imbPlaybackSubtitle: isTablet" + PrimareLinkHdApplication.isTablet);
        Log.d("MainActivity", "updateImbSourceView: imbPlaybackSubtitle" + imbPlaybackSubtitle.getString());
        Log.d("MainActivity", "updateImbSourceView: imbPlaybackTitle" + imbPlaybackTitle.getString());

        imbPlaybackSource.setVisibility(View.VISIBLE);
        imbPlaybackMore.setVisibility(View.INVISIBLE);
        imbPlaybackSource.setImageResource(currentSource.getIcon(mDevice.getType()));
        // Elapsed and duration texts are hidden for every source except "Stream".
        setVisibility(View.INVISIBLE);

        if (mDevice != null) {
            if (mDevice.node.metadata != null)
                updateMetadata(mDevice.node.metadata);
        }
        return true;
    }

    private void setVisibility(int visibility) {
        txtElapse.setVisibility(visibility);
        txtDuration.setVisibility(visibility);
    }

    /**
     * The volume is treated as fixed when the source's volume option is 1 or the device output is
     * 1. The exception is an NP5-type device that is linked, which still shows its numeric volume.
     */
    private void updateImbVolumeView() {
        if (mDevice == null)  return;

        InputSource currentSource = mDevice.getCurrentSource();
        Log.d("MainActivity", "updateImbPlaybackView: mDevice.getOutput()" + mDevice.getOutput());
        if (currentSource != null)
            Log.d("MainActivity", "updateImbVolumeView, currentSource.getVolumeOption() " + currentSource.getVolumeOption());
        if ((currentSource != null && currentSource.getVolumeOption() == 1) || mDevice.getOutput() == 1) {
            Log.d("MainActivity", "updateImbVolumeView, mDevice.isLinkedConnect() " + mDevice.isLinkedConnect());
            Log.d("MainActivity", "updateImbVolumeView, mDevice.getOutput() " + mDevice.getOutput());
            Log.d("MainActivity", "updateImbVolumeView, mDevice.getType() " + mDevice.getType());
            Log.d("MainActivity", "updateImbVolumeView, mDevice.node.volume " + mDevice.node.volume);
            Log.d("MainActivity", "updateImbVolumeView, mDevice.isMute() " + mDevice.isMute());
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
            btnVolumePlus.setEnabled(true);
            btnVolumeMinus.setEnabled(true);
            imbPlaybackMute.setEnabled(true);

            // When volume is 0 and the device is not muted, the label is not updated now. Mute is
            // checked again after 1000 ms on this thread's looper, and the label keeps its old
            // text until then. If the device is muted at volume 0, nothing here changes the label.
            if (mDevice.node.volume == 0) {
                if (!mDevice.isMute()) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Log.d("MainActivity", "updateImbVolumeView, postDelayed mDevice.isMute() " + mDevice.isMute());
                            if (!mDevice.isMute()) {
                                Log.d("MainActivity", "updateImbVolumeView, postDelayed mDevice.node.volume " + mDevice.node.volume);
                                if (mDevice.isAnalogOutputSupport() && mDevice.getAnalogOutput() == 1) {
                                    imbPlaybackVolume.setText(getString(R.string.label_line));
                                    btnVolumePlus.setEnabled(false);
                                    btnVolumeMinus.setEnabled(false);
                                    imbPlaybackMute.setEnabled(false);
                                } else {
                                    imbPlaybackVolume.setText(String.format("vol %s", mDevice.node.volume));
                                    btnVolumePlus.setEnabled(true);
                                    btnVolumeMinus.setEnabled(true);
                                    imbPlaybackMute.setEnabled(true);
                                }
                            }
                        }
                    }, 1000);
                }
            } else if (mDevice.isAnalogOutputSupport() && mDevice.getAnalogOutput() == 1) {
                imbPlaybackVolume.setText(getString(R.string.label_line));
                btnVolumePlus.setEnabled(false);
                btnVolumeMinus.setEnabled(false);
                imbPlaybackMute.setEnabled(false);
            } else if (mDevice.node.volume == 100) {
                imbPlaybackVolume.setText(String.format("vol %s", 99));
            } else {
                imbPlaybackVolume.setText(String.format("vol %s", mDevice.node.volume));
            }

            // During a Google Cast session, play controls other than repeat are re-enabled after
            // the volume view is set.
            if (mDevice.node.metadata != null && mDevice.node.metadata.playSource != null) {
                if (mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast)) {
                    setPlayControlEnabledWithOutRepeat(true);
                }
            }
        }
    }

    /**
     * An output of -1 skips the whole update. Unlike updateImbVolumeView, only getOutput() decides
     * the fixed-volume case here; the source's volume option is only logged.
     */
    private void updateCDVolumeView() {
        if (mDevice == null || mDevice.getOutput() == -1) return;

        Log.d("MainActivity", "updateCDVolumeView, mDevice.isLinkedConnect() " + mDevice.isLinkedConnect());
        Log.d("MainActivity", "updateCDVolumeView, mDevice.getOutput() " + mDevice.getOutput());
        Log.d("MainActivity", "updateCDVolumeView, mDevice.getType() " + mDevice.getType());
        Log.d("MainActivity", "updateCDVolumeView, mDevice.node.volume " + mDevice.node.volume);
        Log.d("MainActivity", "updateCDVolumeView, mDevice.isMute() " + mDevice.isMute());

        Log.d("MainActivity", "updateImbPlaybackView: mDevice.getOutput()" + mDevice.getOutput());
        if (mDevice.getCurrentSource() != null) {
            Log.d("MainActivity", "updateImbPlaybackView: mDevice.getCurrentSource().getVolumeOption()"
                    + mDevice.getCurrentSource().getVolumeOption());
        }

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
            btnVolumePlus.setEnabled(true);
            btnVolumeMinus.setEnabled(true);
            imbPlaybackMute.setEnabled(true);

            if (mDevice.node.volume == 0) {
                if (!mDevice.isMute()) {
                    // This differs from updateImbVolumeView: after the delay, the analog
                    // line-output check runs before the mute check. Line output therefore wins
                    // even if the device has since been muted.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Log.d("MainActivity", "updateCDVolumeView, postDelayed mDevice.isMute() " + mDevice.isMute());
                            if (mDevice.isAnalogOutputSupport() && mDevice.getAnalogOutput() == 1) {
                                imbPlaybackVolume.setText(getString(R.string.label_line));
                                btnVolumePlus.setEnabled(false);
                                btnVolumeMinus.setEnabled(false);
                                imbPlaybackMute.setEnabled(false);
                            } else if (!mDevice.isMute()) {
                                Log.d("MainActivity", "updateCDVolumeView, postDelayed mDevice.node.volume " + mDevice.node.volume);
                                imbPlaybackVolume.setText(String.format("vol %s", mDevice.node.volume));
                                btnVolumePlus.setEnabled(true);
                                btnVolumeMinus.setEnabled(true);
                                imbPlaybackMute.setEnabled(true);
                            }
                        }
                    }, 1000);
                }
            } else if (mDevice.isAnalogOutputSupport() && mDevice.getAnalogOutput() == 1) {
                imbPlaybackVolume.setText(getString(R.string.label_line));
                btnVolumePlus.setEnabled(false);
                btnVolumeMinus.setEnabled(false);
                imbPlaybackMute.setEnabled(false);
            } else if (mDevice.node.volume == 100) {
                // Same display cap as for other devices: 100 is shown as "vol 99".
                imbPlaybackVolume.setText(String.format("vol %s", 99));
            } else {
                imbPlaybackVolume.setText(String.format("vol %s", mDevice.node.volume));
            }

            if (mDevice.node.metadata != null && mDevice.node.metadata.playSource != null) {
                if (mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast)) {
                    setPlayControlEnabledWithOutRepeat(true);
                }
            }
        }
    }

    /**
     * mDevice is dereferenced without a null check, so callers must have a device. Only types
     * whose name contains "NP5" are updated; others leave the view unchanged.
     */
    private void updateNP5VolumeView() {
        Log.d("MainActivity", "updateNP5VolumeView, mDevice.isLinkedConnect() " + mDevice.isLinkedConnect());
        Log.d("MainActivity", "updateNP5VolumeView, mDevice.getOutput() " + mDevice.getOutput());
        Log.d("MainActivity", "updateNP5VolumeView, mDevice.getType() " + mDevice.getType());
        Log.d("MainActivity", "updateNP5VolumeView, mDevice.node.volume " + mDevice.node.volume);
        Log.d("MainActivity", "updateNP5VolumeView, mDevice.isMute() " + mDevice.isMute());

        if (mDevice.getType().contains("NP5")) {
            Log.d("MainActivity", "updateImbPlaybackView: mDevice.getOutput()" + mDevice.getOutput());
            if (mDevice.getCurrentSource() != null) {
                Log.d("MainActivity", "updateImbPlaybackView: mDevice.getCurrentSource().getVolumeOption()"
                        + mDevice.getCurrentSource().getVolumeOption());
            }

            if (mDevice.getOutput() == 1) {
                // A linked device at volume 100 falls through to the "fixed" label rather than
                // showing a number.
                if (mDevice.isLinkedConnect() && mDevice.node.volume != 100) {
                    if (mDevice.isAnalogOutputSupport() && mDevice.getAnalogOutput() == 1) {
                        imbPlaybackVolume.setText(getString(R.string.label_line));
                        btnVolumePlus.setEnabled(false);
                        btnVolumeMinus.setEnabled(false);
                        imbPlaybackMute.setEnabled(false);
                    } else {
                        imbPlaybackVolume.setText(String.format("vol %s", mDevice.node.volume));
                        btnVolumePlus.setEnabled(true);
                        btnVolumeMinus.setEnabled(true);
                        imbPlaybackMute.setEnabled(true);
                    }
                } else {
                    imbPlaybackMute.setEnabled(false);
                    btnVolumeMinus.setEnabled(false);
                    btnVolumePlus.setEnabled(false);
                    imbPlaybackVolume.setText(getString(R.string.label_fixed));
                }
            } else if (!mDevice.isMute()) {
                if (mDevice.isAnalogOutputSupport() && mDevice.getAnalogOutput() == 1) {
                    imbPlaybackVolume.setText(getString(R.string.label_line));
                    btnVolumePlus.setEnabled(false);
                    btnVolumeMinus.setEnabled(false);
                    imbPlaybackMute.setEnabled(false);
                } else if (mDevice.node.volume == 100) {
                    imbPlaybackVolume.setText(String.format("vol %s", 99));
                } else if (!mDevice.isMute()) {
                    imbPlaybackVolume.setText(String.format("vol %s", mDevice.node.volume));
                    btnVolumePlus.setEnabled(true);
                    btnVolumeMinus.setEnabled(true);
                    imbPlaybackMute.setEnabled(true);
                }
            }
        }
    }

    /**
     * Elapsed time is in seconds and feeds both seek bars. The detailed bar is null-checked and
     * made visible on every update.
     */
    private void updatePlayElapsed(PlaybackMetadata metadata) {
        if(metadata == null) {
            return;
        }
        seekPlayback.setProgress(metadata.elapsedSeconds);
        txtElapse.setText(TimeUtil.toShortTimeString(metadata.elapsedSeconds));
        if(seekbarDetailed != null){
            seekbarDetailed.setVisibility(View.VISIBLE);
            seekbarDetailed.setProgress(metadata.elapsedSeconds);
        }
    }

    /**
     * Sets both seek bars' max to the duration in seconds, e.g. 245 seconds → max 245, shown by
     * TimeUtil.toShortTimeString. Call this before updatePlayElapsed for a new track so progress
     * is not clamped to the old max.
     */
    private void updatePlayDuration(PlaybackMetadata metadata) {
        if(metadata == null) {
            return;
        }
        Log.d("MainActivity", "updatePlayDuration, " + metadata.durationSeconds);
        seekPlayback.setMax(metadata.durationSeconds);
        txtDuration.setText(TimeUtil.toShortTimeString(metadata.durationSeconds));
        if(seekbarDetailed != null){
            seekbarDetailed.setVisibility(View.VISIBLE);
            seekbarDetailed.setMax(metadata.durationSeconds);
        }
    }

    /**
     * The play state comes from the argument, but the play source comes from
     * mDevice.node.metadata, so both must be present. Any state other than Playing is drawn as
     * paused/stopped.
     */
    private void updatePlayStatus(PlaybackMetadata metadata) {
        Log.d("MainActivity", "updatePlayStatus: enter");
        if (metadata == null) return;

        if (mDevice == null) return;
        if (mDevice.node.metadata == null) return;
        Log.d("MainActivity", "updatePlayStatus: enter judging the state");
        if (metadata.playState.equals(LuciDefines.PlayState.Playing)) {
            Log.d("MainActivity", "updatePlayStatus: playing, set ic_pause");
            imbPlaybackPlayPause.setImageResource(R.drawable.ic_pause);
            if(imbDetailedPlaybackPlayPause != null){
                imbDetailedPlaybackPlayPause.setImageResource(R.drawable.ic_pause);
                Log.d("MainActivity", "updatePlayStatus: ic_pause, imbDetailed");
            }

            // The flag is updated before the DMR list refresh below.
            isPlaybackActive = true;
            // For DMR playback, every browse and queue adapter is updated, so all of them must
            // already be created before this runs.
            if (mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.DMR)) {

                playListDetailAdapter.setAnimatablePlay();
                queueAdapter.setAnimatablePlay();
                albumTrackAdapterDelegate.setAnimatablePlay();
                upnpListMusicTrackAdapterDelegate.setAnimatablePlay();
                // These two UPnP adapters only get a full redraw rather than an animation call.
                upnpListDefaultAdapter.notifyDataSetChanged();
                upnpAlbumAdapter.notifyDataSetChanged();
            }
            // USB playback updates only the USB list, independently of the DMR branch above.
            if (mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.USB)) {
                usbDataListAdapter.setAnimatablePlay();
            }
        } else {
            Log.d("MainActivity", "updatePlayStatus: NOT playing, set ic_play");
            imbPlaybackPlayPause.setImageResource(R.drawable.ic_play);
            if(imbDetailedPlaybackPlayPause != null){
                imbDetailedPlaybackPlayPause.setImageResource(R.drawable.ic_play);
                Log.d("MainActivity", "updatePlayStatus: ic_play, imbDetailed");
            }

            isPlaybackActive = false;
            if (mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.DMR)) {

                playListDetailAdapter.setAnimatableStop();
                queueAdapter.setAnimatableStop();
                albumTrackAdapterDelegate.setAnimatableStop();
                upnpListMusicTrackAdapterDelegate.setAnimatableStop();
                upnpListDefaultAdapter.notifyDataSetChanged();
                upnpAlbumAdapter.notifyDataSetChanged();
            }
            // When not playing and the source alias contains "Cast", play controls (except repeat)
            // are kept enabled so playback can be resumed.
            if (mDevice.getCurrentSource() != null) {
                if (mDevice.getCurrentSource().getAlias().contains("Cast")) {
                    setPlayControlEnabledWithOutRepeat(true);
                }
            }
            if (mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.USB)) {
                usbDataListAdapter.setAnimatableStop();
            }
        }
    }
}
