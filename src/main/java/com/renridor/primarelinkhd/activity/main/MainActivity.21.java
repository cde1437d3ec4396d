package com.renridor.primarelinkhd.activity.main;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.model.PlaybackMetadata;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.TimeUtil;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.util.GenericUtils;
import com.renridor.primarelinkhd.util.LogUtils;
import com.renridor.primarelinkhd.util.PrimareGlideUrl;
import com.renridor.primarelinkhd.view.ScrollShowTextView;
import com.renridor.primarelinkhd.view.TouchSeekBar;
import java.util.List;
import java.util.Observable;
import java.util.Stack;

public class MainActivity extends BaseActivity implements NetworkResourceDetailFragment.OnFragmentInteractionListener {

    @BindView(R.id.ivAlbumArt)
    ImageView ivAlbumArt;

    @BindView(R.id.layoutLeftShow)
    RelativeLayout layoutLeftShow;

    @BindView(R.id.layoutRightBrowse)
    RelativeLayout layoutRightBrowse;

    @BindView(R.id.layoutPlayerDetailed)
    View layoutPlayerDetailed;


    @BindView(R.id.tvSongName)
    TextView tvSongName;

    @BindView(R.id.imbPlaybackTitle)
    ScrollShowTextView imbPlaybackTitle;

    @BindView(R.id.tvAlbumName)
    TextView tvAlbumName;

    @BindView(R.id.imbPlaybackSubtitle)
    ScrollShowTextView imbPlaybackSubtitle;

    @BindView(R.id.tvArtistName)
    TextView tvArtistName;

    @BindView(R.id.imbPlaybackArtist)
    ScrollShowTextView imbPlaybackArtist;

    @BindView(R.id.seekbarDetailed)
    TouchSeekBar seekbarDetailed;

    @BindView(R.id.txtElapse)
    TextView txtElapse;


    @BindView(R.id.track_wholeinfo_area)
    ViewGroup trackWholeInfoArea;

    private CountDownTimer downDialogCountDownTimer;
    private CountDownTimer updatePlaylistCountDownTimer;

    @Optional
    @OnClick(R.id.play_pause_detailed)
    void onDetailedPlayPauseClick(){

        if (playback == null) {
            Log.d("MainActivity", "onDetailedPlayPauseClick: playback == null");
            return;
        }
        if (mDevice == null) {
            Log.d("MainActivity", "onDetailedPlayPauseClick: mDevice == null");
            return;
        }
        // CD transport is controlled over the tunnel only when the device is a CD player on source
        // index 0 and that source is the CD. It sends pause while CD playback is active and play
        // otherwise. All other sources use the playback object.
        if (mDevice.isCDDevice() && mDevice.getSourceIndex() == 0
                && mDevice.getCurrentSource() != null && mDevice.getCurrentSource().isCD()) {
            mDevice.node.sendTunnel(CommandUtils.getPacket(mDevice.isCDPlaybackActive() ? CommandValue.PAUSE_CD : CommandValue.PLAY_CD));
        } else {
            playback.triggerPlayPause();
        }
    }

    private void initDetailedPlayerSeekBar() {
        if (seekbarDetailed != null) {
            seekbarDetailed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags update the elapsed label. Position updates from the player
                    // must not rewrite it.
                    if (!fromUser)
                        return;

                    txtElapse.setText(TimeUtil.toShortTimeString(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Nothing to do
                }

                // The seek is sent once, on release, not for every progress step while dragging.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (playback == null)
                        return;


                    // For DMR sources the renderer readiness of the global current playback is
                    // checked, not the playback field.
                    if (isDMRSource() && !PlaybackManager.INSTANCE.currentPlayback.isRendererReady()) {
                        showRenderNotReadyDialog();

                    } else {
                        playback.seek(seekBar.getProgress());
                    }
                }
            });

        }
    }

    enum BrowseType {
        NONE,
        UPNP,
        USB
    }

    protected LuciPlayback playback;


    private void updateDetailedPlayerView(PlaybackMetadata playbackMetadata) {
        if (ivAlbumArt == null || tvSongName == null ||
                tvAlbumName == null || tvArtistName == null)
            return;

        if (playbackMetadata == null) {
            return;
        }

        // On phones a local-input source leaves the detailed player untouched, so it keeps
        // whatever it showed before.
        if (mDevice != null && mDevice.getCurrentSource() != null
                && mDevice.getCurrentSource().getName() != null && mDevice.getCurrentSource().isLocalInputIcon(mDevice.getCurrentSource().getName()) && !PrimareLinkHdApplication.isTablet) {
            return;
        }

        // Line-in has no track metadata, so the text is cleared and the default artwork is shown.
        // The scrolling title views are not reset here.
        if (playbackMetadata.playSource.equals(LuciDefines.PlaySource.LineIn)) {
            ivAlbumArt.setImageResource(R.drawable.ic_prisma);
            tvSongName.setText("");
            GenericUtils.setTextMarquee(tvSongName);
            tvAlbumName.setText("");
            GenericUtils.setTextMarquee(tvAlbumName);
            tvArtistName.setText("");
            GenericUtils.setTextMarquee(tvArtistName);
        } else {
            // The literal string "null" is treated the same as an empty value.
            if (!TextUtils.isEmpty(playbackMetadata.trackName) && !playbackMetadata.trackName.equals("null")) {
                tvSongName.setText(playbackMetadata.trackName);
                imbPlaybackTitle.setString(playbackMetadata.trackName);
                GenericUtils.setTextMarquee(tvSongName);

            } else {
                tvSongName.setText("");
                imbPlaybackTitle.setString("");
                GenericUtils.setTextMarquee(tvSongName);

            }

            if (!TextUtils.isEmpty(playbackMetadata.album) && !playbackMetadata.album.equals("null")) {
                tvAlbumName.setText(String.format("%s", playbackMetadata.album));
                imbPlaybackSubtitle.setString(String.format("%s", playbackMetadata.album));
                GenericUtils.setTextMarquee(tvAlbumName);

            } else {
                tvAlbumName.setText("");
                imbPlaybackSubtitle.setString("");
                GenericUtils.setTextMarquee(tvAlbumName);

            }
            Log.d("MainActivity","updateDetailedPlayerView imbPlaybackSubtitle: isTablet"+PrimareLinkHdApplication.isTablet);
            Log.d("MainActivity","updateDetailedPlayerView: imbPlaybackSubtitle"+imbPlaybackSubtitle.getString());
            Log.d("MainActivity","updateDetailedPlayerView: imbPlaybackTitle" +imbPlaybackTitle.getString());
            if (!TextUtils.isEmpty(playbackMetadata.artist) && !playbackMetadata.artist.equals("null")) {
                tvArtistName.setText(String.format("%s", playbackMetadata.artist));
                imbPlaybackArtist.setString(String.format("%s", playbackMetadata.artist));
                GenericUtils.setTextMarquee(tvArtistName);

            } else {
                tvArtistName.setText("");
                imbPlaybackArtist.setString("");
                GenericUtils.setTextMarquee(tvArtistName);

            }

            checkUrlUpdated(playbackMetadata.albumArtUrl, ivAlbumArt);

        }
    }

    /**
     * The arguments are View visibility constants. Layouts that lack either view are skipped.
     */
    private void layoutShows(int showLeft, int showRight) {

        if (layoutLeftShow != null) {
            layoutLeftShow.setVisibility(showLeft);
        }

        if (layoutRightBrowse != null) {
            layoutRightBrowse.setVisibility(showRight);
        }
    }

    private void checkUrlUpdated(String newUrl, ImageView imageView) {

        // An empty or "NULL" (any case) art URL in the metadata falls back to the album art of the
        // playlist's current item, when a playlist exists.
        if ((TextUtils.isEmpty(newUrl) || newUrl.equalsIgnoreCase("NULL")) && (PlaybackManager.INSTANCE.currentPlayback.getPlaylist() != null)) {

            newUrl = (PlaybackManager.INSTANCE.currentPlayback.getPlaylist().currentPlayable().getAlbumArt());
        }

        // Anything that is still empty, "NULL" or not an http(s) URL shows the default artwork
        // instead of going to Glide.
        if (TextUtils.isEmpty(newUrl) || newUrl.equalsIgnoreCase("NULL") || !newUrl.startsWith("http")) {
            Log.d("MainActivity", "checkUrlUpdated: isEmpty");
            if (!MainActivity.this.isDestroyed()) {
                runOnUiThread(() -> {
                    Glide.with(MainActivity.this)
                            .load(R.drawable.ic_prisma)
                            .into(imageView);
                });
            }
        } else {

            // This branch reads mDevice.node.metadata rather than the parameter, so mDevice must
            // be non-null here.
            Log.d("MainActivity", "checkUrlUpdated: PrimareGlideUrl "+newUrl);
            Log.d("PrimareGlideUrl", "mPlaybackMetadata.album is " + mDevice.node.metadata.album);
            String key = newUrl;
            if (!TextUtils.isEmpty(mDevice.node.metadata.album) && !"null".equalsIgnoreCase(mDevice.node.metadata.album)) {
                key += mDevice.node.metadata.album.replaceAll(" ", "");
            }

            Log.d("PrimareGlideUrl", "mPlaybackMetadata.artist is " + mDevice.node.metadata.artist);
            if (!TextUtils.isEmpty(mDevice.node.metadata.artist) && !"null".equalsIgnoreCase(mDevice.node.metadata.artist)) {
                key += mDevice.node.metadata.artist.replaceAll(" ", "");
            }

            Log.d("PrimareGlideUrl", "mPlaybackMetadata.trackName is " + mDevice.node.metadata.trackName);
            if (!TextUtils.isEmpty(mDevice.node.metadata.trackName) && !"null".equalsIgnoreCase(mDevice.node.metadata.trackName)) {
                key += mDevice.node.metadata.trackName.replaceAll(" ", "");
            }


            Glide
                    .with(this)
                    .load(new PrimareGlideUrl(newUrl, mDevice.node.metadata))
                    .signature(new ObjectKey(key))
                    .placeholder(R.drawable.ic_prisma)
                    .error(R.drawable.ic_prisma)
                    .into(imageView);
        }
    }

    private void glideLoadImg(String signature, String url, ImageView imageView) {
        Log.d("MainActivity", "glideLoadImg: "+signature);
        Glide.with(getApplication())
                .setDefaultRequestOptions(RequestOptions
                        .noAnimation()//禁止glide加载图片时的动画
                        .signature(new ObjectKey(signature))
                        .placeholder(imageView.getDrawable()))
                .load(url)
                .error(R.drawable.ic_prisma)
                .into(imageView);
    }

    // 升级动画
    private void dialogAnimation() {

        if (downDialogCountDownTimer == null) {
            // This runs for 5 minutes (300000 ms), ticking every 500 ms. The timer is built and
            // started only when none exists, so repeated calls don't stack timers.
            downDialogCountDownTimer = new CountDownTimer(60 * 5 * 1000, 500) {
                @Override
                public void onTick(long ms) {
                    // The tick index modulo 3 cycles the three title strings. For example, 299500
                    // ms left gives 599 % 3 = 2, which shows tip_one.
                    switch ((int) ((ms / 500) % 3)) {
                        case 0:
                            if (!isFinishing())
                                downloadDialog.setTitle(getResources().getText(R.string.device_update_tip_three));
                            break;
                        case 1:
                            if (!isFinishing())
                                downloadDialog.setTitle(getResources().getText(R.string.device_update_tip_two));
                            break;
                        case 2:
                            if (!isFinishing())
                                downloadDialog.setTitle(getResources().getText(R.string.device_update_tip_one));
                            break;
                    }

                }

                @Override
                public void onFinish() {
                    Log.d("MainActivity", "downDialogCountDownTimer: " + System.currentTimeMillis());
                }
            };
            downDialogCountDownTimer.start(); //开始该计时器
        }
    }

    private void   dialogAnimation(int million) {

        // Any running timer is cancelled first, so only one timer drives the clone dialog.
        if (updatePlaylistCountDownTimer != null){
            updatePlaylistCountDownTimer.cancel();
            updatePlaylistCountDownTimer = null;
        }
        // The argument is the duration in milliseconds, and the titles cycle the same way as in
        // dialogAnimation().
        updatePlaylistCountDownTimer = new CountDownTimer(million, 500) {
            @Override
            public void onTick(long ms) {
                switch ((int) ((ms / 500) % 3)) {
                    case 0:
                        if (!isFinishing())
                            runOnUiThread(() -> {
                                // The title is changed only while the dialog is showing.
                                if (cloneQueueToPlayListDialog.isShowing()){
                                    cloneQueueToPlayListDialog.setTitle(getResources().getText(R.string.clone_queue_to_playlist_tip_three));
                                }
                            });
                        break;
                    case 1:
                        if (!isFinishing())
                            runOnUiThread(() -> {
                                if (cloneQueueToPlayListDialog.isShowing()){
                                    cloneQueueToPlayListDialog.setTitle(getResources().getText(R.string.clone_queue_to_playlist_tip_two));
                                }
                            });
                        break;
                    case 2:
                        if (!isFinishing())
                            runOnUiThread(() -> {
                                if (cloneQueueToPlayListDialog.isShowing()){
                                    cloneQueueToPlayListDialog.setTitle(getResources().getText(R.string.clone_queue_to_playlist_tip_one));
                                }
                            });
                        break;
                }

            }

            // When time runs out the dialog closes and the pending task list is emptied.
            @Override
            public void onFinish() {
                Log.d("MainActivity","downDialogCountDownTimer: "+System.currentTimeMillis());
                cloneQueueToPlayListDialog.dismiss();
                taskPlayList.clear();
            }
        };
        updatePlaylistCountDownTimer.start(); //开始该计时器
    }

    /**
     * A Spotify source opens the connect dialog. Otherwise a tablet shows track info, but only
     * when neither the metadata nor the current source is line-in, and a phone opens the detailed
     * player.
     */
    @OnClick(R.id.track_subtitle)
    void showSpotifyConnectDialogBySubtitle() {
        if ("Spotify".equals(mSourceName)) {
            LogUtils.e("show", mSourceName);
            showSpotifyConnectDialog();
        } else {
            if (PrimareLinkHdApplication.isTablet){
                if (mDevice == null) {
                    return;
                }
                if (mDevice.node.metadata != null && !mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.LineIn) &&
                        mDevice.getCurrentSource() != null && !mDevice.getCurrentSource().isLineIn()){
                    showTrackInfo(trackWholeInfoArea);
                }

            }else {
                triggerDetailedPlayer(true);
            }

            // Peek returns an Integer that is unboxed for the comparison, so the check is by
            // value. The marker is pushed only on phones, only when the stack already has entries,
            // and never twice in a row.
            if (!PrimareLinkHdApplication.isTablet && !musicIndexStack.isEmpty() && musicIndexStack.peek() !=  timeToHidePlayer) {
                musicIndexStack.push( timeToHidePlayer);
            }
        }
    }

    @Optional
    @OnClick(R.id.tvAlbumName)
    void showSpotifyConnectDialogBytvAlbumName() {
        if ("Spotify".equals(mSourceName)) {
            showSpotifyConnectDialog();
        } else {
            if (PrimareLinkHdApplication.isTablet){
                if (mDevice == null) {
                    return;
                }
                if (mDevice.node.metadata != null && !mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.LineIn) &&
                        mDevice.getCurrentSource() != null && !mDevice.getCurrentSource().isLineIn()){
                    showTrackInfo(trackWholeInfoArea);
                }

            }else {
                triggerDetailedPlayer(true);
            }

            if (!PrimareLinkHdApplication.isTablet && !musicIndexStack.isEmpty() && musicIndexStack.peek() !=  timeToHidePlayer) {
                musicIndexStack.push( timeToHidePlayer);
            }
        }
    }

    /**
     * This is the marker value pushed onto musicIndexStack after the detailed player is opened
     * from the subtitle or album name.
     */
    private static int timeToHidePlayer = -3;

    private Stack<Integer> musicIndexStack;
    private List<IPlayable> taskPlayList;
    private String mSourceName;

    /**
     * Actions other than down, move and up give an empty string.
     */
    private String getActionName(int action) {
        String actionName = "";
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                actionName = "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_MOVE:
                actionName = "ACTION_MOVE";
                break;
            case MotionEvent.ACTION_UP:
                actionName = "ACTION_UP";
                break;
        }
        return actionName;
    }

    private enum SwipeContent {
        playListContent,
        zoneContent
    }


    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * This is replaced by the real display height in the constructor.
         */
        int height = 1080;

        MyOnGestureListener() {
            WindowManager wm = getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            height = dm.heightPixels;

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A drag downward by more than a third of the screen height hides the detailed player.
            // With a height of 1920, that means more than 640 px.
            if (e1.getY() - e2.getY() < -(height / 3)) {
                layoutPlayerDetailed.setVisibility(View.GONE);
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            Log.i(getClass().getName(), "onFling-----" + getActionName(e2.getAction()) + ",(" + e1.getX() + "," + e1.getY() + ") ,(" + e2.getX() + "," + e2.getY() + ")");
            // A downward fling faster than height/5 px/s (384 for a height of 1920) also hides it.
            // Returning false leaves the events unconsumed.
            if (velocityY > height / 5) {
                if (layoutPlayerDetailed != null) {
                    layoutPlayerDetailed.setVisibility(View.GONE);
                }
            }
            return false;
        }
    }

    public static class ScrollStatus extends Observable {
        public void postNewPublication(String msg) {
            // The change flag must be set first, or notifyObservers does nothing.
            setChanged();
            notifyObservers(msg);
        }
    }

    enum PlaySource {
        NONE,
        Queue,
        Playlist,
        DMS
    }
}
