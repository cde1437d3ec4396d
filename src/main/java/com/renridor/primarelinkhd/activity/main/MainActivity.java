package com.renridor.primarelinkhd.activity.main;

import android.app.AlertDialog;
import android.content.ServiceConnection;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import com.renridor.dlnalib.HsDeviceHandler;
import com.renridor.dlnalib.HsUpnpHandler;
import com.renridor.dlnalib.dms.IMediaBrowser;
import com.renridor.librecontroller.model.BrowseItem;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.IPlaylist;
import com.renridor.playbacklib.PlayShuffle;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainer;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainerAdapter;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListDetailAdapter;
import com.renridor.primarelinkhd.activity.main.queue.QueueAdapter;
import com.renridor.primarelinkhd.activity.main.settings.SettingAdapter;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.activity.main.settings.SettingPrimaryItem;
import com.renridor.primarelinkhd.activity.main.settings.SettingSecondaryItem;
import com.renridor.primarelinkhd.activity.main.settings.audiosettings.AnalogOutputFragment;
import com.renridor.primarelinkhd.activity.main.settings.audiosettings.AudioOutputFragment;
import com.renridor.primarelinkhd.activity.main.settings.audiosettings.BalanceFragment;
import com.renridor.primarelinkhd.activity.main.settings.audiosettings.DigitalOutputFragment;
import com.renridor.primarelinkhd.activity.main.settings.audiosettings.MaximumVolumeFragment;
import com.renridor.primarelinkhd.activity.main.settings.audiosettings.MuteVolumeFragment;
import com.renridor.primarelinkhd.activity.main.settings.audiosettings.StartupVolumeFragment;
import com.renridor.primarelinkhd.activity.main.settings.generalsettings.AutoDIMFragment;
import com.renridor.primarelinkhd.activity.main.settings.generalsettings.BrightnessFragment;
import com.renridor.primarelinkhd.activity.main.settings.generalsettings.FrontPanelFragment;
import com.renridor.primarelinkhd.activity.main.settings.generalsettings.RS232LinkFragment;
import com.renridor.primarelinkhd.activity.main.settings.generalsettings.ShowInputFragment;
import com.renridor.primarelinkhd.activity.main.settings.generalsettings.StandbySettingsFragment;
import com.renridor.primarelinkhd.activity.main.settings.information.SystemInfoFragment;
import com.renridor.primarelinkhd.activity.main.settings.inputsettings.AutoResumeFragment;
import com.renridor.primarelinkhd.activity.main.settings.inputsettings.InputSettingsFragment;
import com.renridor.primarelinkhd.activity.main.settings.inputsettings.InputSteamingFragment;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.activity.main.settings.streamingsettings.BluetoothSettingsFragment;
import com.renridor.primarelinkhd.activity.main.settings.streamingsettings.ShowMetadataFragment;
import com.renridor.primarelinkhd.activity.main.source.SourceAdapter;
import com.renridor.primarelinkhd.activity.main.source.SourceLocal;
import com.renridor.primarelinkhd.activity.main.source.SourceNativeApp;
import com.renridor.primarelinkhd.activity.main.source.SourceNativeAppChild;
import com.renridor.primarelinkhd.activity.main.source.SourceNativeAppContainer;
import com.renridor.primarelinkhd.activity.main.source.SourceNetwork;
import com.renridor.primarelinkhd.activity.main.source.SourceNetworkChild;
import com.renridor.primarelinkhd.activity.main.source.SourceNetworkContainer;
import com.renridor.primarelinkhd.activity.main.source.SourceWired;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.AlbumTrackAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpAlbumAdapter;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpGridDefaultAdapter;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpListDefaultAdapter;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpListMusicTrackAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.usbbrowse.USBDataListAdapter;
import com.renridor.primarelinkhd.activity.main.zone.ZoneAdapter;
import com.renridor.primarelinkhd.activity.main.zone.ZoneItem;
import com.renridor.primarelinkhd.data.BrowseViewType;
import com.renridor.primarelinkhd.data.GetUIMessage;
import com.renridor.primarelinkhd.helper.SimpleItemTouchHelperCallback;
import com.renridor.primarelinkhd.view.ItemOffsetDecoration;
import com.renridor.primarelinkhd.view.PrimareLoadingDialog;
import com.renridor.primarelinkhd.view.ScrollShowTextView;
import com.renridor.primarelinkhd.view.SliderBar;
import com.renridor.primarelinkhd.view.TouchFeedbackButton;
import com.renridor.primarelinkhd.view.TouchFeedbackImageButton;
import com.renridor.primarelinkhd.view.TouchSeekBar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Stack;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.container.Container;

/**
 * Implements the fragment's interaction listener, so a NetworkResourceDetailFragment can call back
 * into this activity.
 */
public class MainActivity extends BaseActivity implements NetworkResourceDetailFragment.OnFragmentInteractionListener {

    public static class ScrollStatus extends Observable {
        /**
         * Marks the state changed and pushes the given string to every registered observer in one
         * step. Notifying clears the changed flag again, so each publication needs this method,
         * not a bare notifyObservers.
         */
        public void postNewPublication(String string) {
            // Observable only notifies when the changed flag is set. Without this call,
            // notifyObservers does nothing and no observer ever sees the string.
            setChanged();
            notifyObservers(string);
        }
    }

    /**
     * Where the current playback came from. NONE is the starting value held in playSourceType.
     */
    enum PlaySource {
        NONE,
        Queue,
        Playlist,
        DMS,
    }
    /**
     * NONE is a real value, separate from an unassigned null field.
     */
    enum BrowseType {
        NONE,
        UPNP,
        USB
    }

    private static final String TAG = "MainActivity";

    /**
     * Static, so one value is shared by every instance of this activity. It also outlives a
     * recreated activity for as long as the process lives.
     */
    private static boolean isPlaybackActive = false;

    protected HsDeviceHandler deviceHandler;

    private String versionName;

    String referrer = "adjust_campaign=PACKAGE_NAME&adjust_tracker=TRACKER_TOKEN&utm_source=adjust_preinstall";
    String SoundCloud = "com.soundcloud.android";

    private ArrayList<ZoneItem> dataSet;

    // View Pager
    @BindView(R.id.topPlaySourceImageView)
    ImageView topPlaySourceImageView;
    @BindView(R.id.topPlaySourceText)
    TextView topPlaySourceText;

    @BindView(R.id.viewTopTitle)
    TextView viewTopTitle;

    @BindView(R.id.sliderBar)
    SliderBar sliderBar;

    // Header
    @BindView(R.id.radioGroupMenu)
    RadioGroup radioGroupMenu;

    @BindView(R.id.layoutRightBrowse)
    RelativeLayout layoutRightBrowse;

    @BindView(R.id.layoutBrowseLoading)
    RelativeLayout layoutBrowseLoading;

    @BindView(R.id.layoutLeftShow)
    RelativeLayout layoutLeftShow;

    @BindView(R.id.activity_main)
    RelativeLayout relativeLayoutRoot;

    @BindView(R.id.imbActionBrowse)
    ImageButton imbActionBrowse;

    @BindView(R.id.imbActionBack)
    ImageButton imbActionBack;

    @BindView(R.id.imbActionUp)
    ImageButton imbActionUp;

    @BindView(R.id.imbActionView)
    ImageButton imbActionView;

    @BindView(R.id.txtBrowseTitle)
    TextView txtBrowseTitle;

    @BindView(R.id.editSearch)
    EditText editSearch;

    @BindView(R.id.btnSearchDelete)
    ImageView btnSearchDelete;


    @BindView(R.id.imbActionDevice)
    ImageButton imbActionDevice;

    @BindView(R.id.btnCurrentDevice)
    TextView btnCurrentDevice;

    @BindView(R.id.imbActionSearch)
    ImageButton imbActionSearch;

    @BindView(R.id.imbActionPlayerMinimized)
    TouchFeedbackImageButton imbActionPlayerMinimized;

    @BindView(R.id.imbSearchView)
    LinearLayout imbSearchView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    // Refresh
    private final Handler refreshHandler = new Handler();

    /**
     * Ends the pull-to-refresh spinner and then rebuilds the zone list. It touches views, so it
     * must only be posted to refreshHandler and never run from a background thread.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(false);
            updateZoneAdapter();
        }
    };

    @BindView(R.id.txtNoContent)
    TextView txtNoContent;

    @BindView(R.id.listLeft)
    RecyclerView listLeft;

    /**
     * Public but still bound by ButterKnife, so it is null until binding has run.
     */
    @BindView(R.id.listRight)
    public RecyclerView listRight;

    @BindView(R.id.floatLetter)
    TextView floatLetter;

    // Playback Layout
    @BindView(R.id.layoutPlayerDetailed)
    View layoutPlayerDetailed;

    // Controls
    @BindView(R.id.tvSongName)
    TextView tvSongName;

    @BindView(R.id.tvArtistName)
    TextView tvArtistName;

    @BindView(R.id.tvAlbumName)
    TextView tvAlbumName;

    @BindView(R.id.ivAlbumArt)
    ImageView ivAlbumArt;

    @BindView(R.id.seekbarDetailed)
    TouchSeekBar seekbarDetailed;

    @BindView(R.id.imbDetailedPlaybackPlayPause)
    ImageButton imbDetailedPlaybackPlayPause;

    @BindView(R.id.imbPlaybackControl_area)
    LinearLayout playbackControlArea;

    @BindView(R.id.layoutPlaybarControl)
    RelativeLayout playbarControl;

    @BindView(R.id.imbPlaybackSource)
    ImageButton imbPlaybackSource;

    @BindView(R.id.imbPlaybackRepeat)
    ImageButton imbPlaybackRepeat;

    @BindView(R.id.imbPlaybackPrev)
    ImageButton imbPlaybackPrev;

    @BindView(R.id.imbPlaybackPlayPause)
    ImageButton imbPlaybackPlayPause;

    @BindView(R.id.imbPlaybackNext)
    ImageButton imbPlaybackNext;

    @BindView(R.id.imbPlaybackShuffle)
    ImageButton imbPlaybackShuffle;

    @BindView(R.id.imbPlaybackMore)
    ImageButton imbPlaybackMore;

    @BindView(R.id.imbPlaybackMute)
    ImageButton imbPlaybackMute;

    @BindView(R.id.imbPlaybackMuteText)
    TextView imbPlaybackMuteText;

    @BindView(R.id.imbPlaybackArtist)
    ScrollShowTextView imbPlaybackArtist;

    @BindView(R.id.imbPlaybackAlbumArt)
    ImageButton imbPlaybackAlbumArt;

    @BindView(R.id.imbPlaybackSubtitle)
    ScrollShowTextView imbPlaybackSubtitle;

    @BindView(R.id.imbPlaybackTitle)
    ScrollShowTextView imbPlaybackTitle;

    @BindView(R.id.layoutPlaylistLoading)
    RelativeLayout layoutPlaylistLoading;

    @BindView(R.id.seekPlayback)
    TouchSeekBar seekPlayback;

    @BindView(R.id.txtElapse)
    TextView txtElapse;

    @BindView(R.id.imbPlaybackVolume)
    TextView imbPlaybackVolume;

    @BindView(R.id.txtDuration)
    TextView txtDuration;

    @BindView(R.id.imbPlaybackVolumePlus)
    ImageButton btnVolumePlus;

    @BindView(R.id.imbPlaybackVolumeMinus)
    ImageButton btnVolumeMinus;

    // ZoneRelease
    @BindView(R.id.btn_zone_create)
    TouchFeedbackButton createZoneGroupBT;
    @BindView(R.id.btn_zone_release)
    TouchFeedbackButton releaseZoneGroupBT;
    @BindView(R.id.area_zone)
    RelativeLayout zoneReleaseArea;

    // Playlist
    @BindView(R.id.playlist_header)
    LinearLayout playlistHeader;

    @BindView(R.id.create_playlist)
    TextView createPlaylist;

    @BindView(R.id.update_from_device)
    Button updateFromDevice;

    @BindView(R.id.playlist_refresh)
    ImageButton playlistRefresh;

    @BindView(R.id.playlist_name)
    TextView playlistName;

    @BindView(R.id.add_playlist_to_queue)
    Button playlistSubHeader;

    // QueueList
    @BindView(R.id.queue_header)
    LinearLayout queueHeader;

    // Playlist
    @BindView(R.id.playlist_detail_header)
    LinearLayout playlistDetailHeader;

    //spotify
    @BindView(R.id.buttonSpotifyPrev)
    ImageButton buttonSpotifyPrev;

    @BindView(R.id.buttonSpotifyNext)
    ImageButton buttonSpotifyNext;

    // Fragments
    private FragmentManager fragmentManager;

    private AlertDialog.Builder builder;

    private static final int REFRESH_DELAY = 2200;
    private static final int VOLUME_STEP = 1;
    private static final String PLAYLIST_PREPARE_FLAG = "F";
    /**
     * Declared long, not int. The value is 9999.
     */
    private static final long UPNP_BROWSE_MAX_RESULT = 9999;

    /**
     * Tab ids run from 1 to 5 and are all distinct. curTopTab starts at 0, which matches none of
     * them until a tab is chosen.
     */
    private static final int TOP_TAB_SOURCE = 1;
    private static final int TOP_TAB_QUEUE = 2;
    private static final int TOP_TAB_PLAYLIST = 3;
    private static final int TOP_TAB_ZONE = 4;
    private static final int TOP_TAB_SETTINGS = 5;

    /**
     * Static sentinel values. Together with localMusic and the timeTo* values below, they are
     * distinct negatives: -1, -2, -3, -4, -10 and -11. A new one must not reuse any of these.
     */
    private static int FLAG_USB_Page= -4;
    private static int NetMusic= -11;

    // View Tools
    private SettingAdapter settingAdapter;
    private SourceAdapter sourceAdapter;
    private SourceWired sourceItemWired;
    private SourceLocal sourceItemLocal;
    private SourceNativeAppContainer sourceNativeAppContainer;
    private SourceNetworkContainer sourceNetworkContainer;

    private QueueAdapter queueAdapter;
    private PlayListContainerAdapter playListContainerAdapter;
    private PlayListDetailAdapter playListDetailAdapter;
    private ItemOffsetDecoration itemOffsetDecoration;
    private ZoneAdapter zoneAdapter;

    // Settings
    private SettingPrimaryItem sourceSettings;
    private SettingPrimaryItem audioSettings;
    private SettingPrimaryItem inputSettings;

    private SettingSecondaryItem output;
    private SettingSecondaryItem balance;
    private SettingSecondaryItem startupVolume;
    private SettingSecondaryItem maximumVolume;
    private SettingSecondaryItem muteVolume;
    private SettingSecondaryItem digitalOutput;
    private SettingSecondaryItem analogOutput;
    private SettingSecondaryItem analogDigitalOutput;
    private SettingSecondaryItem showInputs;
    private SettingSecondaryItem frontPanel;
    private SettingSecondaryItem autoDIM;
    private SettingSecondaryItem standbySettings;
    private SettingSecondaryItem showMetadata;
    private SettingSecondaryItem autoResume;
    private SettingSecondaryItem rs232Link;

    /**
     * These are blank finals: every constructor path must assign each of them exactly once before
     * it completes, and they can't be reassigned afterwards. Reading one before its assignment is
     * a compile error.
     */
    final int FLAG_NONE;
    final int ADD_MEDIA_SERVER;
    final int SET_BALANCE;
    final int SET_STARTUP_VOLUME;
    final int SET_MAXIMUM_VOLUME;
    final int SET_MUTE_VOLUME;

    final int SET_DIGITAL_OUTPUT;
    final int SET_SHOW_INPUT;
    final int SET_FRONT_PANEL;
    final int AUTO_DIM;
    final int LED_BRIGHTNESS;
    final int STANDBY_SETTINGS;
    final int FACTORY_RESET;
    final int SHOW_METADATA;
    final int BLUETOOTH_SETTING;
    final int SYSTEM_INFO;
    final int AIRPLAY_PASSWORD;
    final int SET_OUTPUT;
    final int AUTO_RESUME;
    final int ADD_MUSIC_SERVICE;
    final int ANALOG_OUTPUT;
    final int RS232;
    final int ANALOG_DIGITAL_OUTPUT;
    final int SCROLL_TEXT;
    final int SYSTEM_REBOOT;

    /**
     * Negative sentinels, kept distinct from each other and from FLAG_USB_Page and NetMusic.
     */
    private static int localMusic = -10;
    private static int timeToBackRootOfSource = -1;
    private static int timeToFinish = -2;
    private static int timeToHidePlayer = -3;


    // UI Tools
    private CountDownTimer mRepeatTimer;
    private CountDownTimer mShuffleTimer;
    private CountDownTimer downDialogCountDownTimer;
    private CountDownTimer updatePlaylistCountDownTimer;

    private GestureDetector mGestureDetector;
    private SimpleItemTouchHelperCallback mTouchHelperCallback;
    private ItemTouchHelper mItemTouchHelper;
    private GetUIMessage getUIMessage;

    /**
     * Static like isPlaybackActive: it is shared by all instances and is not reset when the
     * activity is recreated.
     */
    private static boolean isCheckAll = false;

    // Fragment
    private BalanceFragment balanceFragment;
    private StartupVolumeFragment startupVolumeFragment;
    private MaximumVolumeFragment maximumVolumeFragment;
    private MuteVolumeFragment muteVolumeFragment;
    private DigitalOutputFragment digitalOutputFragment;
    private AnalogOutputFragment analogOutputFragment;
    private AudioOutputFragment audioOutputFragment;
    private ShowInputFragment showInputFragment;
    private FrontPanelFragment frontPanelFragment;
    private AutoDIMFragment autoDIMFragment;
    private BrightnessFragment brightnessFragment;
    private StandbySettingsFragment standbySettingsFragment;
    private ShowMetadataFragment showMetadataFragment;
    private BluetoothSettingsFragment bluetoothSettingsFragment;
    private SystemInfoFragment systemInfoFragment;
    private NetworkResourceDetailFragment networkResourceDetailFragment;
    private AutoResumeFragment autoResumeFragment;
    private InputSettingsFragment inputSettingsFragment;
    private InputSteamingFragment inputSteamingFragment;
    private RS232LinkFragment rs232LinkFragment;

    /**
     * Defaults to 0, which is none of the TOP_TAB_* values, until a tab is selected.
     */
    private int curTopTab;
    private int choice;

    /**
     * Static and shared across instances. It starts false and keeps its last value through
     * activity recreation.
     */
    private static boolean isUSBBrowseStatus;
    /**
     * Static, starts false, and survives activity recreation for the life of the process.
     */
    private static boolean isUSBFirstLevel=false;

    private String owerKey;

    private StringBuffer playListBuffer;
    private PlayListContainer currentContainer;
    private List<PlayListContainer> playlistContainers;
    private PlayListContainer selectCurrentContainerByAddSong;
    private List<IPlayable> playlistItems;
    /**
     * An int field, so it reads 0 before any assignment.
     */
    private int playlistIndex;

    private int currentPacketNo;
    private int lastPacketNo;
    private int taskIndex;

    /**
     * Starts as NORMAL, so the shuffle state is never null.
     */
    private PlayShuffle mPlayShuffle = PlayShuffle.NORMAL;
    /**
     * Starts at NONE, not null, so comparisons against PlaySource values are valid before anything
     * plays.
     */
    private PlaySource playSourceType = PlaySource.NONE;
    private boolean isDeleteByActionMore;

    // Upnp Tools
    protected HsUpnpHandler upnpHandler;
    private Container upnpBrowseContainer;
    protected LuciPlayback playback;
    private IMediaBrowser upnpBrowser;
    /**
     * Blank final, like the int flags above. It must be assigned once during construction and can
     * never be swapped for another listener later.
     */
    private final IMediaBrowser.IMediaBrowserListener browserListener;
    /**
     * Blank final as well. The same connection object stays fixed for the activity's whole life,
     * so anything bound with it is unbound with this same instance.
     */
    protected final ServiceConnection upnpServiceConnection;

    protected IPlayable currentPlayable;
    private boolean playlistEditing;
    private boolean playlistGetting;
    private boolean playlistCreating;
    protected PrimareLoadingDialog cloudCloneQueueToPlayListDialog;
    /**
     * Has no initializer, so it is null rather than BrowseType.NONE until assigned. A check
     * against NONE alone misses that first state.
     */
    private BrowseType browseType;
    private BrowseViewType browseViewType;
    private List<IPlayable> taskPlayList;
    private List<IPlayable> prestorePlayList;
    private List<Container> folderList;
    private List<SourceNetworkChild> networkList;
    private List<SourceNetwork> savedNetworkList;
    private List<SourceNativeApp> musicServiceList;
    private List<SourceNativeApp> dialogList;
    private List<SourceNativeApp> tmpDialogList;
    private List<SourceNativeAppChild> remainMusicServiceList;
    private List<SourceNativeApp> savedMusicServiceList;

    private int bagNo;
    private boolean isAlbumAdapter;
    private boolean shouldSendData;
    /**
     * Null until assigned. Each entry is one list of DIDL objects, and the most recent push is the
     * one returned by peek/pop.
     */
    private Stack<List<DIDLObject>> upnpBrowseStack;
    private List<DIDLObject> upnpBrowsePresentData;
    private List<BrowseItem> usbBrowsePresentData;
    private byte[] jsonData;
    private AlbumTrackAdapterDelegate albumTrackAdapterDelegate;
    private UpnpAlbumAdapter upnpAlbumAdapter;
    private HashMap<String, Integer> resultMap;
    private UpnpListDefaultAdapter upnpListDefaultAdapter;
    private UpnpGridDefaultAdapter upnpGridDefaultAdapter;
    private USBDataListAdapter usbDataListAdapter;
    private IPlaylist mQueueList;
    private UpnpListMusicTrackAdapterDelegate upnpListMusicTrackAdapterDelegate;
    private boolean isSettingDetailView;
    private boolean isSettingSubDetailView;
    private SettingBaseFragment settingDetailFragment;
    private SettingBaseFragment settingSubDetailFragment;
    private ScrollStatus scrollStatus;
    private ArrayList<IPlayable> remotePlayablePlaylist;

    /**
     * Null until assigned. It follows last-in, first-out order like upnpBrowseStack.
     */
    private Stack<Integer> musicIndexStack;
    private String mSourceName;

    /**
     * Null until assigned, so neither SwipeContent value applies at first.
     */
    private SwipeContent swipeContent;

    private enum SwipeContent {
        playListContent,
        zoneContent
    }

    @BindView(R.id.track_wholeinfo_area)
    ViewGroup trackWholeInfoArea;

}
