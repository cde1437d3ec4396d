package com.renridor.primarelinkhd.activity.main;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.playbacklib.TimeUtil;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainer;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainerAdapter;
import com.renridor.primarelinkhd.activity.main.queue.QueueAdapter;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.activity.main.source.SourceAdapter;
import com.renridor.primarelinkhd.data.BrowseViewType;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.DeviceManager;
import com.renridor.primarelinkhd.helper.SimpleItemTouchHelperCallback;
import com.renridor.primarelinkhd.service.UpnpService;
import com.renridor.primarelinkhd.view.FastScrollLayoutManager;
import com.renridor.primarelinkhd.view.ItemOffsetDecoration;
import com.renridor.primarelinkhd.view.SliderBar;
import com.renridor.primarelinkhd.view.TouchSeekBar;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import org.fourthline.cling.support.model.DIDLObject;

public class MainActivity extends BaseActivity implements NetworkResourceDetailFragment.OnFragmentInteractionListener {
    private CountDownTimer downDialogCountDownTimer;

    @BindView(R.id.seekPlayback)
    TouchSeekBar seekPlayback;

    @BindView(R.id.radioGroupMenu)
    RadioGroup radioGroupMenu;

    @BindView(R.id.listLeft)
    RecyclerView listLeft;

    @BindView(R.id.listRight)
    public RecyclerView listRight;

    @BindView(R.id.sliderBar)
    SliderBar sliderBar;

    @BindView(R.id.floatLetter)
    TextView floatLetter;

    @BindView(R.id.editSearch)
    EditText editSearch;

    @BindView(R.id.btnSearchDelete)
    ImageView btnSearchDelete;
    @BindView(R.id.btnCurrentDevice)
    TextView btnCurrentDevice;
    @BindView(R.id.layoutRightBrowse)
    RelativeLayout layoutRightBrowse;

    private List<PlayListContainer> playlistContainers;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.txtElapse)
    TextView txtElapse;

    @BindView(R.id.txtNoContent)
    TextView txtNoContent;

    @BindView(R.id.imbActionSearch)
    ImageButton imbActionSearch;

    @BindView(R.id.area_zone)
    RelativeLayout zoneReleaseArea;

    @BindView(R.id.playlist_header)
    LinearLayout playlistHeader;
    @BindView(R.id.add_playlist_to_queue)
    Button playlistSubHeader;
    @BindView(R.id.update_from_device)
    Button updateFromDevice;
    @BindView(R.id.queue_header)
    LinearLayout queueHeader;

    @BindView(R.id.viewTopTitle)
    TextView viewTopTitle;

    @BindView(R.id.imbPlaybackVolumeMinus)
    ImageButton btnVolumeMinus;

    @BindView(R.id.imbPlaybackVolumePlus)
    ImageButton btnVolumePlus;

    @BindView(R.id.imbActionBack)
    ImageButton imbActionBack;

    @BindView(R.id.txtBrowseTitle)
    TextView txtBrowseTitle;

    private SourceAdapter sourceAdapter;
    private PlayListContainerAdapter playListContainerAdapter;
    private QueueAdapter queueAdapter;

    private BrowseViewType browseViewType;
    private List<DIDLObject> upnpBrowsePresentData;

    private SimpleItemTouchHelperCallback mTouchHelperCallback;

    private Stack<Integer> musicIndexStack;
    /**
     * Sentinel values kept on musicIndexStack next to real positions (0 and up).
     * radioSourceChecked treats the USB page, net device page and any position of 0 or more as
     * "inside a browse list". timeToFinish on top marks the source root page.
     */
    private static int FLAG_USB_Page = -4;//usb page
    private static int NetMusic = -11;//net device page
    private static int timeToFinish = -2;
    private static int timeToBackRootOfSource = -1;
    private boolean isSettingDetailView;
    private boolean isSettingSubDetailView;

    private HashMap<String, Integer> resultMap;

    protected LuciPlayback playback;

    private ItemOffsetDecoration itemOffsetDecoration;

    private String versionName;

    private int curTopTab;

    protected final ServiceConnection upnpServiceConnection;
    protected final BroadcastReceiver upnpUpdateReceiver;

    private boolean tagClickSource;

    /**
     * Which browse backend, if any, the right-hand list is showing.
     */
    enum BrowseType {
        NONE,
        UPNP,
        USB
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (mDevice != null && mDevice.getAddress() != null)
            application.mDaoHelper.savePlayListRoot(mDevice.getAddress());

        // Playlists are keyed by the device's USN in cloud mode and by its WLAN MAC otherwise.
        if (PrimareLinkHdApplication.isCloudPlayList) {
            if (mDevice != null) {
                application.mDaoHelper.setCurrentAddress(mDevice.node.usn);
            }
        } else {
            if (mDevice != null) {
                application.mDaoHelper.setCurrentAddress(mDevice.node.wlanMac);
            }
        }

        playListContainerAdapter.setData(playlistContainers);
        versionName = getVersionName(this);
        updateImbPlaybackView();
        enlargeSeekBar(findViewById(R.id.seek_playback_bg), seekPlayback);
        // Captured once. Later seeks use this object.
        playback = PlaybackManager.INSTANCE.currentPlayback;

        if (mDevice != null && mDevice.node != null) {
            mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.MUTE_STATUS_GET));
        }

        changeBrowseType(BrowseType.NONE);
        updateMoreAction();

        radioGroupMenu.setOnCheckedChangeListener((group, checkedId) -> {
            // Any open settings detail and sub-detail views are closed before the new tab builds
            // its view.
            if (isSettingDetailView) {
                onSettingFragmentBack();
            }
            if (isSettingSubDetailView) {
                onSettingSubFragmentBack();
            }
            changeBrowseType(BrowseType.NONE);

            // curTopTab codes: 1 source, 2 queue, 3 playlist, 4 zone, 5 settings.
            switch (checkedId) {
                case R.id.radioZone:
                    radioZoneChecked();
                    curTopTab = 4;
                    break;
                case R.id.radioSettings:
                    radioSettingsChecked();
                    curTopTab = 5;
                    break;
                case R.id.radioSource:
                    radioSourceChecked();
                    curTopTab = 1;
                    break;
                case R.id.radioQueue:
                    radioQueueChecked();
                    curTopTab = 2;
                    break;
                case R.id.radioPlaylist:
                    radioPlaylistChecked();
                    curTopTab = 3;
                    break;
            }
        });

        RadioButton radioSource = findViewById(R.id.radioSource);

        // A click while tagClickSource is already set (Source tapped again while showing) rewinds
        // browsing. The first click after the queue tab only re-arms the flag. When Source is
        // already checked the group fires no change, so this listener is the only reaction.
        radioSource.setOnClickListener(view -> {
            if (tagClickSource) {
                if (!musicIndexStack.empty()) {
                    // With the root marker on top, only a back-to-root marker is pushed. From
                    // deeper pages the browse data is dropped and the stack is reset to the single
                    // root marker. An empty stack is left alone.
                    if (musicIndexStack.peek() == timeToFinish) {//in the root page now
                        musicIndexStack.push(timeToBackRootOfSource);
                    } else {
                        upnpBrowsePresentData.clear();
                        changeBrowseType(BrowseType.NONE);
                        musicIndexStack.clear();
                        musicIndexStack.push(timeToFinish);
                    }

                    updateSourceList();
                    getWiredSourceInfo();
                    listLeft.setAdapter(sourceAdapter);
                }
            }
            tagClickSource = true;
        });

        listLeft.setLayoutManager(new LinearLayoutManager(this));
        listRight.addItemDecoration(itemOffsetDecoration);

        changeBrowseViewType(application.preferences.browseViewType);

        // Checking the tab fires the listener set above, so radioSourceChecked runs here. This
        // must stay after the listener and the list setup.
        radioGroupMenu.check(R.id.radioSource);

        Handler handler = new Handler();
        Runnable volumePlus = new Runnable() {
            @Override
            public void run() {
                onVolumePlus();

                handler.postDelayed(this, 200);
            }
        };

        Runnable volumeMinus = new Runnable() {
            @Override
            public void run() {
                onVolumeMinus();

                handler.postDelayed(this, 200);
            }
        };

        // Holding a volume button repeats the step after 200 ms, then every 200 ms until release.
        // A 1 s hold gives about 5 steps. Returning false lets the normal click still happen.
        btnVolumeMinus.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.postDelayed(volumeMinus, 200);
                    break;

                case MotionEvent.ACTION_UP:
                    handler.removeCallbacks(volumeMinus);
                    break;
            }
            return false;
        });

        btnVolumePlus.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.postDelayed(volumePlus, 200);
                    break;

                case MotionEvent.ACTION_UP:
                    handler.removeCallbacks(volumePlus);
                    break;
            }
            return false;
        });

        seekPlayback.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progess, boolean fromUser) {
                // Dragging only updates the elapsed time. The seek is sent once, on release.
                if (!fromUser) return;

                txtElapse.setText(TimeUtil.toShortTimeString(progess));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playback == null) return;

                // For a DMR source whose renderer is not ready, a dialog is shown instead of
                // seeking. Readiness is read from the manager's current playback, while the seek
                // uses the playback captured in onPostCreate.
                if (isDMRSource() && !PlaybackManager.INSTANCE.currentPlayback.isRendererReady()) {
                    showRenderNotReadyDialog();
                } else
                    playback.seek(seekBar.getProgress());
            }
        });

        sliderBar.setOnTouchLetterChangeListenner((needShow, s) -> {
            floatLetter.setText(s);
            if (needShow) {
                floatLetter.setVisibility(View.VISIBLE);
            } else {
                // The floating letter stays visible for 1 s after the finger lifts.
                floatLetter.postDelayed(() -> floatLetter.setVisibility(View.GONE), 1000);
            }

            // resultMap maps an index letter to a list position. Letters not in the map do
            // nothing.
            if (resultMap.containsKey(s)) {
                try {
                    int indexScrollSlider = resultMap.get(s);
                    // A linear list jumps so the letter's row sits at the top. The fast-scroll
                    // manager scrolls there smoothly instead.
                    if (listRight.getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) listRight.getLayoutManager()).scrollToPositionWithOffset(indexScrollSlider, 0);
                    } else if (listRight.getLayoutManager() instanceof FastScrollLayoutManager) {
                        ((FastScrollLayoutManager) listRight.getLayoutManager()).smoothScrollToPosition(listRight, null, indexScrollSlider);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while there is text.
                btnSearchDelete.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        editSearch.setOnFocusChangeListener((view, hasFocus) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (hasFocus) {
                imm.showSoftInput(view, 0);
            } else {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Clearing focus hides the keyboard through the focus listener below. Keywords
                // made only of spaces start no search.
                editSearch.clearFocus();
                String editKeywords = v.getText().toString().trim();

                if (!TextUtils.isEmpty(editKeywords)) {
                    searchFor(editKeywords);
                }
            }
            // Returning false leaves the action to default IME handling as well.
            return false;
        });
    }

    int countGetInfo;

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume gets a fresh retry budget for getInfo.
        countGetInfo = 0;

        // Messages 64 and 42 go to every Primare device in the list, not only the current one.
        for (int i = 0; i < DeviceManager.INSTANCE.devices.size(); i++) {
            DdmsNode node = DeviceManager.INSTANCE.devices.get(i).node;
            if (isPrimarePruduct(node)) {
                LuciController.send(new LuciMessage((short) 64, (byte) 1), node);
                Log.d("MainActivity", "onResume: geting volume " + node.address);
                LuciController.send(new LuciMessage((short) 42, (byte) 1), node);
                Log.d("MainActivity", "onResume: geting UI " + node.address);
            }
        }
        getInfo();
        if (mDevice != null) {
            Log.d("MainActivity", "onPostCreate: mDevice.getName()" + mDevice.getName());
            btnCurrentDevice.setText(mDevice.getName());
            viewTopTitle.setText(mDevice.getName());
        } else {
            Log.d("MainActivity", "onPostCreate: mDevice == null");
            btnCurrentDevice.setText("");
            viewTopTitle.setText("");
        }
    }

    /**
     * The retry runs at once and recursively, with no delay. countGetInfo starts at 0 on resume
     * and is raised before the check, so at most 6 calls are made (counts 1 to 6). With no device
     * set, each try fetches the current one from DeviceManager again.
     */
    private void getInfo() {
        Log.d("MainActivity", "getInfo: " + countGetInfo);
        countGetInfo++;
        if (mDevice != null) {
            if (mDevice.node != null) {
                // The queries go out on a worker thread, 100 ms apart, so the sleeps never block
                // the UI. That is 16 fixed gaps, about 1.6 s, or 1.7 s for a CD device. An
                // interrupt drops every query not yet sent.
                new Thread(() -> {
                    mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.DEVICE_VERSION_GET));
                    try {
                        Thread.sleep(100);
                        LuciMessage message = new LuciMessage((short) 51, (byte) 1);
                        Thread.sleep(100);
                        LuciController.send(message, mDevice.node);
                        Thread.sleep(100);
                        LuciController.send(new LuciMessage((short) 42, (byte) 1), mDevice.node);

                        Thread.sleep(100);
                        mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.RS232_LINK_STATUS_GET));

                        Thread.sleep(100);
                        mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.LINKED_MAX_VOLUME_GET));

                        Thread.sleep(100);
                        mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.LINKED_DEFAULT_VOLUME_GET));

                        Thread.sleep(100);
                        mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.OUTPUT_GET));

                        Thread.sleep(100);
                        mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.RS232_AUTO_ON_SWITCH_GET));

                        Thread.sleep(100);
                        mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.RS232_AUTO_OFF_SWITCH_GET));

                        Thread.sleep(100);
                        mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.DEFAULT_VOLUME_GET));

                        Thread.sleep(100);
                        LuciController.send(new LuciMessage((short) 90, (byte) 1), mDevice.node);

                        if (mDevice.isCDDevice()) {
                            Thread.sleep(100);
                            mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.CD_PLAY_STATUS_GET));
                        }

                        Thread.sleep(100);
                        mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.MAX_VOLUME_GET));

                        Thread.sleep(100);
                        mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.BALANCE_INFO_GET));

                        Thread.sleep(100);
                        mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.MUTE_VOLUME_GET));

                        Thread.sleep(100);
                        mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.DIGITAL_OUTPUT_GET));

                        // This gap is taken even when the analog output query is skipped.
                        Thread.sleep(100);
                        // only for devices supporting analog output
                        if (mDevice.isAnalogOutputSupport()) {
                            mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.AnaOutput_GET));
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }).start();
            } else {
                Log.d("MainActivity", "getInfo: mDevice.node == null");
                if (countGetInfo <= 5) {
                    getInfo();
                }
            }
        } else {
            Log.d("MainActivity", "getInfo: mDevice == null");
            mDevice = DeviceManager.INSTANCE.getCurrentDevice();
            if (countGetInfo <= 5) {
                getInfo();
            }
        }
    }

    private void getOnResumeLuciInfo() {
        if (mDevice != null) {
            LuciController.send(new LuciMessage((short) 50, (byte) 1), mDevice.node);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The source list is refreshed after every resume.
        updateSourceList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("MainActivity", "onDestroy-----");

        // unbindService throws if the connection is not bound, so a failure here must not stop the
        // rest of the teardown.
        try {
            unbindService(upnpServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cancelled so the timer cannot fire after the activity is gone.
        if (downDialogCountDownTimer != null) {
            downDialogCountDownTimer.cancel();
        }

        unregisterReceiver(upnpUpdateReceiver);

        // The UPnP service is stopped together with this screen.
        stopService(new Intent(MainActivity.this, UpnpService.class));

        if (!musicIndexStack.isEmpty()) {
            musicIndexStack.clear();
        }
    }

    private void radioSourceChecked() {
        if (PrimareLinkHdApplication.isTablet) {
            showOrHideByMusicListCountOnTablet();
        } else {
            listLeft.setVisibility(View.GONE);
        }

        // Phone only. The browse pane stays open when the right list has items and the stack top
        // is a browse page. Otherwise the source list is shown instead.
        if (listRight.getAdapter() != null && !PrimareLinkHdApplication.isTablet) {
            if (listRight.getAdapter().getItemCount() > 0
                    && (musicIndexStack.peek() == FLAG_USB_Page || musicIndexStack.peek() == NetMusic || musicIndexStack.peek() >= 0)) {
                listLeft.setVisibility(View.INVISIBLE);
                listRight.setVisibility(View.VISIBLE);
                layoutRightBrowse.setVisibility(View.VISIBLE);
                imbActionBack.setVisibility(View.VISIBLE);
                txtBrowseTitle.setVisibility(View.VISIBLE);
                imbActionSearch.setVisibility(View.VISIBLE);
            } else {
                layoutRightBrowse.setVisibility(View.INVISIBLE);
                listLeft.setVisibility(View.VISIBLE);
                listRight.setVisibility(View.GONE);
                imbActionBack.setVisibility(View.INVISIBLE);
            }
        }

        txtNoContent.setVisibility(View.GONE);
        zoneReleaseArea.setVisibility(View.GONE);
        playlistHeader.setVisibility(View.GONE);
        playlistSubHeader.setVisibility(View.GONE);
        updateFromDevice.setVisibility(View.GONE);
        queueHeader.setVisibility(View.GONE);

        updateSourceList();
        getWiredSourceInfo();
        listLeft.setAdapter(sourceAdapter);

        // Coming back to Source while armed pushes a back-to-root marker, but never twice in a
        // row.
        if (!musicIndexStack.isEmpty() && musicIndexStack.peek() != timeToBackRootOfSource && tagClickSource) {
            musicIndexStack.push(timeToBackRootOfSource);
        }

        // The source list allows no drag, swipe or pull-to-refresh.
        mTouchHelperCallback.setDragEnabled(false);
        mTouchHelperCallback.setSwipeEnabled(false);
        swipeRefreshLayout.setEnabled(false);
    }

    private void radioQueueChecked() {
        // Leaving Source for the queue disarms the re-click reset.
        tagClickSource = false;

        if (!PrimareLinkHdApplication.isTablet)
            listRight.setVisibility(View.GONE);
        else {
            txtNoContent.setVisibility(View.GONE);
            showOrHideByMusicListCountOnTablet();
        }

        zoneReleaseArea.setVisibility(View.GONE);
        playlistHeader.setVisibility(View.GONE);
        playlistSubHeader.setVisibility(View.GONE);
        updateFromDevice.setVisibility(View.GONE);
        queueHeader.setVisibility(View.VISIBLE);

        updateQueueList();

        listLeft.setAdapter(queueAdapter);
        listLeft.setVisibility(View.VISIBLE);

        // Drag and swipe act on the queue adapter only while the queue tab is shown.
        mTouchHelperCallback.setDragEnabled(true);
        mTouchHelperCallback.setSwipeEnabled(true);
        mTouchHelperCallback.setAdapter(queueAdapter);

        swipeRefreshLayout.setEnabled(false);
    }
}
