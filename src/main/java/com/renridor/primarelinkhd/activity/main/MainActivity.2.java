package com.renridor.primarelinkhd.activity.main;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.renridor.dlnalib.HsDeviceHandler;
import com.renridor.dlnalib.HsUpnpHandler;
import com.renridor.dlnalib.HsUpnpService;
import com.renridor.dlnalib.dms.IMediaBrowser;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.model.BrowseItem;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.IPlaylist;
import com.renridor.playbacklib.PlaylistImpl;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainer;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainerAdapter;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.activity.main.source.SourceNativeApp;
import com.renridor.primarelinkhd.activity.main.source.SourceNativeAppChild;
import com.renridor.primarelinkhd.activity.main.source.SourceNativeAppContainer;
import com.renridor.primarelinkhd.activity.main.source.SourceNetwork;
import com.renridor.primarelinkhd.activity.main.source.SourceNetworkChild;
import com.renridor.primarelinkhd.activity.main.source.SourceNetworkContainer;
import com.renridor.primarelinkhd.activity.main.source.SourceWired;
import com.renridor.primarelinkhd.activity.main.zone.ZoneAdapter;
import com.renridor.primarelinkhd.data.BrowseViewType;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.Device;
import com.renridor.primarelinkhd.data.DeviceManager;
import com.renridor.primarelinkhd.service.UpnpService;
import com.renridor.primarelinkhd.view.ItemOffsetDecoration;
import com.renridor.primarelinkhd.view.PrimareLoadingDialog;
import com.renridor.primarelinkhd.view.ScrollShowTextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Stack;

import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.container.Container;

public class MainActivity extends BaseActivity implements NetworkResourceDetailFragment.OnFragmentInteractionListener {
    /**
     * Observable only notifies observers after setChanged(), so postNewPublication always calls it
     * first; each call delivers the string to every registered observer.
     */
    public static class ScrollStatus extends Observable {
        public void postNewPublication(String str) {
            // mark that this object has been changed.
            setChanged();

            // now notify all observers and also pass the String in publication
            notifyObservers(str);
        }
    }
    enum BrowseType {
        NONE,
        UPNP,
        USB;
    }
    /**
     * Pushed as the bottom entry of musicIndexStack in initMain, so the stack is never empty at
     * start.
     */
    private static int timeToFinish = -2;
    int playlistToBeCreated = -1;
    int countGetInfo = 1;
    /**
     * Refresh handler
     */
    private final Handler refreshHandler = new Handler();
    /**
     * Refresh runnable
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(false);
            updateZoneAdapter();
        }
    };
    /**
     * upnp handler
     */
    protected HsUpnpHandler upnpHandler;
    /**
     * device handler
     */
    protected HsDeviceHandler deviceHandler;
    /**
     * swipe refresh layout
     */
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * layout for left recycler view
     */
    @BindView(R.id.listLeft)
    RecyclerView listLeft;
    /**
     * layout for right recycler view
     */
    @BindView(R.id.listRight)
    public RecyclerView listRight;

    /**
     * Setting identifiers; FLAG_NONE (-1) sits outside the 1 to 24 range used by the others.
     */
    final int FLAG_NONE = -1;
    final int ADD_MEDIA_SERVER = 1;
    final int SET_BALANCE = 2;
    final int SET_STARTUP_VOLUME = 3;
    final int SET_MAXIMUM_VOLUME = 4;
    final int SET_MUTE_VOLUME = 5;
    final int SET_DIGITAL_OUTPUT = 6;
    final int SET_SHOW_INPUT = 7;
    final int SET_FRONT_PANEL = 8;
    final int AUTO_DIM = 9;
    final int LED_BRIGHTNESS = 10;
    final int STANDBY_SETTINGS = 11;
    final int FACTORY_RESET = 12;
    final int SHOW_METADATA = 13;
    final int BLUETOOTH_SETTING = 14;
    final int SYSTEM_INFO = 15;
    final int AIRPLAY_PASSWORD = 16;
    final int SET_OUTPUT = 17;
    final int AUTO_RESUME = 18;
    final int ADD_MUSIC_SERVICE = 19;
    final int ANALOG_OUTPUT = 20;
    final int RS232 = 21;
    final int ANALOG_DIGITAL_OUTPUT = 22;
    final int SCROLL_TEXT = 23;
    final int SYSTEM_REBOOT = 24;

    @BindView(R.id.imbActionBack)
    ImageButton imbActionBack;
    @BindView(R.id.imbActionSearch)
    ImageButton imbActionSearch;

    @BindView(R.id.imbPlaybackTitle)
    ScrollShowTextView imbPlaybackTitle;
    @BindView(R.id.imbPlaybackSubtitle)
    ScrollShowTextView imbPlaybackSubtitle;
    @BindView(R.id.imbPlaybackArtist)
    ScrollShowTextView imbPlaybackArtist;
    @BindView(R.id.ivAlbumArt)
    ImageView ivAlbumArt;

    @BindView(R.id.imbSearchView)
    LinearLayout imbSearchView;
    /**
     * current tab in top bar
     */
    private int curTopTab = 0;
    private String owerKey = " ";
    private List<Container> folderList = new ArrayList<>();
    /**
     * zone recycler view adapter
     */
    private ZoneAdapter zoneAdapter;
    private IPlaylist mQueueList = new PlaylistImpl();
    private SourceNetworkContainer sourceNetworkContainer;
    private SourceNativeAppContainer sourceNativeAppContainer;
    private SourceWired sourceItemWired;
    private PlayListContainerAdapter playListContainerAdapter;
    private boolean playlistEditing = false;
    private boolean playlistGetting = false;
    private boolean playlistCreating = false;
    private List<IPlayable> playlistItems = new ArrayList<>();
    private List<PlayListContainer> playlistContainers = new ArrayList<>();
    private List<IPlayable> taskPlayList = new ArrayList<>();
    private List<IPlayable> prestorePlayList = new ArrayList<>();
    private StringBuffer playListBuffer = new StringBuffer();
    private int lastPacketNo = 0;
    private int taskIndex = 0;
    protected PrimareLoadingDialog cloudCloneQueueToPlayListDialog = null;
    private boolean shouldSendData = false;
    private BrowseType browseType = BrowseType.NONE;
    private BrowseViewType browseViewType = BrowseViewType.NONE;
    private ItemOffsetDecoration itemOffsetDecoration;
    private List<SourceNetworkChild> networkList = new ArrayList<>();
    private List<SourceNetwork> savedNetworkList = new ArrayList<>();
    private List<SourceNativeApp> musicServiceList = new ArrayList<>();
    private List<SourceNativeApp> dialogList = new ArrayList<>();
    private List<SourceNativeApp> tmpDialogList = new ArrayList<>();
    private List<SourceNativeAppChild> remainMusicServiceList = new ArrayList<>();
    private List<SourceNativeApp> savedMusicServiceList = new ArrayList<>();
    @BindView(R.id.layoutBrowseLoading)
    RelativeLayout layoutBrowseLoading;
    private boolean isAlbumAdapter = false;
    /**
     * UPnP browse worker
     */
    private IMediaBrowser upnpBrowser;
    private Container upnpBrowseContainer;
    private Stack<List<DIDLObject>> upnpBrowseStack = new Stack<>();
    private List<DIDLObject> upnpBrowsePresentData = new ArrayList<>();
    private List<BrowseItem> usbBrowsePresentData = new ArrayList<>();
    private HashMap<String, Integer> resultMap = new HashMap<>();
    private boolean isSettingDetailView = false;
    private boolean isSettingSubDetailView = false;
    private ArrayList<IPlayable> remotePlayablePlaylist = new ArrayList<>();
    private Stack<Integer> musicIndexStack = new Stack<>();
    private String mSourceName = "";
    private boolean tagClickSource = true;
    private boolean voidVolToZero = false;
    private Handler voidVolToZeroHandler = new Handler();
    private ScrollStatus scrollStatus;
    private int countPLAYLIST_STOP = 0;
    /**
     * Starts at Integer.MAX_VALUE, so any real elapsed value compares lower than it.
     */
    private int LASTELAPSED = Integer.MAX_VALUE;
    private boolean hasStartedDeviceListActivity = false;
    private int countPrepare = 0;
    private final Stack<String> stackCountPrepare = new Stack<>();
    StringBuffer stringBufferUploadPlayable = new StringBuffer();

    /**
     * Sets the visible layout for the chosen browse mode. layoutShows is only called on phones;
     * tablets keep both panes.
     */
    private void changeBrowseType(BrowseType type) {
        browseType = type;
        switch (type) {
            case NONE:
                listRight.setVisibility(View.GONE);
                listLeft.setVisibility(View.VISIBLE);
                layoutBrowseLoading.setVisibility(View.GONE);
                folderList.clear();
                txtNoContent.setVisibility(View.VISIBLE);
                if (!PrimareLinkHdApplication.isTablet) {
                    layoutShows(View.VISIBLE, View.GONE);
                }
                imbActionBack.setVisibility(View.GONE);
                // With no container set, onBrowseSuccess drops every late browse reply, because it
                // requires a matching container id.
                upnpBrowseContainer = null;
                txtBrowseTitle.setVisibility(View.GONE);
                imbActionSearch.setVisibility(View.GONE);
                imbSearchView.setVisibility(View.GONE);
                hideAction(true);
                break;
            case UPNP:
                txtNoContent.setVisibility(View.GONE);
                if (!PrimareLinkHdApplication.isTablet) {
                    layoutShows(View.GONE, View.VISIBLE);
                }
                // Entering UPnP mode starts from an empty stack, so the first completed browse
                // counts as the top level and fills folderList.
                upnpBrowseStack.clear();
                upnpBrowsePresentData.clear();
                imbActionBack.setVisibility(View.VISIBLE);
                txtBrowseTitle.setVisibility(View.VISIBLE);
                imbActionSearch.setVisibility(View.VISIBLE);
                break;
            case USB:
                folderList.clear();
                // USB mode shows the loading view at once; UPnP mode shows it only when upnpBrowse
                // is called.
                layoutBrowseLoading.setVisibility(View.VISIBLE);
                txtNoContent.setVisibility(View.GONE);
                if (!PrimareLinkHdApplication.isTablet) {
                    layoutShows(View.GONE, View.VISIBLE);
                }
                imbActionBack.setVisibility(View.VISIBLE);
                sliderBar.setVisibility(View.GONE);
                imbSearchView.setVisibility(View.GONE);
                txtBrowseTitle.setVisibility(View.VISIBLE);
                imbActionSearch.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Does nothing if no browser is set. Otherwise it asks for up to 9999 children starting at
     * offset 0. INVISIBLE keeps the list's layout space while loading.
     */
    private void upnpBrowse(Container container) {
        if (upnpBrowser == null) {
            return;
        }
        layoutBrowseLoading.setVisibility(View.VISIBLE);
        listRight.setVisibility(View.INVISIBLE);
        upnpBrowseContainer = container;
        upnpBrowser.browse(null, container.getId(), null, 0, 9999);
    }

    /**
     * The index is the number of entries already collected, so each request continues where the
     * last page ended.
     */
    private void upnpBrowseNext(String cid, long index) {
        if (upnpBrowser == null) {
            return;
        }
        upnpBrowser.browse(null, cid, null, index, 9999);
    }

    private final IMediaBrowser.IMediaBrowserListener browserListener = new IMediaBrowser.IMediaBrowserListener() {
        @Override
        public void onBrowseSuccess(String deviceId, String cid, String service, DIDLContent didlContent, final long index, boolean hasNext) {
            Log.d("MainActivity", "onBrowseSuccess: " + cid + ", " + service + ", " + didlContent.getCount() + ", " + index + ", " + hasNext);
            // Replies for any container other than the current one are ignored, so a slow reply to
            // an earlier browse cannot overwrite the current data.
            if (upnpBrowseContainer != null && upnpBrowseContainer.getId().equals(cid)) {
                // A reply at offset 0 starts a fresh result; later pages are appended after it.
                if (index == 0) {
                    upnpBrowsePresentData.clear();
                }
                upnpBrowsePresentData.addAll(didlContent.getContainers());
                upnpBrowsePresentData.addAll(didlContent.getItems());
                // Pages are chained until hasNext is false, and only then is the data applied
                // once.
                if (hasNext) {
                    upnpBrowseNext(cid, upnpBrowsePresentData.size());
                } else {
                    // folderList is refilled only at the top level (empty stack), using the
                    // containers of the final reply.
                    if (upnpBrowseStack.isEmpty()) {
                        folderList.clear();
                        folderList.addAll(didlContent.getContainers());
                    }
                    // Posted to the UI thread, so applying the data runs there whichever thread
                    // delivered the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            applyUpnpBrowseData();
                        }
                    });
                }
            }
        }

        @Override
        public void onBrowseFail(String deviceId, String cid, String service, String err, long index) {
            Log.d("MainActivity", "onBrowseFail: " + cid + ", " + service + ", " + index + ", " + err);
        }
    };

    private enum SwipeContent {
        playListContent,
        zoneContent
    }

    private SwipeContent swipeContent = SwipeContent.zoneContent;

    /**
     * UPnP service connection
     */
    protected final ServiceConnection upnpServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder must be an HsUpnpHandler. The source list is refreshed only after both
            // handlers are set.
            upnpHandler = (HsUpnpHandler) iBinder;
            deviceHandler = upnpHandler.getDeviceHandler();

            updateSourceList();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * UPnP device receiver
     */
    protected final BroadcastReceiver upnpUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a null String throws, so the received intent must carry an action.
            switch (intent.getAction()) {
                case "com.renridor.dlnalib.HsUpnpService.ACTION_UPNP_DEVICE_ADD": {
                    String key = intent.getStringExtra("com.renridor.dlnalib.HsUpnpService.BUNDLE_UPNP_DEVICE_KEY");
                    onUpnpMediaServerAdded(key);
                }
                break;
                case "com.renridor.dlnalib.HsUpnpService.ACTION_UPNP_DEVICE_REMOVE": {
                    String key = intent.getStringExtra("com.renridor.dlnalib.HsUpnpService.BUNDLE_UPNP_DEVICE_KEY");
                    onUpnpMediaServerRemoved(key);
                }
                break;
                default:
                    break;
            }
        }
    };

    private float ivAlbumArtClickPositionX = 0;
    private float ivAlbumArtClickPositionY = 0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a selected device, the device list is opened, but initMain still runs, so the
        // code below must cope with a null mDevice.
        if (mDevice == null) {
            showDeviceList();
        }

        initMain();
    }

    private void initMain() {
        initDownloadDialog();
        initCloneQueueToPlayListDialog();
        // The sentinel is pushed before any other use of musicIndexStack.
        musicIndexStack.push(timeToFinish);
        // setContentView must come before ButterKnife.bind; otherwise the bound views are not
        // found.
        setContentView(R.layout.activity_main);

        // bind butter knife
        ButterKnife.bind(this);

        updateTopSource();

        // The service is created on bind if it is not running; the handlers become usable only in
        // onServiceConnected.
        bindService(new Intent(this, UpnpService.class), upnpServiceConnection, Service.BIND_AUTO_CREATE);

        registerReceiver(upnpUpdateReceiver, HsUpnpService.getDeviceUpdateIntentFilter());

        // create recycler view adapter
        itemOffsetDecoration = new ItemOffsetDecoration(this,
                R.dimen.grid_item_offset,
                R.dimen.grid_item_offset);

        // source
        sourceNetworkContainer = new SourceNetworkContainer(getString(R.string.title_network_resource));
        sourceNativeAppContainer = new SourceNativeAppContainer(getString(R.string.title_cast_service));
        sourceItemWired = new SourceWired(mDevice, R.drawable.ic_wire);

        // refresh layout
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Each swipe empties the current list, asks for fresh data, and stops the spinner
            // after 2200 ms.
            switch (swipeContent) {
                case zoneContent:
                    zoneAdapter.setItems(new ArrayList<>());
                    application.mainPresenter.scanDdms();
                    // The pending runnable is removed before posting, so repeated swipes leave
                    // only one timer and the spinner stops 2200 ms after the last swipe.
                    refreshHandler.removeCallbacks(refreshRunnable);
                    refreshHandler.postDelayed(refreshRunnable, 2200);
                    // When the stored volume reads 0 or 99, the output state is requested five
                    // times in a row.
                    if (mDevice != null && (mDevice.node.volume == 0 || mDevice.node.volume == 99)) {
                        for (int i = 0; i < 5; i++) {
                            mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.OUTPUT_GET));
                        }
                    }
                    break;
                case playListContent:
                    playlistContainers.clear();
                    playListContainerAdapter.setData(playlistContainers);
                    playListContainerAdapter.notifyDataSetChanged();
                    getPlaylistContainers();
                    refreshHandler.removeCallbacks(refreshRunnable);
                    refreshHandler.postDelayed(refreshRunnable, 2200);
                    break;
                default:
                    break;
            }
        });

        initSourceAdapter();
        initUpnpBrowseAdapter();
        initUsbBrowserAdapter();
        initQueueAdapter();
        initPlayListAdapter();
        initZoneAdapter();
        initSettingAdapter();
        initSettingFragments();
        initMusicService();
        // CD devices are asked for maximum volume and output state; other devices are asked for
        // maximum volume and wired source. Only the non-CD branch checks node for null.
        for (int i = 0; i < DeviceManager.INSTANCE.devices.size(); i++) {
            Device device = DeviceManager.INSTANCE.devices.get(i);
            if (device != null && device.isCDDevice()) {
                LuciController.sendTunnel(
                        new byte[][]{
                                CommandUtils.getPacket(CommandValue.MAX_VOLUME_GET),
                                CommandUtils.getPacket(CommandValue.OUTPUT_GET)
                        },
                        device.node);
            } else {
                if (device != null) {
                    byte[][] datas = {CommandUtils.getPacket(CommandValue.MAX_VOLUME_GET),
                            CommandUtils.getPacket(CommandValue.WIRED_SOURCE_GET)};
                    if (device.node != null) {
                        LuciController.sendTunnel(datas, device.node);
                    }
                }
            }
            // query the output state of every device at start-up
            if (device != null && device.node != null) {
                device.node.sendTunnel(CommandUtils.getPacket(CommandValue.OUTPUT_GET, (byte) 0));
            }
        }

        // The version request is sent 200 ms after setup, and mDevice and its node are checked
        // again at that moment.
        new Handler().postDelayed(() -> {
            if (mDevice != null && mDevice.node != null) {
                mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.DEVICE_VERSION_GET));
            }
        }, 200);
        initDetailedPlayerSeekBar();
        initLayoutPlayerDetailedGestureDetector();
        scrollStatus = new ScrollStatus();
        // The three playback text views react to each postNewPublication call.
        scrollStatus.addObserver(imbPlaybackTitle);
        scrollStatus.addObserver(imbPlaybackSubtitle);
        scrollStatus.addObserver(imbPlaybackArtist);

        if (!PrimareLinkHdApplication.isTablet && ivAlbumArt != null) {
            // Stores the raw screen position of the touch-down on the album art for later use.
            ivAlbumArt.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ivAlbumArtClickPositionX = motionEvent.getRawX();
                    ivAlbumArtClickPositionY = motionEvent.getRawY();
                }
                // Returning false leaves the event unconsumed, so click and other handling still
                // receive it.
                return false;
            });
        }
    }
}
