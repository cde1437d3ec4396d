/*
 * Implements a lock-screen activity that shows a clock and date beside a small player for the
 * current playback device, and unlocks when the user swipes right. onCreate caches the current
 * playback, binds the views, starts a minute timer thread and sets the window flags. After resume,
 * updateView fills in volume, the wired-source label or track metadata, and elapsed time. Later
 * changes arrive through onLuciMessageEvent and onTunnelMessageEvent, which call the same update
 * methods. The buttons either send CD tunnel packets or drive the cached playback, with a
 * renderer-ready check first for DMR sources.
 */
package com.renridor.primarelinkhd.activity.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.librecontroller.model.PlaybackMetadata;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.playbacklib.TimeUtil;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.MainActivity;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.InputSource;
import com.renridor.primarelinkhd.view.MySeekBar;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class LockActivity extends BaseActivity {
    private static final String TAG = LockActivity.class.getSimpleName();
    /**
     * Clock refresh period in milliseconds: 60 * 1000 = 60000, one update per minute.
     */
    private static final int TIME_INTERNAL = 60 * 1000;
    /**
     * Message code that TimeThread sends and mHandler checks before redrawing the clock.
     */
    private static final int TIME_UPDATE = 1;
    private TextView timeText;
    private View playerView;
    private TextView dataText;
    private View unlockView;
    /**
     * X position where the unlock swipe started (mPosX) and where it is now (mCurPosX); both are
     * reset on each ACTION_DOWN.
     */
    float mPosX;
    float mCurPosX;
    private HomeReceiver homeReceiver;
    private View timeView;
    /**
     * Tracks which of playerView and timeView toggleView last made visible; it starts true to
     * match the player being shown first.
     */
    private boolean isPlayerView = true;
    /**
     * Started in onCreate and interrupted in onDestroy, which ends its sleep loop.
     */
    private TimeThread timeThread;
    /**
     * The no-argument Handler is bound to the looper of the thread that builds the activity, so
     * clock updates from TimeThread are applied on the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // "hh:mm" is a 12-hour pattern with no AM/PM marker, so 14:05 is shown as "02:05".
            if (msg.what == TIME_UPDATE) {
                //获取系统时间
                CharSequence systemTime = DateFormat.format("hh:mm", System.currentTimeMillis());
                timeText.setText(systemTime);
            }
        }
    };


    // player
    private LuciPlayback playback;
    private TextView txtPlayerTitle;
    private TextView txtPlayerSubtitle;
    private ImageView imgAlbumArt;
    private SeekBar seekTrack;
    private TextView txtElapsed;
    private TextView txtDuration;
    private ImageButton btnSkipPrevious;
    private ImageButton btnSkipNext;
    private ImageButton btnPlayPause;
    private ImageButton btnVolumeMinus;
    private ImageButton btnVolumePlus;
    private MySeekBar seekVolume;
    private TextView txtVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        // Read once here and never refreshed, so every later null check on playback refers to this
        // snapshot.
        playback = PlaybackManager.INSTANCE.currentPlayback;

        initPlayerView();

        //时间更新线程
        timeThread = new TimeThread();
        timeThread.start();

        //解除键盘锁
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        //锁屏时显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        //注册监听
        homeReceiver = new HomeReceiver();
        // Registered here and unregistered in onDestroy; both calls must stay paired or the
        // receiver leaks when the activity is destroyed.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeReceiver, filter);


        unlockView = findViewById(R.id.unlock_gesture);
        // Counts only a rightward swipe longer than 200 pixels. For example, a press at x=100 that
        // moves to x=350 gives 250, which unlocks. A tap with no ACTION_MOVE leaves mCurPosX equal
        // to mPosX, so the difference is 0 and nothing happens.
        unlockView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://手指按下屏幕
                        mPosX = event.getX();
                        mCurPosX = mPosX;

                        break;
                    case MotionEvent.ACTION_MOVE://手指在屏幕移动
                        mCurPosX = event.getX();

                        break;
                    case MotionEvent.ACTION_UP://手指离开屏幕
                        if (mCurPosX - mPosX > 0) {
                            if (Math.abs(mCurPosX - mPosX) > 200) {
                                collapse();
                            }
                        }
                        break;
                }
                // Returning true consumes ACTION_DOWN; without it the view would not receive the
                // later MOVE and UP events that complete the swipe.
                return true;
            }
        });
    }

    /**
     * Opens MainActivity and then finishes the lock screen, so Back cannot return to it.
     */
    private void collapse() {
        Intent foregroundServiceIntent = new Intent(this, MainActivity.class);
        this.startActivity(foregroundServiceIntent);

        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //锁屏销毁时解除监听
        unregisterReceiver(homeReceiver);
        // Interrupting wakes TimeThread from sleep; its catch block then returns and the thread
        // ends.
        timeThread.interrupt();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returns false without calling super, so the activity's default onKeyDown handling never
        // runs and every key is reported as unhandled.
        return false;
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    private void initPlayerView() {
        playerView = findViewById(R.id.player_view);
        timeView = findViewById(R.id.time_view);
        timeText = findViewById(R.id.time_text);
        dataText = findViewById(R.id.data_text);
        // The date is computed once when the views are bound and is not updated while the activity
        // stays open.
        dataText.setText(getDateString());

        txtPlayerTitle = findViewById(R.id.txt_track_title);
        txtPlayerSubtitle = findViewById(R.id.txt_track_subtitle);
        imgAlbumArt = findViewById(R.id.img_albumart);
        seekTrack = findViewById(R.id.seek_track);
        txtElapsed = findViewById(R.id.txt_track_elapsed);
        txtDuration = findViewById(R.id.txt_track_duration);
        btnSkipPrevious = findViewById(R.id.btn_previous);
        btnSkipNext = findViewById(R.id.btn_next);
        btnPlayPause = findViewById(R.id.btn_play_pause);
        btnVolumeMinus = findViewById(R.id.btn_volume_minus);
        btnVolumePlus = findViewById(R.id.btn_volume_plus);
        seekVolume = findViewById(R.id.seek_volume);
        txtVolume = findViewById(R.id.txt_volume);

        seekVolume.setOnSeekBarChange(new MySeekBar.onChange() {
            @Override
            public void onProgressChanged(MySeekBar seekBar, int i, boolean b) {// i is progress

            }

            @Override
            public void onStartTrackingTouch(MySeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(MySeekBar seekBar) {// get volume value
                // Sends the volume only when the drag ends, so one zone-volume command is sent per
                // gesture rather than one per progress step.
                if (playback == null) return;

                playback.ddmsScene().master.seekZoneVolume(seekBar.getProgress());

            }
        });

        btnVolumeMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true means a decrease here and false an increase, matching the plus button and
                // the repeat runnables below.
                onVolumeChanged(true);
            }
        });
        btnVolumePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDevice == null) {
                    return;
                }

                // The cap only applies when the device reports a positive maximum; a maximum of 0
                // or less skips the check.
                if (mDevice.getMaxVolume() > 0) {
                    if (mDevice.node.volume >= mDevice.getMaxVolume()) return;
                }

                onVolumeChanged(false);
            }
        });
        // Runnables posted on this handler repeat a volume step every 200 ms while a volume button
        // is held down.
        Handler handler = new Handler();
        Runnable runnablePlus = new Runnable() {
            @Override
            public void run() {
                onVolumeChanged(false);
                handler.postDelayed(this, 200);
            }
        };

        Runnable runnableMinus = new Runnable() {
            @Override
            public void run() {
                onVolumeChanged(true);
                handler.postDelayed(this, 200);
            }
        };
        // ACTION_DOWN schedules the first repeat 200 ms later, and UP or CANCEL removes it.
        // Holding for 1 second therefore gives repeats at 200, 400, 600, 800 and 1000 ms.
        // Returning false lets the click listener still fire on release, which adds one more step.
        btnVolumeMinus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.postDelayed(runnableMinus, 200);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(runnableMinus);
                        break;

                }
                return false;
            }
        });
        btnVolumePlus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.postDelayed(runnablePlus, 200);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(runnablePlus);
                        break;
                }
                return false;
            }
        });

        seekTrack.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While the user drags, only the elapsed label follows the thumb; progress set by
                // updatePlayElapsed is ignored here.
                if (!fromUser) return;
                txtElapsed.setText(TimeUtil.toShortTimeString(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playback == null) return;

                // For DMR sources the manager's current playback is asked, at the moment of the
                // touch, whether its renderer is ready; if not, a dialog is shown and no seek is
                // sent.
                if (isDMRSource()) {
                    if (!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()) {
                        showRenderNotReadyDialog();
                        return;
                    }
                }
                // Progress is in seconds, because updatePlayDuration sets the bar's maximum to
                // durationSeconds.
                playback.seek(seekBar.getProgress());
            }
        });

        btnSkipPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playback == null || mDevice == null || mDevice.node.metadata == null) return;

                // A CD device on the LineIn source is controlled by tunnel packets; any other
                // source goes through the playback object.
                if (mDevice.isCDDevice() && (mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.LineIn))) {
                    mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.PRE_CD));
                } else {
                    if (isDMRSource()) {
                        if (!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()) {
                            showRenderNotReadyDialog();
                            return;
                        }
                    }
                    // The first argument is false here and true in the next-track handler; the
                    // second is true in both.
                    playback.next(false, true);
                }
            }
        });

        btnSkipNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playback == null || mDevice == null || mDevice.node.metadata == null) return;

                if (mDevice.isCDDevice() && (mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.LineIn))) {

                    mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.NEXT_CD));
                } else {
                    if (isDMRSource()) {
                        if (!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()) {
                            showRenderNotReadyDialog();
                            return;
                        }
                    }
                    playback.next(true, true);
                }
            }
        });

        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playback == null || mDevice == null || mDevice.node.metadata == null) return;

                // Play or pause is chosen from the device's cached CD playback state;
                // updateCDPlayStatus redraws the icon when CD status info arrives.
                if (mDevice.node.metadata != null && mDevice.node.metadata.playSource != null
                        && mDevice.isCDDevice() && (mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.LineIn))) {

                    if (mDevice.isCDPlaybackActive()) {
                        mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.PAUSE_CD));
                    } else {
                        mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.PLAY_CD));
                    }
                } else {
                    if (isDMRSource()) {
                        if (!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()) {
                            showRenderNotReadyDialog();
                            return;
                        }
                    }
                    playback.triggerPlayPause();
                }
            }
        });

    }

    /**
     * Sets the volume label and enables or disables the volume controls from the output mode.
     * Output 1 is fixed unless the type contains "NP5" and the device is linked. Other outputs
     * treat a volume of exactly 100 as fixed. For example, output 0 at volume 42 shows "vol 42"
     * with the controls enabled, while volume 100 shows the fixed label with them disabled.
     */
    private void updateTxtVolume() {
        if (mDevice != null) {

            if (mDevice.getOutput() == 1) {

                if (mDevice.getType().contains("NP5") && mDevice.isLinkedConnect()) {

                    txtVolume.setText("vol " + mDevice.node.volume);
                    btnVolumePlus.setEnabled(true);
                    btnVolumeMinus.setEnabled(true);
                    seekVolume.setEnabled(true);
                } else {

                    txtVolume.setText(getString(R.string.label_fixed));
                    btnVolumePlus.setEnabled(false);
                    btnVolumeMinus.setEnabled(false);
                    seekVolume.setEnabled(false);
                }


            } else {

                if (mDevice.node.volume == 100) {

                    txtVolume.setText(getString(R.string.label_fixed));
                    btnVolumePlus.setEnabled(false);
                    btnVolumeMinus.setEnabled(false);
                    seekVolume.setEnabled(false);
                } else {
                    txtVolume.setText("vol " + mDevice.node.volume);
                    btnVolumePlus.setEnabled(true);
                    btnVolumeMinus.setEnabled(true);
                    seekVolume.setEnabled(true);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Shows the cached values first; the output query and Luci message box 64 below ask the
        // device for fresh state. The replies arrive as OUTPUT_INFO in onTunnelMessageEvent and as
        // box 64 in onLuciMessageEvent.
        updateTxtVolume();

        if (mDevice != null) {
            mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.OUTPUT_GET));
            if (mDevice.node != null) {
                LuciController.send(new LuciMessage((short) 64, (byte) 1), mDevice.node);
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Runs after onResume, so the volume and source requests sent there have already gone out
        // when the cached state is drawn.
        updateView();
    }

    public void updateMetadata(PlaybackMetadata metadata) {
        if (metadata == null) return;

        // Posted to the UI thread because updateMetadata is also called from the event handlers.
        runOnUiThread(() -> {

            // LineIn has no track data, so the placeholder art is shown, the text is cleared, and
            // the duration and play state are left as they were.
            if (metadata.playSource.equals(LuciDefines.PlaySource.LineIn)) {
                imgAlbumArt.setImageResource(R.drawable.ic_prisma);
                txtPlayerTitle.setText("");
                txtPlayerSubtitle.setText("");

                return;
            }

            // A literal "null" string is treated the same as an empty name and clears the title.
            if (TextUtils.isEmpty(metadata.trackName) || metadata.trackName.equals("null")) {
                txtPlayerTitle.setText("");
            } else {
                txtPlayerTitle.setText(metadata.trackName);
            }
            if (TextUtils.isEmpty(metadata.artist) || metadata.artist.equals("null")) {
                txtPlayerSubtitle.setText("");
            } else {
                txtPlayerSubtitle.setText(String.format("%s", metadata.artist));
            }
            // Glide shows ic_prisma while loading and again if the URL fails to load.
            Glide.with(this)
                    .load(metadata.albumArtUrl)
                    .placeholder(R.drawable.ic_prisma)
                    .error(R.drawable.ic_prisma)
                    .into(imgAlbumArt);

            updatePlayDuration(metadata);
            updatePlayStatus(metadata);
        });
    }

    /**
     * Returns true only when a current source exists and is not named "Stream". In that case the
     * source name is shown as the title, and updateView skips the track metadata. A "Stream"
     * source or no source returns false, so the caller falls back to metadata.
     */
    public boolean updateImbSourceView() {

        if (mDevice == null) return false;

        InputSource inputSource = mDevice.getCurrentSource();
        if (inputSource != null) {

            if (inputSource.getName().equals("Stream")) return false;

            imgAlbumArt.setImageResource(R.drawable.ic_prisma);
            txtPlayerTitle.setText(inputSource.getName());
            txtPlayerSubtitle.setText("");

            updateImbVolumeView();

            return true;
        }
        return false;
    }

    public void updateImbVolumeView() {

        if (mDevice == null) return;

        InputSource inputSource = mDevice.getCurrentSource();
        // A volume option of 1 follows the same fixed-or-variable rule as output 1 in
        // updateTxtVolume; any other option falls back to the volume-of-100 rule.
        if (inputSource != null && inputSource.getVolumeOption() == 1) {

            if (mDevice.getType().contains("NP5") && mDevice.isLinkedConnect()) {

                txtVolume.setText("vol " + mDevice.node.volume);
                btnVolumePlus.setEnabled(true);
                btnVolumeMinus.setEnabled(true);
                seekVolume.setEnabled(true);
            } else {

                txtVolume.setText(getString(R.string.label_fixed));
                btnVolumePlus.setEnabled(false);
                btnVolumeMinus.setEnabled(false);
                seekVolume.setEnabled(false);
            }
        } else {

            if (mDevice.node.volume == 100) {

                txtVolume.setText(getString(R.string.label_fixed));
                btnVolumePlus.setEnabled(false);
                btnVolumeMinus.setEnabled(false);
                seekVolume.setEnabled(false);
            } else {
                txtVolume.setText("vol " + mDevice.node.volume);
                btnVolumePlus.setEnabled(true);
                btnVolumeMinus.setEnabled(true);
                seekVolume.setEnabled(true);
            }
        }
    }

    public void updatePlayElapsed(PlaybackMetadata metadata) {
        if (metadata == null) return;

        // Progress is only meaningful after updatePlayDuration has set the bar's maximum to the
        // track length in seconds.
        seekTrack.setProgress(metadata.elapsedSeconds);
        txtElapsed.setText(TimeUtil.toShortTimeString(metadata.elapsedSeconds));
    }

    public void updatePlayDuration(PlaybackMetadata metadata) {
        if (metadata == null) return;

        seekTrack.setMax(metadata.durationSeconds);
        txtDuration.setText(TimeUtil.toShortTimeString(metadata.durationSeconds));
    }

    public void updatePlayStatus(PlaybackMetadata metadata) {
        if (metadata == null) return;

        // Any state other than Playing shows the play icon.
        if (metadata.playState.equals(LuciDefines.PlayState.Playing)) {
            btnPlayPause.setImageResource(R.drawable.ic_pause);
        } else {
            btnPlayPause.setImageResource(R.drawable.ic_play);
        }
    }

    public void updateCDPlayStatus() {
        if (mDevice == null) return;

        if (mDevice.isCDPlaybackActive()) {
            btnPlayPause.setImageResource(R.drawable.ic_pause);
        } else {
            btnPlayPause.setImageResource(R.drawable.ic_play);
        }
    }

    public void updateVolume() {

        if (mDevice == null) return;

        // The bar is capped at 99 in updateView, so node volume 100 pins the thumb at the end,
        // while updateTxtVolume shows the fixed label.
        seekVolume.setProgress(mDevice.node.volume);
        updateTxtVolume();
    }

    public void updateView() {

        if (playback == null || mDevice == null || mDevice.node.metadata == null) return;

        // Order matters here: volume first, then the wired-source view, and track metadata only if
        // no wired source took over the display.
        seekVolume.setMax(99);
        if (mDevice != null && mDevice.node != null) {
            seekVolume.setProgress(mDevice.node.volume);
            updateTxtVolume();
        } else {
            return;
        }

        if (updateImbSourceView()) {

            // CD devices request a fresh status, but the cached state is drawn at once; the reply
            // redraws it through onTunnelMessageEvent.
            if (mDevice.isCDDevice()) {
                mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.CD_PLAY_STATUS_GET));
                updateCDPlayStatus();
            }
            return;
        }

        if (playback != null && mDevice.node.metadata != null) {
            updateMetadata(mDevice.node.metadata);


            updatePlayElapsed(mDevice.node.metadata);
        }
    }

    @Override
    public void onLuciMessageEvent(MessageEvent event) {
        super.onLuciMessageEvent(event);
        if (playback == null || mDevice == null || mDevice.node.metadata == null) return;

        // Message boxes are handled only when a playback, a device and its metadata all exist.
        // Boxes 42, 51 and 49 are further limited to the cached playback's address.
        switch (event.message.messageBoxId) {
            case 42: {

                Log.d(TAG, "onLuciMessageEvent: " + new String(event.message.payload));
                if (playback.address().equals(event.address)) {

                    String jsonStr = new String(event.message.payload);
                    try {
                        JSONObject obj = new JSONObject(jsonStr);
                        // The payload is JSON, and a "CMD ID" of 3 triggers a metadata refresh; a
                        // malformed payload is logged and ignored.
                        int cmdId = obj.getInt("CMD ID");
                        // 3: metadata ready
                        if (3 == cmdId) {
                            updateMetadata(mDevice.node.metadata);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case 51: {

                if (playback.address().equals(event.address)
                        && mDevice != null
                        && mDevice.node.metadata != null) {

                    // The payload is a decimal index into PlayState.values(). For example, "0"
                    // selects playStates[0]. A non-numeric payload leaves the index at -1, and an
                    // index outside the array is ignored.
                    LuciDefines.PlayState[] playStates = LuciDefines.PlayState.values();
                    int stateIndex = -1;
                    try {
                        stateIndex = Integer.parseInt(new String(event.message.payload));
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "onLuciMessageEvent: invalid play state payload");
                    }
                    if (stateIndex >= 0 && stateIndex < playStates.length) {
                        // Both the playback's and the device's metadata are updated, so later
                        // redraws from either source show the same state.
                        playback.metadata().playState = playStates[stateIndex];
                        mDevice.node.metadata.playState = playStates[stateIndex];
                        updatePlayStatus(playback.metadata());
                    }

                }
            }
            // falls through: also refresh elapsed time
            case 49: {
                if (playback.address().equals(event.address)) {
                    updatePlayElapsed(mDevice.node.metadata);
                }
            }
            break;
            case 50:

                // Only the LineIn source causes a redraw of the wired-source view.
                if (mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.LineIn)) {
                    updateImbSourceView();
                }
                break;
            // Each of these volume-related boxes redraws both the volume bar and the label from
            // the device's cached volume.
            case 64:
            case 207:
            case 219:
                updateVolume();
                break;
        }
    }

    @Override
    public void onTunnelMessageEvent(TunnelMessageEvent event) {
        super.onTunnelMessageEvent(event);
        // Tunnel packets from any address other than the current device's are ignored.
        if (mDevice == null || !event.address.equals(mDevice.getAddress())) return;

        byte[] commandId = CommandUtils.getCommandID(event.bytes);
        if (CommandUtils.equalsCommand(commandId, CommandValue.CD_PLAY_STATUS_INFO)) {

            updateCDPlayStatus();
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.WIRED_SOURCE_INFO)) {

            updateImbSourceView();
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.VOLUME_STATUS_INFO) ||
                CommandUtils.equalsCommand(commandId, CommandValue.INPUT_SETTING_INFO)) {

            updateImbVolumeView();
        } else if (CommandUtils.equalsCommand(commandId, CommandValue.OUTPUT_INFO)) {

            // Applies the same output-mode rule as updateTxtVolume, using the output byte from
            // this packet instead of the device's stored output; only the label text is changed
            // here.
            byte output = CommandUtils.getSinglePayload(event.bytes);
            if (mDevice != null) {
                if (output == 1) {
                    if (mDevice.getType().contains("NP5") && mDevice.isLinkedConnect()) {

                        txtVolume.setText("vol " + mDevice.node.volume);
                    } else {

                        txtVolume.setText(getString(R.string.label_fixed));
                    }
                } else {
                    if (mDevice.node.volume == 100) {

                        txtVolume.setText(getString(R.string.label_fixed));
                    } else {
                        txtVolume.setText("vol " + mDevice.node.volume);
                    }
                }
            }
        }
    }

    /**
     * Each call swaps which of playerView and timeView is visible and flips isPlayerView to match.
     */
    private void toggleView() {
        if (isPlayerView) {
            playerView.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
        } else {
            playerView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.GONE);
        }

        isPlayerView = !isPlayerView;
    }

    public String getDateString() {
        String[] months = new String[]{
                "January",
                "February",
                "March",
                "April",
                "May",
                "June",
                "July",
                "August",
                "September",
                "October",
                "November",
                "December"};
        String[] dayNames = new String[]{
                "Sunday",
                "Monday",
                "Tuesday",
                "Wednesday",
                "Thursday",
                "Friday",
                "Saturday"
        };

        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so it indexes months directly. DAY_OF_WEEK runs from 1 for
        // Sunday, hence the -1. For example, MONTH 2, DAY_OF_MONTH 5 and DAY_OF_WEEK 4 give
        // "Wednesday 5 March".
        String month = months[c.get(Calendar.MONTH)];
        String monthNumber = String.valueOf(c.get(Calendar.DAY_OF_MONTH));

        return dayNames[c.get(Calendar.DAY_OF_WEEK) - 1] + " " + monthNumber + " " + month;
    }

    /**
     * 完成时间更新的线程
     */
    class TimeThread extends Thread {
        @Override
        public void run() {
            // Sleeps first and then posts, so the first refresh comes TIME_INTERNAL after start;
            // the label shows whatever the layout set until then.
            super.run();
            // The loop runs until the thread is interrupted, which ends it.
            do {
                try {
                    Thread.sleep(TIME_INTERNAL);
                    Message msg = new Message();
                    msg.what = TIME_UPDATE;
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Interruption from onDestroy lands here, and returning ends the loop that
                    // would otherwise run forever.
                    return;
                }
            } while (true);
        }

    }


    /**
     * 监听系统Home键的变化
     */
    private class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reacts only to ACTION_CLOSE_SYSTEM_DIALOGS, the one action given in the filter
            // registered in onCreate, and reads its "reason" extra.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {

                }
            }
        }
    }


}
