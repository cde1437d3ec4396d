package com.renridor.primarelinkhd.activity.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.hannesdorfmann.adapterdelegates2.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.renridor.dlnalib.HsDevice;
import com.renridor.dlnalib.HsDeviceHandler;
import com.renridor.dlnalib.HsUpnpHandler;
import com.renridor.dlnalib.HsUpnpService;
import com.renridor.dlnalib.dms.IMediaBrowser;
import com.renridor.dlnalib.dms.MediaBrowser;
import com.renridor.dlnalib.dms.model.DIDLPlayable;
import com.renridor.dlnalib.dms.model.MetadataJsonHelper;
import com.renridor.librecontroller.event.DdmsNodeEvent;
import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.librecontroller.model.BrowseContents;
import com.renridor.librecontroller.model.BrowseItem;
import com.renridor.librecontroller.model.PlaybackMetadata;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.IPlaylist;
import com.renridor.playbacklib.PlayShuffle;
import com.renridor.playbacklib.PlaylistImpl;
import com.renridor.playbacklib.TimeUtil;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.devicelist.DeviceListActivity;
import com.renridor.primarelinkhd.activity.lock.LockActivity;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainer;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainerAdapter;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListDetailAdapter;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListDialogContainerAdapter;
import com.renridor.primarelinkhd.activity.main.queue.QueueAdapter;
import com.renridor.primarelinkhd.activity.main.settings.SettingAdapter;
import com.renridor.primarelinkhd.activity.main.settings.SettingBaseFragment;
import com.renridor.primarelinkhd.activity.main.settings.SettingInputItem;
import com.renridor.primarelinkhd.activity.main.settings.SettingInputItemAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.settings.SettingItem;
import com.renridor.primarelinkhd.activity.main.settings.SettingNASItem;
import com.renridor.primarelinkhd.activity.main.settings.SettingNASItemAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.settings.SettingPrimaryItem;
import com.renridor.primarelinkhd.activity.main.settings.SettingPrimaryItemAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.settings.SettingSecondaryItem;
import com.renridor.primarelinkhd.activity.main.settings.SettingSecondaryItemAdapterDelegate;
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
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.MusicServiceAdapter;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceAdapter;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.activity.main.settings.streamingsettings.BluetoothSettingsFragment;
import com.renridor.primarelinkhd.activity.main.settings.streamingsettings.ShowMetadataFragment;
import com.renridor.primarelinkhd.activity.main.source.SourceAdapter;
import com.renridor.primarelinkhd.activity.main.source.SourceItem;
import com.renridor.primarelinkhd.activity.main.source.SourceLocal;
import com.renridor.primarelinkhd.activity.main.source.SourceLocalAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.source.SourceNativeApp;
import com.renridor.primarelinkhd.activity.main.source.SourceNativeAppAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.source.SourceNativeAppChild;
import com.renridor.primarelinkhd.activity.main.source.SourceNativeAppChildAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.source.SourceNativeAppContainer;
import com.renridor.primarelinkhd.activity.main.source.SourceNativeAppContainerAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.source.SourceNetwork;
import com.renridor.primarelinkhd.activity.main.source.SourceNetworkAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.source.SourceNetworkChild;
import com.renridor.primarelinkhd.activity.main.source.SourceNetworkChildAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.source.SourceNetworkContainer;
import com.renridor.primarelinkhd.activity.main.source.SourceNetworkContainerAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.source.SourceSpotifyConnect;
import com.renridor.primarelinkhd.activity.main.source.SourceSpotifyConnectAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.source.SourceUSBAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.source.SourceUsb;
import com.renridor.primarelinkhd.activity.main.source.SourceWired;
import com.renridor.primarelinkhd.activity.main.source.SourceWiredAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.source.SourceWiredChild;
import com.renridor.primarelinkhd.activity.main.source.SourceWiredChildAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.AlbumHeaderAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.AlbumTrackAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.FolderAdapter;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpAlbumAdapter;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpGridContainerAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpGridDefaultAdapter;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpGridMusicTrackAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpListContainerAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpListDefaultAdapter;
import com.renridor.primarelinkhd.activity.main.upnpbrowse.UpnpListMusicTrackAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.usbbrowse.USBDataListAdapter;
import com.renridor.primarelinkhd.activity.main.zone.DeviceZoneAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.zone.DeviceZoneItem;
import com.renridor.primarelinkhd.activity.main.zone.ZoneAdapter;
import com.renridor.primarelinkhd.activity.main.zone.ZoneItem;
import com.renridor.primarelinkhd.activity.webview.WebviewActivity;
import com.renridor.primarelinkhd.api.ApiMetadataJsonHelper;
import com.renridor.primarelinkhd.api.ApiUtils;
import com.renridor.primarelinkhd.api.ApiWrapper;
import com.renridor.primarelinkhd.api.DIDLPlayableInfo;
import com.renridor.primarelinkhd.api.response.EditPlayListFolderResponse;
import com.renridor.primarelinkhd.api.response.NewPlayListFolderResponse;
import com.renridor.primarelinkhd.api.response.PlayListDetailsResponse;
import com.renridor.primarelinkhd.api.response.PlayListFolderResponse;
import com.renridor.primarelinkhd.api.response.UpdatePlayListDetailsResponse;
import com.renridor.primarelinkhd.data.BrowseViewType;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.Device;
import com.renridor.primarelinkhd.data.DeviceManager;
import com.renridor.primarelinkhd.data.GetUIMessage;
import com.renridor.primarelinkhd.data.InputSource;
import com.renridor.primarelinkhd.data.Utils;
import com.renridor.primarelinkhd.data.XModemUtils;
import com.renridor.primarelinkhd.helper.SimpleItemTouchHelperCallback;
import com.renridor.primarelinkhd.service.UpnpService;
import com.renridor.primarelinkhd.util.ActivityUtils;
import com.renridor.primarelinkhd.util.GenericUtils;
import com.renridor.primarelinkhd.util.HSAPILog;
import com.renridor.primarelinkhd.util.LogUtils;
import com.renridor.primarelinkhd.util.NoDoubleClickUtils;
import com.renridor.primarelinkhd.util.PrimareGlideUrl;
import com.renridor.primarelinkhd.util.SharedPreferencesUtils;
import com.renridor.primarelinkhd.util.ToastUtil;
import com.renridor.primarelinkhd.view.FastScrollLayoutManager;
import com.renridor.primarelinkhd.view.ItemOffsetDecoration;
import com.renridor.primarelinkhd.view.PrimareLoadingDialog;
import com.renridor.primarelinkhd.view.ScrollShowTextView;
import com.renridor.primarelinkhd.view.SliderBar;
import com.renridor.primarelinkhd.view.TouchFeedbackButton;
import com.renridor.primarelinkhd.view.TouchFeedbackImageButton;
import com.renridor.primarelinkhd.view.TouchSeekBar;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Stack;
import okhttp3.ResponseBody;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.container.MusicAlbum;
import org.fourthline.cling.support.model.item.MusicTrack;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the fragment's interaction listener, so a NetworkResourceDetailFragment can call back
 * into this activity.
 *
 * Main screen. Routes source-list clicks to UPnP browsing, USB browsing via LUCI messages, native
 * apps, or wired-input tunnel commands, and hosts the device and playlist dialogs.
 *
 * Main screen holding the playlist panel and the settings list. Playlist edits go to the device
 * over the tunnel for device playlists, or through the cloud helpers when isCloudPlayList is set.
 *
 * Hosts the zone list and the settings screens, opening each setting as a detail fragment beside
 * the left list or as a dialog.
 *
 * Main screen: the left list switches between sources, queue, playlists, zones and settings. On
 * tablets, listRight shows browse content beside it.
 *
 * Main screen's playback controls: next, shuffle, repeat, mute and volume. Shuffle and repeat are
 * kept as one combined PlayShuffle value, which is mirrored into PlaybackManager.
 *
 * Main screen. It reacts to device tunnel messages and node discovery events, and keeps the
 * source, volume, setting, playlist and zone views in step with the selected device.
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
    private int choice;
    /**
     * Static, starts false, and survives activity recreation for the life of the process.
     */
    private static boolean isUSBFirstLevel=false;
    private PlayListContainer currentContainer;
    private PlayListContainer selectCurrentContainerByAddSong;
    /**
     * An int field, so it reads 0 before any assignment.
     */
    private int playlistIndex;

    private int currentPacketNo;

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

    protected IPlayable currentPlayable;

    private int bagNo;
    private byte[] jsonData;
    private AlbumTrackAdapterDelegate albumTrackAdapterDelegate;
    private UpnpAlbumAdapter upnpAlbumAdapter;
    private UpnpListDefaultAdapter upnpListDefaultAdapter;
    private UpnpGridDefaultAdapter upnpGridDefaultAdapter;
    private USBDataListAdapter usbDataListAdapter;
    private UpnpListMusicTrackAdapterDelegate upnpListMusicTrackAdapterDelegate;
    private SettingBaseFragment settingDetailFragment;
    private SettingBaseFragment settingSubDetailFragment;
    private ScrollStatus scrollStatus;

    private enum SwipeContent {
        playListContent,
        zoneContent
    }

    @BindView(R.id.track_wholeinfo_area)
    ViewGroup trackWholeInfoArea;

    int playlistToBeCreated = -1;
    int countGetInfo = 1;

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
    /**
     * current tab in top bar
     */
    private int curTopTab = 0;
    private String owerKey = " ";
    private List<Container> folderList = new ArrayList<>();
    private IPlaylist mQueueList = new PlaylistImpl();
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
    private List<SourceNetworkChild> networkList = new ArrayList<>();
    private List<SourceNetwork> savedNetworkList = new ArrayList<>();
    private List<SourceNativeApp> musicServiceList = new ArrayList<>();
    private List<SourceNativeApp> dialogList = new ArrayList<>();
    private List<SourceNativeApp> tmpDialogList = new ArrayList<>();
    private List<SourceNativeAppChild> remainMusicServiceList = new ArrayList<>();
    private List<SourceNativeApp> savedMusicServiceList = new ArrayList<>();
    private boolean isAlbumAdapter = false;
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
                case Intent.ACTION_SCREEN_OFF:
                    startActivity(new Intent(context, LockActivity.class));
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
        registerReceiver(upnpUpdateReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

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

	/**
	 * Filters the present UPnP and USB listings by a case-insensitive substring match and hands
	 * the results only to the adapters. The present lists stay intact so searchCanceled can
	 * restore them. An empty filter matches every item. Every title and name must be non-null
	 * here.
	 */
	private void searchFor(String filterString) {
		List<DIDLObject> newData = new ArrayList<>();
		for (DIDLObject bi : upnpBrowsePresentData) {
			if (bi.getTitle().toLowerCase()
					.contains(filterString.toLowerCase())) {
				newData.add(bi);
			}
		}
		upnpAlbumAdapter.setItems(newData);
		upnpListDefaultAdapter.setItems(newData);
		upnpGridDefaultAdapter.setItems(newData);

		List<BrowseItem> usbData = new ArrayList<>();
		for (BrowseItem bi : usbBrowsePresentData) {
			if (bi.name.toLowerCase().contains(filterString.toLowerCase())) {
				usbData.add(bi);
			}
		}
		usbDataListAdapter.setData(usbData);

	}

	/**
	 * Puts the unfiltered present lists back into all four adapters.
	 */
	private void searchCanceled() {
		upnpAlbumAdapter.setItems(upnpBrowsePresentData);
		upnpListDefaultAdapter.setItems(upnpBrowsePresentData);
		upnpGridDefaultAdapter.setItems(upnpBrowsePresentData);
		usbDataListAdapter.setData(usbBrowsePresentData);
	}

	/**
	 * Shows the present UPnP listing. A MusicAlbum container gets the album layout with its
	 * container as row 0 and no slider. Any other listing uses the saved list or grid type and
	 * rebuilds the letter index.
	 */
	private void applyUpnpBrowseData() {
		if (upnpBrowseContainer != null
				&& upnpBrowseContainer instanceof MusicAlbum) {
			isAlbumAdapter = true;
			// This changes the present list itself, so the container stays in it until the next
			// clear.
			upnpBrowsePresentData.add(0, upnpBrowseContainer);
			upnpAlbumAdapter.setItems(upnpBrowsePresentData);
			listRight.setLayoutManager(new LinearLayoutManager(this));
			itemOffsetDecoration.setItemOffset(this,
					R.dimen.list_item_offset,
					R.dimen.list_item_offset);
			listRight.setAdapter(upnpAlbumAdapter);
			sliderBar.setVisibility(View.GONE);
		} else {
			// The slider appears only when a parent level is stacked, so it stays hidden at the
			// root.
			if (upnpBrowseStack.size() < 1) {
				sliderBar.setVisibility(View.GONE);
			} else {
				sliderBar.setVisibility(View.VISIBLE);
			}
			upnpListDefaultAdapter.setItems(upnpBrowsePresentData);
			upnpGridDefaultAdapter.setItems(upnpBrowsePresentData);
			switch (browseViewType) {
			case LIST:
				listRight.setLayoutManager(new LinearLayoutManager(this));
				itemOffsetDecoration.setItemOffset(this,
						R.dimen.list_item_offset, R.dimen.list_item_offset);
				listRight.setAdapter(upnpListDefaultAdapter);
				break;
			case GRID_3:
				listRight.setLayoutManager(new GridLayoutManager(this, 3));
				// Grid types are saved with their column count here. The LIST case saves nothing.
				application.preferences.saveBrowseView(browseViewType, 3);
				itemOffsetDecoration.setItemOffset(this,
						R.dimen.grid_item_offset, R.dimen.grid_item_offset);
				listRight.setAdapter(upnpGridDefaultAdapter);
				break;
			case GRID_4:
				listRight.setLayoutManager(new GridLayoutManager(this, 4));
				application.preferences.saveBrowseView(browseViewType, 4);
				itemOffsetDecoration.setItemOffset(this,
						R.dimen.grid_item_offset, R.dimen.grid_item_offset);
				listRight.setAdapter(upnpGridDefaultAdapter);
				break;
			case GRID_5:
				listRight.setLayoutManager(new GridLayoutManager(this, 5));
				application.preferences.saveBrowseView(browseViewType, 5);
				itemOffsetDecoration.setItemOffset(this,
						R.dimen.grid_item_offset, R.dimen.list_item_offset);
				listRight.setAdapter(upnpGridDefaultAdapter);
				break;
			}

			if (!musicIndexStack.empty()) {
				listRight.scrollToPosition(musicIndexStack.peek());
			}
			isAlbumAdapter = false;
			// Index of the first item for each leading title character
			resultMap.clear();
			// Keys are case-sensitive and the first item wins. The position advances only for
			// items with a non-empty title. For example, titles "Abba", "Air", "Beck" give {"A":
			// 0, "B": 2}.
			int position = 0;
			for (DIDLObject bi : upnpBrowsePresentData) {
				if (!TextUtils.isEmpty(bi.getTitle())) {
					String key = bi.getTitle().substring(0, 1);
					if (!resultMap.containsKey(key)) {
						resultMap.put(key, position);
					}
					position++;
				}
			}
		}
		layoutBrowseLoading.setVisibility(View.GONE);
		listRight.setVisibility(View.VISIBLE);
		imbSearchView.setVisibility(View.GONE);
	}

	/**
	 * Handles a browse reply, but only while curTopTab is 1. A UPNP reply only hides the loading
	 * view. A HOME reply resets the browse type unless isUSBFirstLevel is set, and that flag is
	 * consumed by one HOME reply.
	 */
	public void parseJsonAndReflectInUI(String s) {
		try {
			Log.d("MainActivity", "parseJsonAndReflectInUI: oString "
					+ mDevice.node.address + ", " + s);
			if (curTopTab != 1) {
				return;
			}
			JSONObject o = new JSONObject(s);
			JSONObject object = o.optJSONObject("Window CONTENTS");
			BrowseContents browseContents = new BrowseContents(object);
			if (browseContents.browser.equalsIgnoreCase("UPNP")) {
				layoutBrowseLoading.setVisibility(View.GONE);
				return;
			} else if (browseContents.browser.equalsIgnoreCase("HOME")) {
				layoutBrowseLoading.setVisibility(View.GONE);
				if (isUSBFirstLevel) {
					isUSBFirstLevel = false;
				} else {
					changeBrowseType(BrowseType.NONE);
				}
				return;
			}

			Log.d("MainActivity", "parseJsonAndReflectInUI: browseContents "
					+ mDevice.node.address + ", " + browseContents);

			changeBrowseType(BrowseType.USB);

			final LinearLayoutManager layoutManager = new LinearLayoutManager(
					this);

			// Page 1 or lower starts a fresh listing. The data is cleared and a new
			// LinearLayoutManager takes over the old manager's saved state. Later pages only
			// append.
			if (browseContents.pageNo <= 1) {
				usbBrowsePresentData.clear();
				Parcelable state = listRight.getLayoutManager()
						.onSaveInstanceState();
				listRight.setLayoutManager(layoutManager);
				listRight.getLayoutManager().onRestoreInstanceState(state);
			}
			usbBrowsePresentData.addAll(browseContents.itemList);

			// Without metadata the play flags of the items are left as they were.
			PlaybackMetadata metadata = mDevice.node.metadata;
			if (metadata != null) {
				// Only "File" items whose name appears in the playable URL are shown as current.
				// They are marked playing only in the Playing state.
				for (BrowseItem item : usbBrowsePresentData) {
					if ("File".equals(item.type)
							&& metadata.playableUrl.contains(item.name)) {
						item.setIsShow("Y");
						item.setIsPlay(metadata.playState == LuciDefines.PlayState.Playing ? "Y"
								: "N");
					} else {
						item.setIsShow("N");
						item.setIsPlay("N");
					}
				}
			}
			usbDataListAdapter.setData(usbBrowsePresentData);

			if (browseContents.browser.equals("USB")) {
				txtBrowseTitle.setText("USB");
			}

			txtNoContent.setVisibility(View.INVISIBLE);
			imbActionBack.setVisibility(View.VISIBLE);

			if (!PrimareLinkHdApplication.isTablet) {
				layoutShows(View.GONE, View.VISIBLE);
			}
			layoutBrowseLoading.setVisibility(View.GONE);
			listRight.setVisibility(View.VISIBLE);

			itemOffsetDecoration.setItemOffset(this,
					R.dimen.list_item_offset, R.dimen.list_item_offset);

			// The adapter is set only for a fresh listing, so appended pages keep the scroll
			// position.
			if (browseContents.pageNo <= 1) {
				listRight.setAdapter(usbDataListAdapter);
			}

			listRight
					.addOnScrollListener(new RecyclerView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(RecyclerView recyclerView,
								int newState) {
							super.onScrollStateChanged(recyclerView, newState);
							int lastVisibleItemPosition = layoutManager
									.findLastVisibleItemPosition();
							// Request the next page once the last loaded item is visible
							if (lastVisibleItemPosition + 1 == usbDataListAdapter
									.getItemCount()
									&& browseContents.totalItems > usbDataListAdapter
											.getItemCount()) {
								Log.d("MainActivity",
										"parseJsonAndReflectInUI:onScrollStateChanged:lastVisibleItemPosition "
												+ lastVisibleItemPosition);
								Log.d("MainActivity",
										"parseJsonAndReflectInUI:onScrollStateChanged:usbDataListAdapter.getItemCount() "
												+ usbDataListAdapter
														.getItemCount());
								Log.d("MainActivity",
										"parseJsonAndReflectInUI:onScrollStateChanged:browseContents.totalItems "
												+ browseContents.totalItems);
								// Uses the same type and code values as the BACK message in
								// onBackEvent.
								LuciMessage message = new LuciMessage(
										"SCROLLDOWN",
										(short) 41,
										(byte) 2);
								LuciController.send(message, mDevice.node);
							}
						}
					});

			// Pushes the USB marker only once, so the next back press sends BACK to the device
			// instead of leaving the page.
			if (!musicIndexStack.contains(FLAG_USB_Page)
					&& musicIndexStack.peek() != FLAG_USB_Page)
				musicIndexStack.push(FLAG_USB_Page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when the type is unchanged. Otherwise it switches the layout and adapter and
	 * saves the new type.
	 */
	private void changeBrowseViewType(BrowseViewType browseViewType) {
		if (this.browseViewType.equals(browseViewType))
			return;
		this.browseViewType = browseViewType;
		switch (this.browseViewType) {
		case LIST:
			listRight.setLayoutManager(new LinearLayoutManager(this));
			itemOffsetDecoration.setItemOffset(this,
					R.dimen.list_item_offset, R.dimen.list_item_offset);
			listRight.setAdapter(upnpListDefaultAdapter);
			application.preferences.saveBrowseView(BrowseViewType.LIST);
			break;
		case GRID_3:
			listRight.setLayoutManager(new GridLayoutManager(this, 3));
			application.preferences.saveBrowseView(BrowseViewType.GRID_3, 3);
			itemOffsetDecoration.setItemOffset(this,
					R.dimen.grid_item_offset, R.dimen.grid_item_offset);
			listRight.setAdapter(upnpGridDefaultAdapter);
			break;
		case GRID_4:
			listRight.setLayoutManager(new GridLayoutManager(this, 4));
			application.preferences.saveBrowseView(BrowseViewType.GRID_4, 4);
			itemOffsetDecoration.setItemOffset(this,
					R.dimen.grid_item_offset, R.dimen.grid_item_offset);
			listRight.setAdapter(upnpGridDefaultAdapter);
			break;
		case GRID_5:
			listRight.setLayoutManager(new GridLayoutManager(this, 5));
			application.preferences.saveBrowseView(BrowseViewType.GRID_5, 5);
			itemOffsetDecoration.setItemOffset(this,
					R.dimen.grid_item_offset, R.dimen.list_item_offset);
			listRight.setAdapter(upnpGridDefaultAdapter);
			break;
		}
	}

	private void onUpnpMediaServerAdded(String mediaServerUDN) {
		updateSourceList();

	}

	private void onUpnpMediaServerRemoved(String mediaServerUDN) {
		updateSourceList();
	}

	@OnClick(R.id.imbActionBack)
	void onBrowseBackClick() {
		onBackEvent();
	}

	/**
	 * Order matters. Closing the detailed player does not consume the press, but closing the
	 * search view does. After that the top of musicIndexStack decides: timeToFinish ends the
	 * activity, FLAG_USB_Page sends BACK to the device, localMusic, NetMusic or a position goes up
	 * one UPnP level, and any other value is only popped. An empty stack does nothing.
	 */
	private void onBackEvent() {
		if (layoutPlayerDetailed != null
				&& layoutPlayerDetailed.getVisibility() == View.VISIBLE) {
			layoutPlayerDetailed.setVisibility(View.GONE);
		}
		if (imbSearchView != null && imbSearchView.getVisibility() == View.VISIBLE) {
			imbSearchView.setVisibility(View.GONE);
			return;
		}
		if (!musicIndexStack.empty()) {
			// The Integer is unboxed, so these comparisons are by value.
			if (timeToFinish == musicIndexStack.peek()) {
				finish();
			} else if (FLAG_USB_Page == musicIndexStack.peek()) {
				LuciMessage message = new LuciMessage(
						"BACK",
						(short) 41,
						(byte) 2);
				LuciController.send(message, PlaybackManager.INSTANCE.getSelectedNode());
				musicIndexStack.pop();
				return;
			}else if(localMusic == musicIndexStack.peek() || NetMusic == musicIndexStack.peek() || musicIndexStack.peek() >=0){
				onUpnpBrowseBack();
			}else{
				musicIndexStack.pop();
			}
		}
	}

	/**
	 * With no stacked level the browse view closes. Otherwise the parent listing is restored. Both
	 * paths pop one entry from musicIndexStack.
	 */
	private void onUpnpBrowseBack() {
		if (upnpBrowseStack.isEmpty()) {
			upnpBrowsePresentData.clear();

			changeBrowseType(BrowseType.NONE);
			musicIndexStack.pop();
		} else {
			upnpBrowsePresentData.clear();
			upnpBrowsePresentData.addAll(upnpBrowseStack.pop());
			musicIndexStack.pop();
			// Cleared so the restored level is not shown as an album and no container is inserted
			// at row 0 again.
			upnpBrowseContainer = null;
			applyUpnpBrowseData();
		}
	}

	@OnClick(R.id.bottomActionIr)
	void showDeviceList() {
		startActivity(new Intent(this, DeviceListActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
	}

	@OnClick(R.id.imbActionDevice)
	void onActionDeviceClick() {
		showDeviceList();
	}

	/**
	 * Opens a popup of folderList. Choosing a folder titles the view after it and browses it.
	 */
	@OnClick(R.id.imbActionBrowse)
	void showBrowseMenu() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);

		View layout = layoutInflater.inflate(
				R.layout.pop_folder_list, null);

		PopupWindow popupWindow = new PopupWindow(layout,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.showAtLocation(imbActionBrowse, Gravity.RIGHT | Gravity.TOP,
				80, imbActionBrowse.getBottom() * 2);

		RecyclerView recyclerView = layout.findViewById(R.id.folder_list);
		FolderAdapter adapter = new FolderAdapter(new FolderAdapter.FolderAdapterListener() {
			@Override
			public void onFolderItemClick(Container folder) {
				txtBrowseTitle.setText(folder.getTitle());
				// The present listing is saved only when no level is stacked yet.
				if (upnpBrowseStack.isEmpty())
					upnpBrowseStack.push(new ArrayList<>(upnpBrowsePresentData));
				upnpBrowse(folder);
				popupWindow.dismiss();
			}
		});
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		adapter.setData(folderList);
	}

	/**
	 * Cycles LIST, GRID_3, GRID_4, GRID_5 and back to LIST.
	 */
	@OnClick(R.id.imbBrowseViewChanged)
	void onBrowseViewChanged() {
		switch (browseViewType) {
		case LIST:
			changeBrowseViewType(BrowseViewType.GRID_3);
			break;
		case GRID_3:
			changeBrowseViewType(BrowseViewType.GRID_4);
			break;
		case GRID_4:
			changeBrowseViewType(BrowseViewType.GRID_5);
			break;
		case GRID_5:
			changeBrowseViewType(BrowseViewType.LIST);
			break;
		}
	}

	/**
	 * Toggles the search bar. Closing it also clears the text and restores the full listings.
	 */
	@OnClick(R.id.imbActionSearch)
	void onBrowseSearchClick() {
		if (imbSearchView.getVisibility() == View.VISIBLE) {
			editSearch.setText("");
			searchCanceled();
			imbSearchView.setVisibility(View.GONE);
		} else {
			imbSearchView.setVisibility(View.VISIBLE);
			editSearch.requestFocus();
		}
	}

	@OnClick(R.id.imbSearchDelete)
	void onSearchDeleteClick() {
		editSearch.setText("");
		searchCanceled();
	}

	/**
	 * Progress dialog with a range of 0 to 100 that the user cannot dismiss.
	 */
	private void initDownloadDialog() {
		downloadDialog = new ProgressDialog(this);
		downloadDialog.setProgress(0);
		downloadDialog.setCancelable(false);
		downloadDialog.setTitle(getResources().getText(
				R.string.device_update_tip));
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setMax(100);
	}

	/**
	 * Only one of the two dialogs is created, chosen by isCloudPlayList at call time. The other
	 * field is left as it was.
	 */
	private void initCloneQueueToPlayListDialog() {
		if (PrimareLinkHdApplication.isCloudPlayList) {
			cloudCloneQueueToPlayListDialog = new PrimareLoadingDialog(this);
			cloudCloneQueueToPlayListDialog.setCancelable(false);
			cloudCloneQueueToPlayListDialog
					.setLoadingTitle(getText(R.string.clone_queue_to_playlist)
							.toString());
		} else {
			cloneQueueToPlayListDialog = new ProgressDialog(this);

			cloneQueueToPlayListDialog.setProgress(0);
			cloneQueueToPlayListDialog.setCancelable(false);
			cloneQueueToPlayListDialog
					.setTitle(getResources().getText(
							R.string.clone_queue_to_playlist));
			cloneQueueToPlayListDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			cloneQueueToPlayListDialog.setMax(100);
		}
	}

	/**
	 * Without progress, dragging is disabled, the thumb is fully transparent and offset by 10000,
	 * and the track is drawn at alpha 128 of 255. Either bar may be absent, hence the null checks.
	 * The detailed bar is always made visible.
	 */
	private void setSeekBarStyle(boolean hasProgress) {
		if (seekPlayback != null) {
			seekPlayback.setDragAble(hasProgress);
			if (hasProgress) {
				seekPlayback.getThumb().setAlpha(255);
				seekPlayback.setThumbOffset(0);
				seekPlayback.getProgressDrawable().setAlpha(255);
			} else {
				seekPlayback.getThumb().setAlpha(0);
				seekPlayback.setThumbOffset(10000);
				seekPlayback.getProgressDrawable().setAlpha(128);
			}
		}
		if (seekbarDetailed != null) {
			seekbarDetailed.setVisibility(View.VISIBLE);
			seekbarDetailed.setDragAble(hasProgress);
			if (hasProgress) {
				seekbarDetailed.getThumb().setAlpha(255);
				seekbarDetailed.setThumbOffset(0);
				seekbarDetailed.getProgressDrawable().setAlpha(255);
			} else {
				seekbarDetailed.getThumb().setAlpha(0);
				seekbarDetailed.setThumbOffset(10000);
				seekbarDetailed.getProgressDrawable().setAlpha(128);
			}
		}
	}

    private static boolean isUSBBrowseStatus = false;

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("MainActivity","onNewIntent");
        super.onNewIntent(intent);
        // A new intent re-reads the current device. With none selected, the device list is shown.
        mDevice = DeviceManager.INSTANCE.getCurrentDevice();
        if(mDevice==null){
            showDeviceList();
        }
    }

    private void initLayoutPlayerDetailedGestureDetector() {
        if (layoutPlayerDetailed != null) {
            mGestureDetector = new GestureDetector(this, new MyOnGestureListener());
            layoutPlayerDetailed.setOnTouchListener((v, event) -> {
                Log.i(getClass().getName(), "onTouch-----" + getActionName(event.getAction()));
                mGestureDetector.onTouchEvent(event);
                // This is checked only on ACTION_UP and only on non-tablet layouts. On tablets a
                // release near the press point does not open the track info.
                if (!PrimareLinkHdApplication.isTablet && event.getAction() == MotionEvent.ACTION_UP) {
                    float offsetX = event.getRawX() - ivAlbumArtClickPositionX;
                    float offsetY = event.getRawY() - ivAlbumArtClickPositionY;
                    // The tap threshold is the window width divided by 108 and never less than 10
                    // px. A 1080 px wide window gives 10 px and a 1440 px one gives about 13.3 px.
                    // The release must land within that distance of the press point on both axes.
                    float rate = getWindow().getDecorView().getWidth() / 108f;
                    rate = rate < 10 ? 10 : rate;
                    if (offsetX <= rate && offsetX >= -rate && offsetY <= rate && offsetY >= -rate) {
                        //点击歌曲详情
                        showTrackInfo(ivAlbumArt);
                    }
                }
                // Returning true consumes every touch on the detailed player view, so its child
                // views get no touch events through this listener.
                return true;
            });
        }
    }

    /**
     * This builds three adapters: a list and a grid for browsing containers and tracks, and an
     * album view with a header row followed by tracks.
     */
    private void initUpnpBrowseAdapter() {
        AdapterDelegatesManager<List<DIDLObject>> listDelegatesManager = new AdapterDelegatesManager<>();
        listDelegatesManager.addDelegate(new UpnpListContainerAdapterDelegate(this, (item, position) -> {
            // "0" is the ContentDirectory root, so the title changes only when entering a
            // top-level container.
            if (item.getParentID().equals("0")) {
                txtBrowseTitle.setText(item.getTitle());
            }
            // A copy is pushed because the next line clears the present list. Pushing the same
            // reference would leave an empty entry on the stack.
            upnpBrowseStack.push(new ArrayList<>(upnpBrowsePresentData));
            upnpBrowsePresentData.clear();
            upnpBrowse(item);
            RecyclerView.LayoutManager layoutManager = listRight.getLayoutManager();
            // GridLayoutManager is checked first because it extends LinearLayoutManager. With any
            // other layout manager no scroll position is pushed.
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager layoutTmp = (GridLayoutManager) layoutManager;
                musicIndexStack.push(layoutTmp.findFirstVisibleItemPosition());
            } else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager layoutTmp = (LinearLayoutManager) layoutManager;
                musicIndexStack.push(layoutTmp.findFirstVisibleItemPosition());
            }
        }));
        listDelegatesManager.addDelegate(upnpListMusicTrackAdapterDelegate = new UpnpListMusicTrackAdapterDelegate(this, new UpnpListMusicTrackAdapterDelegate.ActionListener() {

            @Override
            public void onClick(int position) {
                if (mDevice != null) {
                    // The tracks and their positions are read from the grid adapter's items, so
                    // they must line up with the rows of this list adapter.
                    List<DIDLObject> items = upnpGridDefaultAdapter.getItems();

                    if(!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()){
                        showRenderNotReadyDialog();
                        return;
                    }

                    List<IPlayable> iPlayItemList = new ArrayList<>();
                    // This converts a position in the mixed list into an index among tracks only.
                    // Each non-track above the tapped row lowers it by one. For example, in
                    // [container, container, track, track], tapping position 3 gives selectIndex
                    // 1.
                    int selectIndex = position;
                    for (int i = 0; i < items.size(); i++) {
                        DIDLObject objectTmp = items.get(i);
                        if (objectTmp instanceof MusicTrack) {
                            iPlayItemList.add(new DIDLPlayable(owerKey, (MusicTrack) objectTmp));
                        } else if (i < position) {
                            selectIndex--;
                        }

                    }
                    PlaybackManager.INSTANCE.playContent(iPlayItemList, selectIndex, mDevice.node.isPlaying());
                    playSourceType=PlaySource.DMS;
                    upnpListDefaultAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onActionMore(MusicTrack track, View view) {
                onMusicTrackMore(track, view);
            }

        }));
        upnpListDefaultAdapter = new UpnpListDefaultAdapter(listDelegatesManager);

        AdapterDelegatesManager<List<DIDLObject>> upnpBrowseAdapterDelegatesManager = new AdapterDelegatesManager<>();
        UpnpGridContainerAdapterDelegate upnpGridContainerAdapterDelegate;
        upnpBrowseAdapterDelegatesManager.addDelegate(upnpGridContainerAdapterDelegate = new UpnpGridContainerAdapterDelegate(this, (item, position) -> {
            // This does the same as the list container click, so the grid and list views share the
            // same back stacks.
            if (item.getParentID().equals("0")) {
                txtBrowseTitle.setText(item.getTitle());
            }
            upnpBrowseStack.push(new ArrayList<>(upnpBrowsePresentData));
            upnpBrowsePresentData.clear();
            upnpBrowse(item);
            RecyclerView.LayoutManager layoutManager = listRight.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager layoutTmp = (GridLayoutManager) layoutManager;
                musicIndexStack.push(layoutTmp.findFirstVisibleItemPosition());
            } else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager layoutTmp = (LinearLayoutManager) layoutManager;
                musicIndexStack.push(layoutTmp.findFirstVisibleItemPosition());
            }
        }));
        // Both objects passed back are registered with scrollStatus, so they follow its scroll
        // changes.
        upnpGridContainerAdapterDelegate.setScrollStatusObserver((o, arg) -> {
            scrollStatus.addObserver(o);
            scrollStatus.addObserver(arg);
        });

        UpnpGridMusicTrackAdapterDelegate upnpGridMusicTrackAdapterDelegate;
        upnpBrowseAdapterDelegatesManager.addDelegate(upnpGridMusicTrackAdapterDelegate = new UpnpGridMusicTrackAdapterDelegate(this, new UpnpGridMusicTrackAdapterDelegate.ActionListener() {

            @Override
            public void onClick(int position) {
                if (mDevice != null) {
                    List<DIDLObject> items = upnpGridDefaultAdapter.getItems();
                    if(!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()){
                        showRenderNotReadyDialog();
                        return;
                    }

                    List<IPlayable> iPlayItemList = new ArrayList<>();
                    int selectIndex = position;
                    for (int i = 0; i < items.size(); i++) {
                        DIDLObject objectTmp = items.get(i);
                        if (objectTmp instanceof MusicTrack) {
                            iPlayItemList.add(new DIDLPlayable(owerKey, (MusicTrack) objectTmp));
                        } else if (i < position) {
                            selectIndex--;
                        }
                    }
                    PlaybackManager.INSTANCE.playContent(iPlayItemList, selectIndex, mDevice.node.isPlaying());
                    playSourceType=PlaySource.DMS;
                    // Here a scroll position is pushed on a track tap as well, not only when
                    // entering a container.
                    RecyclerView.LayoutManager layoutManager = listRight.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager layoutTmp = (GridLayoutManager) layoutManager;
                        musicIndexStack.push(layoutTmp.findFirstVisibleItemPosition());
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutTmp = (LinearLayoutManager) layoutManager;
                        musicIndexStack.push(layoutTmp.findFirstVisibleItemPosition());
                    }
                }
            }

            @Override
            public void onActionMore(MusicTrack track, View view) {
                onMusicTrackMore(track, view);
            }
        }));
        upnpGridMusicTrackAdapterDelegate.setScrollStatusObserver((o, arg) -> {
            scrollStatus.addObserver(o);
            scrollStatus.addObserver(arg);
        });
        upnpGridDefaultAdapter = new UpnpGridDefaultAdapter(upnpBrowseAdapterDelegatesManager);

        AdapterDelegatesManager<List<DIDLObject>> upnpAlbumAdapterDelegatesManager = new AdapterDelegatesManager<>();
        upnpAlbumAdapterDelegatesManager.addDelegate(new AlbumHeaderAdapterDelegate(this, new AlbumHeaderAdapterDelegate.ActionListener() {
            @Override
            public void onClick(MusicAlbum album) {
                if (mDevice != null) {
                    List<DIDLObject> items = upnpAlbumAdapter.getItems();
                    if(!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()){
                        showRenderNotReadyDialog();
                        return;
                    }

                    List<IPlayable> iPlayItemList = new ArrayList<>();
                    // The album list starts with its header row. Starting at 1 and dropping one
                    // for a non-track at index 0 gives 0, so playback begins at the first track.
                    int selectIndex = 1;
                    for (int i = 0; i < items.size(); i++) {
                        DIDLObject objectTmp = items.get(i);
                        if (objectTmp instanceof MusicTrack) {
                            iPlayItemList.add(new DIDLPlayable(owerKey, (MusicTrack) objectTmp));
                        } else if (i < selectIndex) {
                            selectIndex--;
                        }
                    }
                    PlaybackManager.INSTANCE.playContent(iPlayItemList, selectIndex, mDevice.node.isPlaying());
                    playSourceType=PlaySource.DMS;
                }
            }

            @Override
            public void onActionMore(View view) {
                List<DIDLObject> items = upnpAlbumAdapter.getItems();
                onMusicAlbumMore(items, view);
            }

            @Override
            public String getAlbumDuration() {

                long duration = 0;
                // The total comes from the current browse data, not the adapter items. Tracks with
                // no duration string are skipped rather than counted as zero.
                for (DIDLObject objectTmp : upnpBrowsePresentData) {
                    if (objectTmp instanceof MusicTrack) {
                        String text = objectTmp.getFirstResource().getDuration();
                        if (text == null) {
                            continue;
                        }
                        duration += TimeUtil.fromTimeString(text);
                    }
                }

                return TimeUtil.toShortTimeString(duration, ":");
            }

            @Override
            public int getAlbumTrackCount() {
                // One row is the album header, so it is left out of the track count.
                return upnpAlbumAdapter.getItemCount() - 1;
            }
        }));
        upnpAlbumAdapterDelegatesManager.addDelegate(albumTrackAdapterDelegate = new AlbumTrackAdapterDelegate(this, new AlbumTrackAdapterDelegate.ActionListener() {
            @Override
            public void onClick(int position) {
                if (mDevice != null) {
                    List<DIDLObject> items = upnpAlbumAdapter.getItems();
                    if(!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()){
                        showRenderNotReadyDialog();
                        return;
                    }

                    List<IPlayable> iPlayItemList = new ArrayList<>();
                    int selectIndex = position;
                    for (int i = 0; i < items.size(); i++) {
                        DIDLObject objectTmp = items.get(i);
                        if (objectTmp instanceof MusicTrack) {
                            iPlayItemList.add(new DIDLPlayable(owerKey, (MusicTrack) objectTmp));
                        } else if (i < position) {
                            selectIndex--;
                        }

                    }
                    // Any exception from starting playback is only logged. The source is still set
                    // to DMS and the list refreshed afterwards.
                    try {
                        PlaybackManager.INSTANCE.playContent(iPlayItemList, selectIndex, mDevice.node.isPlaying());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playSourceType=PlaySource.DMS;
                    upnpAlbumAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onActionMore(MusicTrack track, View view) {
                onMusicTrackMore(track, view);
            }

        }));
        // Rows that no other delegate claims get an empty TextView holder, so the album adapter
        // still has a view for them. The fallback itself never claims a row.
        upnpAlbumAdapterDelegatesManager.setFallbackDelegate(new AdapterDelegate<List<DIDLObject>>() {
            @Override
            public boolean isForViewType(@NonNull List<DIDLObject> items, int position) {
                return false;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
                return new RecyclerView.ViewHolder(new TextView(getApplication())) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull List<DIDLObject> items, int position, @NonNull RecyclerView.ViewHolder holder) {
            }
        });
        upnpAlbumAdapter = new UpnpAlbumAdapter(upnpAlbumAdapterDelegatesManager);


    }

    private boolean isGoogleCast() {
        // The null checks come first so that metadata.playSource is read only when a device and
        // its metadata exist.
        return mDevice != null
                && mDevice.node.metadata != null
                && isPlaybackActive
                && mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast);
    }

    private void initUsbBrowserAdapter() {
        usbDataListAdapter = new USBDataListAdapter(this, item -> {
            // For folders the loading view replaces the list until new data arrives. For items the
            // playback "more" button is hidden instead.
            if(item.type.contains("Folder")){
                layoutBrowseLoading.setVisibility(View.VISIBLE);
                listRight.setVisibility(View.INVISIBLE);
            }else{
                imbPlaybackMore.setVisibility(View.INVISIBLE);
            }
            // While the speaker is casting, nothing is sent to it and only a toast is shown.
            if (isGoogleCast()) {
                ToastUtil.INSTANCE.show(this, R.string.toast_speaker_casting);
            } else {
                if (!isUSBBrowseStatus) {
                    //进入pf_player usb订阅状态时前面需要加上一个back
                    LuciController.send(new LuciMessage("BACK", (short) 41, (byte) 2), PlaybackManager.INSTANCE.getSelectedNode());
                }
                // SELECTITEM always follows the optional BACK, so the order of the two sends
                // matters.
                LuciController.send(new LuciMessage("SELECTITEM:" + item.id, (short) 41, (byte) 2), PlaybackManager.INSTANCE.getSelectedNode());
                // The USB marker is pushed at most once in a row and never onto an empty stack. A
                // caller popping the stack can use it to tell a USB page from a stored scroll
                // position.
                if ((!musicIndexStack.isEmpty()) && (musicIndexStack.peek() != FLAG_USB_Page)) {
                    musicIndexStack.push(FLAG_USB_Page);
                }
            }
        });
    }

    String referrer = "adjust_campaign=PACKAGE_NAME&adjust_tracker=ndjczk&utm_source=adjust_preinstall";

    private void initSourceAdapter() {
        AdapterDelegatesManager delegatesManager = new AdapterDelegatesManager<>();
        delegatesManager.addDelegate(new SourceLocalAdapterDelegate(source -> {
            // All browsing entry points are blocked while the speaker is casting; only a toast is
            // shown.
            if (isGoogleCast()) {
                ToastUtil.INSTANCE.show(MainActivity.this, R.string.toast_speaker_casting);
                return;
            }
            if (source.browser == null) {
                ToastUtil.INSTANCE.show(MainActivity.this, R.string.toast_local_content_not_ready);
                return;
            }

            txtBrowseTitle.setText(source.title);
            // Detaches the listener from the previous browser so its results no longer reach this
            // activity. The new listener is attached before upnpBrowse, so replies to the first
            // browse are delivered.
            if (upnpBrowser != null)
                upnpBrowser.setListener(null);
            upnpBrowser = source.browser;
            upnpBrowser.setListener(browserListener);
            // Browsing starts from container id "0", the root object id in UPnP ContentDirectory.
            Container rootContainer = new Container();
            rootContainer.setId("0");
            upnpBrowse(rootContainer);
            owerKey = source.title;
            // Pushes the local-music marker (-10), which differs from the network marker (-11)
            // pushed for a top-level network source.
            musicIndexStack.push(localMusic);
            changeBrowseType(BrowseType.UPNP);
            hideAction(true);
        }));

        delegatesManager.addDelegate(new SourceUSBAdapterDelegate(source -> {
            if (isGoogleCast()) {
                ToastUtil.INSTANCE.show(MainActivity.this, R.string.toast_speaker_casting);
                return;
            }

            txtBrowseTitle.setText(source.title);
            owerKey = source.title;
            isUSBFirstLevel = true;
            // GETUI:HOME is sent first and SELECTITEM:3 second, both to the master node of the
            // current playback scene. Keep this order when changing either message.
            LuciMessage lm = new LuciMessage("GETUI:HOME", (short) 41, (byte) 2);
            // Requires PlaybackManager.INSTANCE.currentPlayback to be non-null. Otherwise this
            // throws before either message is sent.
            DdmsNode d = PlaybackManager.INSTANCE.currentPlayback.ddmsScene().master;
            LuciController.send(lm, d);
            lm = new LuciMessage("SELECTITEM:3", (short) 41, (byte) 2);
            LuciController.send(lm, d);
            changeBrowseType(BrowseType.USB);
            hideAction(true);
        }));

        delegatesManager.addDelegate(new SourceNetworkAdapterDelegate(source -> {
            if (isGoogleCast()) {
                ToastUtil.INSTANCE.show(MainActivity.this, R.string.toast_speaker_casting);
                return;
            }

            txtBrowseTitle.setText(source.title);
            if (upnpBrowser != null)
                upnpBrowser.setListener(null);
            upnpBrowser = source.browser;
            upnpBrowser.setListener(browserListener);
            Container rootContainer = new Container();
            rootContainer.setId("0");
            upnpBrowse(rootContainer);
            owerKey = source.browser.getDevice().getKey();
            // Pushes the network marker (-11). The child network source below pushes nothing, so
            // it leaves the stack unchanged.
            musicIndexStack.push(NetMusic);
            changeBrowseType(BrowseType.UPNP);
            hideAction(false);
        }));

        delegatesManager.addDelegate(new SourceNetworkContainerAdapterDelegate(item -> sourceAdapter.onExpandAction(item)));

        delegatesManager.addDelegate(new SourceNetworkChildAdapterDelegate(source -> {

            if (isGoogleCast()) {
                ToastUtil.INSTANCE.show(MainActivity.this, R.string.toast_speaker_casting);
                return;
            }
            txtBrowseTitle.setText(source.title);
            if (upnpBrowser != null)
                upnpBrowser.setListener(null);
            upnpBrowser = source.browser;
            upnpBrowser.setListener(browserListener);
            Container rootContainer = new Container();
            rootContainer.setId("0");
            // Unlike the top-level network source, this path neither pushes onto musicIndexStack
            // nor calls hideAction. The action buttons keep whatever visibility they had.
            upnpBrowse(rootContainer);
            owerKey = source.browser.getDevice().getKey();
            changeBrowseType(BrowseType.UPNP);
        }));

        delegatesManager.addDelegate(new SourceNativeAppAdapterDelegate(source -> {
            // This value is a web address, not a package, so it opens the in-app web view instead
            // of launching an app.
            if (source.packageName.equals("http://g.co/cast/audioapps")) {
                startActivity(new Intent(MainActivity.this, WebviewActivity.class));
            } else {
                Intent releaseControl = getPackageManager()
                        .getLaunchIntentForPackage(source.packageName);
                // No launch intent means the package is absent or has no launcher entry, so the
                // store page is opened instead. If no activity can handle either intent, the catch
                // shows the install toast.
                if (releaseControl == null) {

                    Uri uri = Uri.parse("market://details?id=" + source.packageName);
                    releaseControl = new Intent(Intent.ACTION_VIEW, uri);
                }
                try {
                    startActivity(releaseControl);
                } catch (Exception e) {
                    ToastUtil.INSTANCE.show(MainActivity.this, R.string.txt_toast_installtheprogram, Toast.LENGTH_SHORT);
                }
            }
        }));

        delegatesManager.addDelegate(new SourceNativeAppChildAdapterDelegate(source -> {
            if (source.packageName.equals("http://g.co/cast/audioapps")) {
                startActivity(new Intent(MainActivity.this, WebviewActivity.class));
                return;
            }
            Intent releaseControl = getPackageManager()
                    .getLaunchIntentForPackage(source.packageName);
            if (releaseControl == null) {

                Uri uri = Uri.parse("market://details?id=" + source.packageName);
                releaseControl = new Intent(Intent.ACTION_VIEW, uri);
            }
            try {
                startActivity(releaseControl);
            } catch (Exception e) {
                ToastUtil.INSTANCE.show(MainActivity.this, R.string.txt_toast_installtheprogram, Toast.LENGTH_SHORT);
            }
        }));

        delegatesManager.addDelegate(new SourceNativeAppContainerAdapterDelegate(item -> sourceAdapter.onExpandAction(item)));

        delegatesManager.addDelegate(new SourceWiredAdapterDelegate(new SourceWiredAdapterDelegate.ActionListener() {
            @Override
            public void onExpandAction(SourceWired source) {
                sourceAdapter.onExpandAction(source);
                // Each expand also asks the device for its wired sources. It is skipped when no
                // device is connected.
                if (mDevice != null)
                    mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.WIRED_SOURCE_GET));
            }

            @Override
            public void onEndAction(SourceWired source) {
                // Sends POWER_STATUS_SET only when a device is connected; otherwise nothing
                // happens.
                if (mDevice != null)
                    mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.POWER_STATUS_SET));
            }
        }));

        delegatesManager.addDelegate(new SourceWiredChildAdapterDelegate(this, new SourceWiredChildAdapterDelegate.ActionListener() {
            @Override
            public void onItemClick(SourceWiredChild source) {
                if (isGoogleCast()) {
                    ToastUtil.INSTANCE.show(MainActivity.this, R.string.toast_speaker_casting);
                    return;
                }

                // Both packets go out in one sendTunnel call: first select the wired source, then
                // request its input settings. The index is cast to a byte, so values above 127
                // wrap to negative bytes.
                byte[][] datas = {CommandUtils.getPacket(CommandValue.WIRED_SOURCE_SET, (byte) source.index),
                        CommandUtils.getPacket(CommandValue.INPUT_SETTING_GET, (byte) source.index)};

                if (mDevice != null)
                    LuciController.sendTunnel(datas, mDevice.node);
            }

            @Override
            public void onRename(int index, String rename) {
                byte[] renameArr = Utils.stringToByte(rename);
                // One extra byte holds the index. For example, if "TV" becomes 2 bytes, data is 3
                // bytes: [index, T, V].
                byte[] data = new byte[renameArr.length + 1];

                // first byte carries the source index, the rest is the new name
                data[0] = (byte) index;
                System.arraycopy(renameArr, 0, data, 1, renameArr.length);

                if (mDevice != null)
                    mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.SOURCE_NAME_SET, data));
            }
        }));

        delegatesManager.addDelegate(new SourceSpotifyConnectAdapterDelegate(() -> showSpotifyConnectDialog()));

        sourceAdapter = new SourceAdapter(delegatesManager);
    }

    /**
     * true hides both action buttons and false shows them. Local and USB sources pass true,
     * network sources pass false.
     */
    private void hideAction(boolean ishow) {
        imbActionView.setVisibility(ishow ? View.GONE : View.VISIBLE);
        imbActionBrowse.setVisibility(ishow ? View.GONE : View.VISIBLE);
    }

    private void showSpotifyConnectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);
        AlertDialog dialog = builder.create();
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_spotify_instrustions, null);
        dialog.setView(layout);

        TextView txtInstructions = layout.findViewById(R.id.txt_instructions_device);

        if (mDevice != null)
            txtInstructions.setText(String.format(getString(R.string.spotify_instructions_subTitle), mDevice.node.name));

        TextView txtLearnMore = layout.findViewById(R.id.txtLearnMore);
        txtLearnMore.setOnClickListener(view -> {
            Uri uri = Uri.parse("https://spotify.com/connect");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });

        TextView txtOpenSpotify = layout.findViewById(R.id.txtOpenSpotify);

        // The label is chosen once when the dialog opens. The click handler checks the launch
        // intent again, so it stays correct if the app is installed while the dialog is showing.
        if (isAppInstalled("com.spotify.music"))
            txtOpenSpotify.setText(R.string.lable_open_spotify);
        else
            txtOpenSpotify.setText(R.string.lable_install_spotify);

        txtOpenSpotify.setOnClickListener(view -> {
            Intent intent = getPackageManager()
                    .getLaunchIntentForPackage("com.spotify.music");

            if (intent == null) {

                // Tries the store app's market scheme first. The web store is used only when no
                // activity handles it.
                try {
                    Uri uri = Uri.parse("market://details")
                            .buildUpon()
                            .appendQueryParameter("id", "com.spotify.music")
                            .appendQueryParameter("referrer", referrer)
                            .build();
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException anfe) {

                    // no store app available, fall back to the web store
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details")
                            .buildUpon()
                            .appendQueryParameter("id", "com.spotify.music")
                            .appendQueryParameter("referrer", referrer)
                            .build();

                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

            } else {
                // The dialog is dismissed only after Spotify is launched. The install paths leave
                // it open.
                startActivity(intent);
                dialog.dismiss();
            }
        });

        Button btnConfirm = layout.findViewById(R.id.btn_close);
        btnConfirm.setOnClickListener(view -> dialog.dismiss());

        // The dialog can only be closed with the close button or by opening Spotify.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showSystemRebootDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AppTheme_Dialog);
        AlertDialog dialog = builder.create();
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_factory_reset, null);
        dialog.setView(layout);
        Button btnConfirm = layout.findViewById(R.id.btn_confirm);
        Button btnCancel = layout.findViewById(R.id.btn_cancel);
        TextView txtTitle = layout.findViewById(R.id.txt_title);
        // Requires mDevice to be non-null. Its type fills both placeholders of the title string.
        txtTitle.setText(getString(R.string.system_reboot_confirm, mDevice.getType(),mDevice.getType()));

        btnConfirm.setOnClickListener(view -> {
            byte[] data = CommandUtils.getPacket(CommandValue.SYSTEM_REBOOT);
            mDevice.node.sendTunnel(data);
            dialog.dismiss();

            // Closes this activity 5000 ms after the reboot command is sent and the dialog is
            // dismissed.
            new Handler().postDelayed(() -> {
                finish();
            }, 5000);
        });
        btnCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    private void showFactoryResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AppTheme_Dialog);
        AlertDialog dialog = builder.create();
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_factory_reset, null);
        dialog.setView(layout);
        Button btnConfirm = layout.findViewById(R.id.btn_confirm);
        Button btnCancel = layout.findViewById(R.id.btn_cancel);
        TextView txtTitle = layout.findViewById(R.id.txt_title);
        // Requires mDevice to be non-null. Its type fills both placeholders.
        txtTitle.setText(getString(R.string.factory_reset_confirm, mDevice.getType(),mDevice.getType()));

        btnConfirm.setOnClickListener(view -> {
            byte[] data = CommandUtils.getPacket(CommandValue.FACTORY_RESET);
            mDevice.node.sendTunnel(data);
            dialog.dismiss();

            // 5000 ms after the factory reset is sent, returns to the device list.
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(MainActivity.this, DeviceListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);

            }, 5000);
        });
        btnCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    private void showAirplayPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AppTheme_Dialog);
        AlertDialog dialog = builder.create();
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_airplay_password, null);
        dialog.setView(layout);
        EditText editPassword = layout.findViewById(R.id.edit_airplay_password);
        TextView txtDesc = layout.findViewById(R.id.txt_desc);
        // mDevice is read here without a check, while the confirm handler checks it again before
        // sending.
        txtDesc.setText(getString(R.string.dialog_airplay_password, mDevice.getType()));
        Button btnConfirm = layout.findViewById(R.id.btn_confirm);
        Button btnCancel = layout.findViewById(R.id.btn_cancel);

        btnConfirm.setOnClickListener(view -> {
            if (mDevice != null) {
                // The password is sent exactly as entered, including an empty string.
                byte[] arrays = CommandUtils.getPacket(CommandValue.AIRPLAY_PASSWORD_SET, editPassword.getText().toString());
                mDevice.node.sendTunnel(arrays);
            }
            dialog.dismiss();
        });

        btnCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    private void showCreatePlaylistDialog(boolean isLocalPlaylist) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AppTheme_Dialog);
        AlertDialog dialog = builder.create();
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_create_playlist, null);
        dialog.setView(layout);

        EditText editPlaylistName = layout.findViewById(R.id.edit_playlist_name);

        Button btnConfirm = layout.findViewById(R.id.btn_confirm);
        // Starts disabled, and the watcher enables it on any non-empty text. A name made only of
        // spaces still enables it, so the trimmed check below is still needed.
        btnConfirm.setEnabled(false);
        Button btnCancel = layout.findViewById(R.id.btn_cancel);

        editPlaylistName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                btnConfirm.setEnabled(editable.length() > 0);
            }
        });
        btnConfirm.setOnClickListener(view -> {
            String playListName = editPlaylistName.getText().toString().trim();
            if (TextUtils.isEmpty(playListName)) {
                ToastUtil.INSTANCE.show(MainActivity.this, R.string.playlist_name_is_empty);
                return;
            }
            // An exact, case-sensitive match on the trimmed name closes this dialog and opens the
            // warning instead. Nothing is created in that case.
            for (int i = 0; i < playlistContainers.size(); i++) {
                if (playlistContainers.get(i).getName().equals(playListName)) {
                    dialog.dismiss();
                    showWarningDialog();
                    return;
                }
            }


            if (PrimareLinkHdApplication.isCloudPlayList) {
                // Sends the text as typed, not the trimmed name used in the checks above.
                createNewPlayList(editPlaylistName.getText().toString());
            } else {
                // The new playlist takes the slot after the last one (the current item count). Any
                // local record already at that index is deleted before the device is asked to
                // create the name.
                int index = playListContainerAdapter.getItemCount();
                application.mDaoHelper.deletePlaylistExistInLocal(index);
                if (mDevice != null) {
                    mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.PLAYLIST_NEW_NAME, editPlaylistName.getText().toString()));
                }
            }
            Log.d("MainActivity", "set new list from app" +editPlaylistName.getText().toString() );
            dialog.dismiss();
        });
        btnCancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    private void clearPlaylistContainer(PlayListContainer playListContainer) {
        application.mDaoHelper.removePlayListContainer(playListContainer);
    }

    /**
     * A single-button dialog shown when a playlist name already exists.
     */
    private void showWarningDialog() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AppTheme_Dialog);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_link_disconnect, null);
        dialog.setView(layout);

        TextView txt_title = layout.findViewById(R.id.txt_title);
        Button btnCancel = layout.findViewById(R.id.btn_ok);
        txt_title.setText(getString(R.string.playlist_name_is_exist));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showCreatePlaylistDialog(boolean isProject, List<IPlayable> playlist, int no) {
        AlertDialog dialogCreate = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .create();
        LinearLayout layoutCreate = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_create_playlist, null);
        dialogCreate.setView(layoutCreate);
        EditText editName = layoutCreate.findViewById(R.id.edit_playlist_name);
        Button btnConfirm = layoutCreate.findViewById(R.id.btn_confirm);
        btnConfirm.setEnabled(false);

        Button btnCancel = layoutCreate.findViewById(R.id.btn_cancel);
        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm stays disabled until at least one character is typed.
                btnConfirm.setEnabled(s.length() > 0);
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In cloud mode the index is reset so a stale one is not used. Only a non-project
                // local creation sets playlistCreating.
                if (PrimareLinkHdApplication.isCloudPlayList) {
                    playlistToBeCreated = -1;
                }else{
                    if(!isProject){
                        playlistCreating = true;
                    }
                }

                // Without a device no name is sent or created, but the songs are still stored and
                // the index polling below still runs.
                if (mDevice != null) {
                    String name = editName.getText().toString().trim();
                    // The button is enabled for any non-empty text, so whitespace-only names are
                    // caught here after trim.
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.INSTANCE.show(MainActivity.this, R.string.playlist_name_is_empty);
                        return;
                    }

                    //判断是否有重名的
                    for (int i = 0; i < playlistContainers.size(); i++) {
                        if(playlistContainers.get(i).getName().equals(name)) {
                            dialogCreate.dismiss();
                            showWarningDialog();
                            return;
                        }
                    }

                    if (PrimareLinkHdApplication.isCloudPlayList) {
                        createNewPlayList(name, playlist);
                    }else{
                        mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.PLAYLIST_NEW_NAME, name));
                    }

                    Log.d("MainActivity", "set new list from app  = " + name);
                }
                Log.d("MainActivity", "onClick: playlist showloading");

                // The songs are copied into this shared field so the timer can add them later. The
                // select dialog also overwrites this field, so a later selection replaces a
                // pending one.
                remotePlayablePlaylist.clear();
                remotePlayablePlaylist.addAll(playlist);

                getPlaylistContainers();

                if(!PrimareLinkHdApplication.isCloudPlayList){
                    // In local mode the device creates the playlist asynchronously, so this timer
                    // polls the container list every second for up to 5 seconds to find the index
                    // the new name was given. Android's CountDownTimer also fires onTick once
                    // right after start().
                    CountDownTimer checkPlayListIndexCountDownTimer = new CountDownTimer(5000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            Log.d("MainActivity", "onTick: playlist" + System.currentTimeMillis());
                            getPlaylistContainers();
                            Log.d("MainActivity", "onTick: playlist playlistContainers.len" + playlistContainers.size());
                            for (PlayListContainer container : playlistContainers) {
                                if (editName.getText().toString().trim().equals(container.getName())) {
                                    playlistToBeCreated = container.index;
                                    playlistIndex = playlistToBeCreated;
                                }
                            }
                            // A value of -1 means no matching playlist index is known yet, so the
                            // songs are only added once a container with the typed name has been
                            // seen.
                            if (playlistToBeCreated != -1) {
                                Log.d("MainActivity", "onTick: playlistToBeCreated" + playlistToBeCreated);
                                // The timer can outlive the activity, so nothing is posted after
                                // it is destroyed.
                                if (!isDestroyed()) {
                                    runOnUiThread(() -> addToPlayList(remotePlayablePlaylist, playlistToBeCreated));
                                }
                                // Cancelling stops further ticks, so the songs are added at most
                                // once. onFinish is then not called.
                                cancel();
                            }
                        }

                        @Override
                        public void onFinish() {
                            // This is reached only when no index was found within 5 seconds. The
                            // dialog is normally already dismissed by the click handler.
                            Log.d("MainActivity", "onTick: checkPlayListIndexCountDownTimer: " + System.currentTimeMillis());
                            if (dialogCreate.isShowing()) {
                                dialogCreate.dismiss();
                            }
                        }
                    };
                    checkPlayListIndexCountDownTimer.start();
                }

                if (dialogCreate.isShowing()) {
                    dialogCreate.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCreate.dismiss();
            }
        });
        dialogCreate.show();
    }

    private void showSelectPlaylistDialog(List<IPlayable> playableList, boolean isAblum) {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .create();
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_select_playlist, null);
        dialog.setView(layout);
        RecyclerView rvRecyclerView = layout.findViewById(R.id.playList);
        rvRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        PlayListDialogContainerAdapter playListContainerAdapter = new PlayListDialogContainerAdapter(new PlayListDialogContainerAdapter.ActionListener() {
            @Override
            public void onClick(PlayListContainer container) {
                selectCurrentContainerByAddSong = container;
                Log.d("MainActivity", "onClick: playlist showloading");
                playlistIndex = container.index;
                remotePlayablePlaylist.clear();
                for (IPlayable playable : playableList) {
                    // Local files are left out of the playlist. Only remote tracks are kept.
                    if (!isLocalPlayable(playable, MainActivity.this)) {
                        remotePlayablePlaylist.add(playable);
                    }
                }
                // Albums are added on a background thread. Single selections are added on the
                // calling thread.
                if (isAblum) {
                    new Thread(() -> {
                        addToPlayList(remotePlayablePlaylist);
                    }).start();
                } else {
                    addToPlayList(remotePlayablePlaylist);
                }
                dialog.dismiss();
            }
        });
        playListContainerAdapter.setData(playlistContainers);
        rvRecyclerView.setAdapter(playListContainerAdapter);

        TextView create_playlist = layout.findViewById(R.id.create_playlist);
        create_playlist.setOnClickListener(v -> {
            dialog.dismiss();
            showCreatePlaylistDialog(false, playableList, rvRecyclerView.getChildCount());
            // In local mode the songs are also kept in prestorePlayList. This happens after the
            // create dialog is shown.
            if (!PrimareLinkHdApplication.isCloudPlayList) {
                prestorePlayList.addAll(playableList);
            }
        });
        dialog.show();
    }

    private void showSelectPlaylistDialog(List<IPlayable> playableList) {
        showSelectPlaylistDialog(playableList, false);
    }

    /**
     * This returns the first non-loopback IPv4 address in interface enumeration order. It returns
     * null when there is none or when enumeration throws SocketException.
     */
    public static String getIP(Context context) {   //获取IP地址
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> inetAddressEnumeration = networkInterface.getInetAddresses(); inetAddressEnumeration.hasMoreElements(); ) {
                    InetAddress inetAddress = inetAddressEnumeration.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * A playable counts as local when its URI host equals the first non-loopback IPv4 address of
     * this phone. getIP is called again for each playable.
     */
    private boolean isLocalPlayable(IPlayable playable, Context context) {
        Uri uri = Uri.parse(playable.getURI());
        if (uri == null) {
            return false;
        }
        if (uri.getHost().equals(getIP(context))) {
            return true;
        } else {
            return false;
        }
    }


    private void initQueueAdapter() {
        queueAdapter = new QueueAdapter(this, new QueueAdapter.ActionListener() {
            @Override
            public void onClick(int position) {
                if (mQueueList.getPlaylist() != null) {
                    Log.d("MainActivity", "initQueueAdapter:onItemMove:mQueueList.getPlaylist() sise = " + mQueueList.getPlaylist().size());

                    if (mDevice != null) {
                        // If the renderer is not ready, a dialog is shown and nothing is played.
                        if (!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()) {
                            showRenderNotReadyDialog();

                            return;
                        }
                        // The device's current playing state is passed along with the start
                        // position.
                        PlaybackManager.INSTANCE.playContent(mQueueList.getPlaylist(), position, mDevice.node.isPlaying());
                        playSourceType = PlaySource.Queue;
                        playback.setNextURI();
                    }
                }
            }

            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                mItemTouchHelper.startDrag(viewHolder);
                // In cloud mode a drag start does not refresh the next URI.
                if(!PrimareLinkHdApplication.isCloudPlayList){
                    playback.setNextURI();
                }
            }

            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                // The queue model moves first. The playback copy gets the same move only while it
                // plays from the queue, and then the next URI is refreshed to match the new order.
                mQueueList.move(fromPosition, toPosition);
                if (isPlayFromQueue() && playback.getPlaylist() != null) {
                    Log.d("MainActivity", "initQueueAdapter:onItemMove:playback.getPlaylist() sise = " + playback.getPlaylist().getTotalNo());
                    Log.d("MainActivity", "initQueueAdapter:onItemMove:playback.getPlaylist() fromPosition = " + fromPosition + " toPosition = " + toPosition);
                    playback.getPlaylist().move(fromPosition, toPosition);
                    playback.setNextURI();
                }
            }

            @Override
            public void onItemDismiss(int position) {
                // The same index is removed from both lists so their positions stay aligned.
                mQueueList.remove(position);
                if (isPlayFromQueue() && playback.getPlaylist() != null) {
                    Log.d("MainActivity", "initQueueAdapter:onItemDismiss:playback.getPlaylist() sise = " + playback.getPlaylist().getTotalNo());
                    Log.d("MainActivity", "initQueueAdapter:onItemDismiss:playback.getPlaylist() removePosition = " + position);
                    playback.getPlaylist().remove(position);
                    playback.setNextURI();
                    playListContainerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onActionMore(int index, View view) {
                PopupMenu popup = new PopupMenu(MainActivity.this, view);
                popup.getMenuInflater().inflate(R.menu.popup_menu_queue, popup.getMenu());
                popup.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.add_to_playlist:
                            // Tracks served from this phone's own IP cannot be added to a
                            // playlist.
                            if (isLocalPlayable(mQueueList.getPlayable(index), MainActivity.this)) {
                                Toast.makeText(MainActivity.this, getString(R.string.can_not_add_local_file), Toast.LENGTH_LONG).show();
                            } else {
                                List<IPlayable> playables = new ArrayList<>();
                                playables.add(mQueueList.getPlayable(index));
                                showSelectPlaylistDialog(playables);
                            }

                            playback.setNextURI();
                            return true;
                        case R.id.clear_queue:
                            // Clearing the queue also clears taskPlayList. The playback copy is
                            // cleared only while it plays from the queue.
                            mQueueList.clear();
                            taskPlayList.clear();
                            if (isPlayFromQueue() && playback.getPlaylist() != null) {
                                Log.d("MainActivity", "initQueueAdapter:onActionMore:clear_queue:playback.getPlaylist() sise = " + playback.getPlaylist().getTotalNo());
                                playback.getPlaylist().clear();
                            }
                            updateQueueList();

                            playback.setNextURI();
                            return true;
                        case R.id.delete:
                            mQueueList.remove(index);
                            if (isPlayFromQueue() && playback.getPlaylist() != null) {
                                Log.d("MainActivity", "initQueueAdapter:onActionMore:delete:playback.getPlaylist() sise = " + playback.getPlaylist().getTotalNo());
                                playback.getPlaylist().remove(index);
                                playback.setNextURI();
                            }
                            updateQueueList();
                            return true;
                        case R.id.play_next:
                            if (playback.getPlaylist() != null && mQueueList.getPlaylist() != null) {
                                Log.d("MainActivity", "initQueueAdapter:onActionMore:play_next:playback.getPlaylist() sise = " + playback.getPlaylist().getTotalNo());

                                // This computes where the item goes so that it plays right after
                                // the current track. With current 3, the item at 5 targets 4. An
                                // item at or before 3 targets 3, because a move that removes it
                                // first shifts the current track down by one.
                                int playbackIndex = playback.getPlaylist().getCurrentNo();
                                if (index >= playbackIndex) {
                                    if (index > playbackIndex) {
                                        playbackIndex += 1;
                                    }
                                }
                                // This clamps the target to the last index of the playback list.
                                // With 5 tracks the target is at most 4.
                                if (playbackIndex >= playback.getPlaylist().getTotalNo()) {
                                    playbackIndex = playback.getPlaylist().getTotalNo() - 1;
                                }

                                mQueueList.move(index, playbackIndex);
                                if (isPlayFromQueue() && playback.getPlaylist() != null) {
                                    Log.d("MainActivity", "initQueueAdapter:onActionMore:play_next:playback.getPlaylist() sise = " + playback.getPlaylist().getTotalNo());
                                    Log.d("MainActivity", "initQueueAdapter:onActionMore:play_next:playback.getPlaylist() fromPosition = " + index + " toPosition = " + playbackIndex);
                                    playback.getPlaylist().move(index, playbackIndex);
                                    playback.setNextURI();
                                }
                            } else {
                                if (mQueueList.getPlaylist() != null) {
                                    if (mDevice != null) {
                                        if (!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()) {
                                            showRenderNotReadyDialog();

                                            return false;
                                        }
                                        Log.d("MainActivity", "initQueueAdapter:onActionMore:play_next:mQueueList.getPlaylist() sise = " + mQueueList.getPlaylist().size());

                                        PlaybackManager.INSTANCE.playContent(mQueueList.getPlaylist(), index, mDevice.node.isPlaying());
                                    }
                                }
                            }
                            updateQueueList();

                            playSourceType = PlaySource.Queue;
                            return true;
                        case R.id.play_now:
                            if (mQueueList.getPlaylist() != null && mDevice != null) {
                                Log.d("MainActivity", "initQueueAdapter:onActionMore:play_now:mQueueList.getPlaylist() sise = " + mQueueList.getPlaylist().size());
                                if (!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()) {
                                    showRenderNotReadyDialog();

                                    return false;
                                }
                                PlaybackManager.INSTANCE.playContent(mQueueList.getPlaylist(), index, mDevice.node.isPlaying());
                            }
                            playSourceType = PlaySource.Queue;
                            return true;
                    }

                    return false;
                });
                popup.show();
            }

            @Override
            public boolean isPlayFromQueue() {

                // Queue edits are mirrored into the playback playlist only when this returns true.
                // That needs a playback playlist, the static active flag, and the queue as the
                // last play source, so that both lists keep the same indices.
                if (playback.getPlaylist() == null) {
                    return false;
                }

                return MainActivity.isPlaybackActive && playSourceType.equals(PlaySource.Queue);
            }
        });

        // Drag and swipe on the queue go through this helper. listLeft must already be bound when
        // this runs.
        mTouchHelperCallback = new SimpleItemTouchHelperCallback(queueAdapter);
        mItemTouchHelper = new ItemTouchHelper(mTouchHelperCallback);
        mItemTouchHelper.attachToRecyclerView(listLeft);
    }

    private void initPlayListAdapter() {
        playListContainerAdapter = new PlayListContainerAdapter(this,
                new PlayListContainerAdapter.ActionListener() {

                    @Override
                    public void onClick(PlayListContainer container) {
                        MainActivity.this.createPlaylist.setVisibility(View.GONE);
                        MainActivity.this.playlistDetailHeader.setVisibility(View.VISIBLE);
                        MainActivity.this.playlistSubHeader.setVisibility(View.VISIBLE);
                        if (PrimareLinkHdApplication.isCloudPlayList) {
                            MainActivity.this.updateFromDevice.setText(R.string.menu_update_from_cloud);
                        } else {
                            MainActivity.this.updateFromDevice.setText(R.string.menu_update_from_device);
                        }
                        MainActivity.this.updateFromDevice.setVisibility(View.VISIBLE);
                        // A null name is shown as a single space.
                        MainActivity.this.playlistName.setText(container.getName() == null ? " " : container.getName());
                        currentContainer = container;
                        playlistItems.clear();
                        playlistItems.addAll(currentContainer.getPlayables());
                        playListDetailAdapter.setData(playlistItems);
                        // The left list switches to track view. Pull-to-refresh is turned off
                        // there, and swipe/drag now act on tracks rather than on playlists.
                        MainActivity.this.listLeft.setAdapter(MainActivity.this.playListDetailAdapter);
                        MainActivity.this.swipeRefreshLayout.setEnabled(false);
                        MainActivity.this.mTouchHelperCallback.setAdapter(playListDetailAdapter);
                        // The track details for the opened playlist are requested by its index.
                        getPlayListInfo(currentContainer.index);
                    }

                    @Override
                    public void onItemDismiss(PlayListContainer container) {
                        // A delete from the action-more menu has already opened its own
                        // confirmation dialog, so only a swipe reaches deletePlayListItem here.
                        // The -100 position means the dialog will not remove an adapter row.
                        if (MainActivity.this.isDeleteByActionMore == false) {
                            deletePlayListItem(container, -100);
                        }
                        // The flag is cleared after every dismiss, so it suppresses at most one
                        // dialog.
                        MainActivity.this.isDeleteByActionMore = false;
                    }

                    @Override
                    public void onRename(int index, String name) {
                        // An empty or null name is rejected with a toast and nothing is sent.
                        if (TextUtils.isEmpty(name)) {
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.playlist_name_is_empty), Toast.LENGTH_SHORT).show();
                        } else {
                            if (PrimareLinkHdApplication.isCloudPlayList) {
                                if (MainActivity.this.mDevice != null) {
                                    MainActivity.this.editPlayList(name, index);
                                }
                            } else {
                                byte[] bytes = Utils.stringToByte(name);
                                // The rename payload is the playlist index followed by the name
                                // bytes. For index 3 and a 5-byte name, the command is 6 bytes
                                // with command[0] = 3. The cast keeps only the low 8 bits, so an
                                // index of 256 becomes 0.
                                byte[] command = new byte[bytes.length + 1];
                                command[0] = (byte) index;
                                System.arraycopy(bytes, 0, command, 1, bytes.length);
                                if (MainActivity.this.mDevice != null) {
                                    MainActivity.this.mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.PLAYLIST_RENAME, command));
                                }
                            }
                        }
                    }

                    @Override
                    public void onActionMore(final PlayListContainer playListitem, final PlayListContainerAdapter.ViewHolder holder) {
                        final PopupMenu popup = new PopupMenu(MainActivity.this, holder.actionMore);
                        popup.getMenuInflater().inflate(R.menu.popup_menu_playlist, popup.getMenu());

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.rename:
                                        holder.txtTitle.setVisibility(View.INVISIBLE);
                                        holder.editName.setVisibility(View.VISIBLE);
                                        holder.editName.requestFocus();
                                        return true;
                                    case R.id.delete:
                                        // This is set before the device check. With no device the
                                        // menu returns false and the flag stays true, so the next
                                        // swipe dismiss opens no dialog.
                                        MainActivity.this.isDeleteByActionMore = true;
                                        if (MainActivity.this.mDevice != null) {
                                            deletePlayListItem(playListitem, holder.getAdapterPosition());
                                            return true;
                                        }
                                        return false;
                                    default:
                                        return false;
                                }
                            }
                        });
                        popup.show();
                    }
                });

        playListDetailAdapter = new PlayListDetailAdapter(this, new PlayListDetailAdapter.ActionListener() {

            @Override
            public boolean isPlayFromPlaylist() {
                // This is false when playback has no playlist. Otherwise it needs both the shared
                // active flag and a last play started from a playlist.
                if (playback.getPlaylist() == null) {
                    return false;
                } else {
                    return isPlaybackActive && playSourceType.equals(PlaySource.Playlist);
                }
            }

            @Override
            public void onClick(int position) {
                if (MainActivity.this.mDevice != null) {
                    if (!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()) {
                        showRenderNotReadyDialog();
                        return;
                    }
                    // The device's current playing state is passed along with the list and the
                    // start position.
                    PlaybackManager.INSTANCE.playContent(playlistItems, position, MainActivity.this.mDevice.node.isPlaying());
                    // Recording the source lets isPlayFromPlaylist mirror later edits into the
                    // playback copy.
                    playSourceType = PlaySource.Playlist;
                    playback.setNextURI();
                    MainActivity.this.playListDetailAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                MainActivity.this.mItemTouchHelper.startDrag(viewHolder);
                // For cloud playlists the next URI is not refreshed when a drag starts.
                if (PrimareLinkHdApplication.isCloudPlayList == false) {
                    playback.setNextURI();
                }
            }

            @Override
            public void onItemDragged() {
                if (MainActivity.this.mDevice != null) {
                    if (PrimareLinkHdApplication.isCloudPlayList) {
                        // Cloud reordering is sent once after the drag ends, using the list
                        // already reordered by onItemMove.
                        swapPlayListDetailsPostion(currentContainer.index, isPlayFromPlaylist());
                    }
                }
            }

            @Override
            public void onItemMove(int positionFrom, int positionTo) {
                if (MainActivity.this.mDevice != null) {
                    // The local list swaps two entries and the active playback playlist below
                    // moves one. Both give the same order only when from and to are neighbours.
                    Collections.swap(playlistItems, positionFrom, positionTo);
                    if (PrimareLinkHdApplication.isCloudPlayList == false) {
                        // Three bytes: playlist index, from and to, each truncated to 8 bits.
                        // Device playlists get one packet per move step, while cloud playlists
                        // send the new order once in onItemDragged.
                        byte[] command = {(byte) currentContainer.index, (byte) positionFrom, (byte) positionTo};
                        MainActivity.this.mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.PLAYLIST_SWAP_POSITION, command));
                    }
                    // The playback copy is touched only while this playlist is the one playing, so
                    // its positions match playlistItems.
                    if (isPlayFromPlaylist()) {
                        if (playback.getPlaylist() != null) {
                            Log.d("MainActivity", "playListDetailAdapter:onItemMove:playback.getPlaylist() sise = " + playback.getPlaylist().getTotalNo());
                            playback.getPlaylist().move(positionFrom, positionTo);
                            playback.setNextURI();
                        }
                    }
                    playListContainerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemDismiss(int position) {
                if (MainActivity.this.mDevice != null) {
                    if (PrimareLinkHdApplication.isCloudPlayList) {
                        delPlayListDetails(currentContainer.index, position, isPlayFromPlaylist());
                    } else {
                        // A stale position beyond the list shows a toast and changes nothing on
                        // the device or in the database.
                        if (playlistItems != null && playlistItems.size() > position) {
                            // The order is: local list, container, playback copy, device,
                            // database. All of them use the same position, so they stay aligned
                            // after the removal.
                            playlistItems.remove(position);
                            currentContainer.setPlayables(playlistItems);
                            if (isPlayFromPlaylist()) {
                                if (playback.getPlaylist() != null) {
                                    Log.d("MainActivity", "playListDetailAdapter:onItemDismiss:playback.getPlaylist() sise = " + playback.getPlaylist().getTotalNo());
                                    Log.d("MainActivity", "playListDetailAdapter:onItemDismiss:remove position = " + position);
                                    playback.getPlaylist().remove(position);
                                }
                            }

                            byte[] command = {(byte) currentContainer.index, (byte) position};
                            MainActivity.this.mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.PLAYLIST_DELETE_TRACK, command));
                            // Local playlists are also mirrored in the DAO, so the deleted track
                            // is removed there as well.
                            application.mDaoHelper.removePlayListItem(currentContainer.index, position);
                            playListContainerAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(MainActivity.this, "playlistItems error", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }


            @Override
            public void onActionMore(final int position, View v) {
                final PopupMenu popup = new PopupMenu(MainActivity.this, v);
                popup.getMenuInflater().inflate(R.menu.popup_menu_playlist_detail, popup.getMenu());

                popup.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.play_now:
                            if (MainActivity.this.mDevice != null) {
                                if (!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()) {
                                    showRenderNotReadyDialog();
                                    // When the renderer is not ready this returns, so it does not
                                    // fall through to add_to_queue.
                                    return false;
                                }
                                PlaybackManager.INSTANCE.playContent(playlistItems, position, MainActivity.this.mDevice.node.isPlaying());
                                playback.setNextURI();
                                playSourceType = PlaySource.Playlist;
                                return true;
                            }
                            // without a device, the item is added to the queue instead
                        case R.id.add_to_queue:
                            List<IPlayable> iPlayables = new ArrayList<>();
                            iPlayables.add(playlistItems.get(position));
                            addToQueue(iPlayables);
                            playback.setNextURI();
                            return true;

                        case R.id.delete:
                            if (MainActivity.this.mDevice != null) {
                                if (PrimareLinkHdApplication.isCloudPlayList) {
                                    delPlayListDetails(currentContainer.index, position, isPlayFromPlaylist());
                                } else {
                                    playlistItems.remove(position);
                                    updatePlaylistAdapter();
                                    if (isPlayFromPlaylist()) {
                                        if (playback.getPlaylist() != null) {
                                            Log.d("MainActivity", "playListDetailAdapter:onMenuItemClick:delete:playback.getPlaylist() sise = " + playback.getPlaylist().getTotalNo());
                                            Log.d("MainActivity", "playListDetailAdapter:onMenuItemClick:delete:remove position = " + position);
                                            playback.getPlaylist().remove(position);
                                        }
                                    }
                                    byte[] command = {(byte) currentContainer.index, (byte) position};
                                    MainActivity.this.mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.PLAYLIST_DELETE_TRACK, command));
                                    application.mDaoHelper.removePlayListItem(currentContainer.index, position);
                                    // The next URI is recomputed after the playback copy may have
                                    // shrunk.
                                    playback.setNextURI();
                                }
                                return true;
                            } else {
                                return false;
                            }
                        default:
                            return false;
                    }
                });
                popup.show();
            }
        });
    }

    private void deletePlayListItem(PlayListContainer playListitem, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                .setTitle(R.string.delete_playlist_title)
                .setMessage(R.string.delete_playlist_message)
                .setCancelable(true);
        builder.setPositiveButton(R.string.delete_playlist_yes, (dialog, which) -> {
            if (MainActivity.this.mDevice != null) {
                // The container leaves the local list only when a device is present. Without one,
                // confirming does nothing.
                playlistContainers.remove(playListitem);
                if (PrimareLinkHdApplication.isCloudPlayList) {
                    delPlayList(playListitem.index);
                } else {
                    // A device playlist is deleted by a single byte holding its index and is also
                    // removed from the DAO.
                    MainActivity.this.mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.PLAYLIST_DELETE_NAME, (byte) (playListitem.index)));
                    application.mDaoHelper.removePlayListContainer(playListitem);
                }
                // Only the menu path passes a real adapter position. The swipe path passes -100,
                // so no row is removed here.
                if (position > -1) {
                    playListContainerAdapter.onItemRemoved(position);
                }
            }
        });
        builder.setNegativeButton(R.string.delete_playlist_cancel, (dialog, which) -> {
            // On cancel the local list is emptied and reloaded from the source, so a row dismissed
            // by swipe comes back.
            MainActivity.this.playlistContainers.clear();
            playListContainerAdapter.setData(MainActivity.this.playlistContainers);
            playListContainerAdapter.notifyDataSetChanged();
            getPlaylistContainers();
            // Removing any pending run first keeps a single delayed refresh queued. About 2.2 s
            // later the spinner stops and the zone adapter updates.
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler.postDelayed(refreshRunnable, 2200);
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void initSettingAdapter() {
        AdapterDelegatesManager adapterDelegatesManager = new AdapterDelegatesManager<>();
        adapterDelegatesManager.addDelegate(new SettingPrimaryItemAdapterDelegate(s -> {
            settingAdapter.onExpandAction(s);
        }));

        adapterDelegatesManager.addDelegate(new SettingSecondaryItemAdapterDelegate(s -> {
            int flag = s.flag;
            jumpToSettingDetails(flag);
        }));

        adapterDelegatesManager.addDelegate(new SettingNASItemAdapterDelegate(s -> {
            // A new detail fragment is built for each tapped network resource, keyed by its uuid.
            networkResourceDetailFragment = NetworkResourceDetailFragment.newInstance(s.uuid, s.getTitle());
            attachSettingDetailFragment(networkResourceDetailFragment);
        }));

        adapterDelegatesManager.addDelegate(new SettingInputItemAdapterDelegate(s -> {
            // An input named "stream" in any letter case opens the streaming page, and every other
            // input opens the general input page.
            if (!s.input.getName().equalsIgnoreCase("stream")) {
                inputSettingsFragment = InputSettingsFragment.newInstance(s.input.index);
                attachSettingDetailFragment(inputSettingsFragment);
            } else {
                inputSteamingFragment = InputSteamingFragment.newInstance(s.input.index);
                attachSettingDetailFragment(inputSteamingFragment);
            }
        }));

        settingAdapter = new SettingAdapter(adapterDelegatesManager);
    }

    /**
     * These detail fragments are created once here and reused on every visit.
     */
    private void initSettingFragments() {
        //init setting details fragment
        fragmentManager = getSupportFragmentManager();
        brightnessFragment = BrightnessFragment.newInstance();
        balanceFragment = BalanceFragment.newInstance();
        autoDIMFragment = AutoDIMFragment.newInstance();
        standbySettingsFragment = StandbySettingsFragment.newInstance();

        startupVolumeFragment = StartupVolumeFragment.newInstance();
        maximumVolumeFragment = MaximumVolumeFragment.newInstance();
        analogOutputFragment = AnalogOutputFragment.newInstance();
        muteVolumeFragment = MuteVolumeFragment.newInstance();
        digitalOutputFragment = DigitalOutputFragment.newInstance();

        showInputFragment = ShowInputFragment.newInstance();
        frontPanelFragment = FrontPanelFragment.newInstance();

        systemInfoFragment = SystemInfoFragment.newInstance();

        showMetadataFragment = ShowMetadataFragment.newInstance();
        bluetoothSettingsFragment = BluetoothSettingsFragment.newInstance();

        audioOutputFragment = AudioOutputFragment.newInstance();
        autoResumeFragment = AutoResumeFragment.newInstance();

        rs232LinkFragment = RS232LinkFragment.newInstance();
    }

    /**
     * The preselected row comes from the stored "SCROLL" flag, default true. Row 0 means ON and
     * row 1 means OFF, matching the order of values. The choice is published and stored only on
     * confirm.
     */
    private void showIsScrollTextDialog() {
        final String values[] = {
                getResources().getString(R.string.label_on),
                getResources().getString(R.string.label_off)
        };
        choice = -1;
        boolean isScroll = (boolean) SharedPreferencesUtils.getParam(this, "SCROLL", true);
        if (isScroll) {
            choice = 0;
        } else {
            choice = 1;
        }
        builder = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getResources().getText(R.string.setting_scroll_text))
                .setSingleChoiceItems(values, choice, (dialogInterface, i) -> choice = i)
                .setPositiveButton(getResources().getText(R.string.action_confirm), (dialogInterface, i) -> {
                    if (choice != -1) {
                        if (choice == 0) {
                            scrollStatus.postNewPublication("ON");
                            SharedPreferencesUtils.setParam(this, "SCROLL", true);
                        } else {
                            scrollStatus.postNewPublication("OFF");
                            SharedPreferencesUtils.setParam(this, "SCROLL", false);
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Maps a settings row position to its screen or dialog. Positions 6 and 22 both open digital
     * output. Positions not listed, such as 0 or anything above 24, do nothing. A fragment field
     * that is still null is ignored by attachSettingDetailFragment.
     */
    private void jumpToSettingDetails(int position) {
        switch (position) {
            case 1:
                addNetworkResourceDialog();
                break;
            case 2:
                attachSettingDetailFragment(balanceFragment);
                break;
            case 3:
                attachSettingDetailFragment(startupVolumeFragment);
                break;
            case 4:
                attachSettingDetailFragment(maximumVolumeFragment);
                break;
            case 5:
                attachSettingDetailFragment(muteVolumeFragment);
                break;
            case 6:
            case 22:
                attachSettingDetailFragment(digitalOutputFragment);
                break;
            case 7:
                attachSettingDetailFragment(showInputFragment);
                break;
            case 8:
                attachSettingDetailFragment(frontPanelFragment);
                break;
            case 9:
                attachSettingDetailFragment(autoDIMFragment);
                break;
            case 10:
                attachSettingDetailFragment(brightnessFragment);
                break;
            case 11:
                attachSettingDetailFragment(standbySettingsFragment);
                break;
            case 12:
                showFactoryResetDialog();
                break;
            case 13:
                attachSettingDetailFragment(showMetadataFragment);
                break;
            case 14:
                attachSettingDetailFragment(bluetoothSettingsFragment);
                break;
            case 15:
                attachSettingDetailFragment(systemInfoFragment);
                break;
            case 16:
                showAirplayPasswordDialog();
                break;
            case 17:
                attachSettingDetailFragment(audioOutputFragment);
                break;
            case 18:
                attachSettingDetailFragment(autoResumeFragment);
                break;
            case 19:
                addMusicServiceDialog();
                break;
            case 20:
                attachSettingDetailFragment(analogOutputFragment);
                break;
            case 21:
                attachSettingDetailFragment(rs232LinkFragment);
                break;
            case 23:
                showIsScrollTextDialog();
                break;
            case 24:
                showSystemRebootDialog();
                break;
        }
    }

    /**
     * Swaps the single detail pane and hides the left list. When no detail is shown yet,
     * ActivityUtils adds the fragment and the local transaction commits empty. Otherwise the old
     * fragment is removed and the new one added in one transaction, so the container never holds
     * two. A null fragment leaves the view and the flags unchanged.
     */
    protected void attachSettingDetailFragment(SettingBaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        listLeft.setVisibility(View.INVISIBLE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (settingDetailFragment == null) {
            ActivityUtils.addFragmentToActivity(fragmentManager, fragment,
                    R.id.setting_fragment);
        } else {
            transaction.remove(settingDetailFragment)
                    .add(R.id.setting_fragment, fragment);
        }
        isSettingDetailView = true;
        transaction.commit();
        settingDetailFragment = fragment;
    }

    /**
     * Only records the fragment and raises the flag; no fragment transaction is made here. A null
     * fragment changes nothing.
     */
    public void attachSettingSubDetailFragment(SettingBaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        isSettingSubDetailView = true;
        settingSubDetailFragment = fragment;
    }

    private void addNetworkResourceDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog).create();
        // Reuses the USB driver dialog layout and retitles it.
        LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_add_usb_driver, null);
        dialog.setView(root);
        TextView title = root.findViewById(R.id.txt_title);
        title.setText(getString(R.string.dialog_add_network_resource));
        TextView desc = root.findViewById(R.id.txt_desc);
        desc.setText(getString(R.string.dialog_search_dms));
        desc.setVisibility(View.VISIBLE);
        RecyclerView usbList = root.findViewById(R.id.usb_list);
        usbList.setLayoutManager(new LinearLayoutManager(this));
        NetworkResourceAdapter adapter = new NetworkResourceAdapter(new NetworkResourceAdapter.NetworkResourceListener() {
            @Override
            public void onItemClick(SourceNetworkChild child) {
                child.onCheckAction();
            }
        });
        // Only checked entries are saved on continue; cancel saves nothing.
        List<SourceNetworkChild> dataSet = new ArrayList<>();
        dataSet.addAll(getNetworkList());
        adapter.setData(dataSet);
        usbList.setAdapter(adapter);
        Button btnCancel = root.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button btnContinue = root.findViewById(R.id.btn_continue);
        btnContinue.setText(getString(R.string.action_continue));
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (SourceNetworkChild device : dataSet) {
                    if (device.isChecked()) {
                        onNetworkResourceSaved(device);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Check state is reset from the saved music services before each show, so ticks left from a
     * cancelled dialog are dropped.
     */
    private void addMusicServiceDialog() {
        for (SourceNativeApp app : dialogList) {
            if (application.preferences.musicServices.contains(app.packageName)) {
                app.setChecked(true);
            } else {
                app.setChecked(false);
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog).create();
        LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_add_usb_driver, null);
        dialog.setView(root);
        TextView title = root.findViewById(R.id.txt_title);
        title.setText(getString(R.string.dialog_add_music_service));
        TextView desc = root.findViewById(R.id.txt_desc);
        desc.setVisibility(View.GONE);
        RecyclerView usbList = root.findViewById(R.id.usb_list);
        usbList.setLayoutManager(new LinearLayoutManager(this));
        MusicServiceAdapter adapter = new MusicServiceAdapter(new MusicServiceAdapter.MusicServiceListener() {
            @Override
            public void onItemClick(SourceNativeApp item) {
                item.onCheckAction();
            }
        });
        adapter.setData(dialogList);
        usbList.setAdapter(adapter);
        Button btnCancel = root.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button btnContinue = root.findViewById(R.id.btn_continue);
        btnContinue.setText(getString(R.string.action_continue));
        // Every listed service is touched: checked ones are saved and unchecked ones are removed,
        // so unticking an entry deletes it.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (SourceNativeApp app : dialogList) {
                    if (app.isChecked()) {
                        onMusicServiceSaved(app);
                    } else {
                        onMusicServiceRemove(app.packageName);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        dialog.show();
    }

    /**
     * Same as leaving the detail pane, but for the sub-detail fragment.
     */
    private void onSettingSubFragmentBack() {
        fragmentManager.beginTransaction().remove(settingSubDetailFragment).commit();
        settingSubDetailFragment = null;
        listLeft.setVisibility(View.VISIBLE);
        isSettingSubDetailView = false;
        updateSettingValues();
    }

    /**
     * Removes the detail pane, shows the left list again and reloads the setting values, so edits
     * made in the pane show in the list.
     */
    private void onSettingFragmentBack() {
        fragmentManager.beginTransaction().remove(settingDetailFragment).commit();
        settingDetailFragment = null;
        listLeft.setVisibility(View.VISIBLE);
        isSettingDetailView = false;
        updateSettingValues();
    }

    @Override
    public void onBackPressed() {
        // The detail view is checked first, so while it is open Back closes it even if the
        // sub-detail flag is also set. The sub-detail view is left through the support back stack,
        // not through a remove.
        if (isSettingDetailView) {
            onSettingFragmentBack();
        } else if (isSettingSubDetailView) {
            getSupportFragmentManager().popBackStack();
        } else {
            onBackEvent();
        }
    }

    private void initZoneAdapter() {
        AdapterDelegatesManager<List<ZoneItem>> manager = new AdapterDelegatesManager<>();
        manager.addDelegate(new DeviceZoneAdapterDelegate(this,
                new DeviceZoneAdapterDelegate.ActionListener() {
                    @Override
                    public void onCheckAction(DeviceZoneItem zone) {
                        if(playback == null) {
                            return;
                        }
                        if(isGoogleCast()) {
                            ToastUtil.INSTANCE.show(MainActivity.this, R.string.toast_speaker_casting);
                            return;
                        }
                        zone.onCheckAction();
                        // Redraws every row, since a check change can affect more than the tapped
                        // zone.
                        zoneAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onVolumeChange(DeviceZoneItem zone, boolean isReduce) {
                        if(isGoogleCast()) {
                            ToastUtil.INSTANCE.show(MainActivity.this, R.string.toast_speaker_casting);
                            return;
                        }
                        onDeviceVolumeChange(zone, isReduce);
                        zoneAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public boolean isCheckAll() {
                        return isCheckAll;
                    }
                }));
        zoneAdapter = new ZoneAdapter(manager);
    }

    /**
     * Steps the master zone volume by one, clamped to 0..99. For example, at 99 an increase stays
     * 99 and no seek is sent. Returns false only when there is no playback; a clamped no-op still
     * returns true.
     */
    protected boolean onZoneVolumeChanged(boolean isReduce) {
        if(playback == null) {
            return false;
        }
        int zoneVolume = (int) playback.ddmsScene().master.zoneVolume;
        if (isReduce) {
            zoneVolume--;
            if (zoneVolume < 0) {
                zoneVolume = 0;
            }
        } else {
            zoneVolume++;
            if (zoneVolume > 99) {
                zoneVolume = 99;
            }
        }
        // Skips the seek when clamping left the volume unchanged.
        if (zoneVolume != (int) playback.ddmsScene().master.zoneVolume) {
            playback.ddmsScene().master.seekZoneVolume(zoneVolume);
        }
        return true;
    }

    /**
     * Steps one device's volume by one within 0..99 and seeks only when the value moves. For the
     * current device, a positive max volume caps increases, and the cap is checked against
     * mDevice.node.volume, not the zone's value. For example, with max 60 and node volume 60, an
     * increase returns false and sends nothing. Decreases are never capped.
     */
    protected boolean onDeviceVolumeChange(DeviceZoneItem zone, boolean isReduce) {
        int volume = zone.getVolume();
        Log.d("MainActivity", "onDeviceVolumeChange volume= "+volume);
        Log.d("MainActivity", "onDeviceVolumeChange node= "+zone.node.address);
        if (isReduce) {
            volume--;
            if (volume < 0) {
                volume = 0;
            }
        } else {
            // A max volume of 0 or less means no cap applies.
            if (zone.node.address.equals(mDevice.getAddress()) && mDevice.getMaxVolume() > 0
                    && mDevice.node.volume >= mDevice.getMaxVolume()) {
                return false;
            }
            volume++;
            if (volume > 99) {
                volume = 99;
            }
        }
        if (volume != zone.getVolume()) {
            Log.d("MainActivity", "onDeviceVolumeChange seekVolume= "+volume);
            zone.node.seekVolume(volume);
        }
        return true;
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

        // Holding a volume button repeats the step after 200 ms, then every 200 ms until release
        // or cancel.
        // A 1 s hold gives about 5 steps. Returning false lets the normal click still happen.
        btnVolumeMinus.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handler.postDelayed(volumeMinus, 200);
                    break;

                case MotionEvent.ACTION_CANCEL:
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

                case MotionEvent.ACTION_CANCEL:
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

    /**
     * Playlist mode: drag and swipe are on for the playlist adapter, and pull-to-refresh reloads
     * playlists via swipeContent.
     */
    private void radioPlaylistChecked() {
        tagClickSource = false;
        if (!PrimareLinkHdApplication.isTablet) {
            listRight.setVisibility(View.GONE);
            listLeft.setVisibility(View.VISIBLE);
        } else {
            txtNoContent.setVisibility(View.GONE);
            showOrHideByMusicListCountOnTablet();
        }
        zoneReleaseArea.setVisibility(View.GONE);
        playlistHeader.setVisibility(View.VISIBLE);
        createPlaylist.setVisibility(View.VISIBLE);
        playlistDetailHeader.setVisibility(View.GONE);
        playlistSubHeader.setVisibility(View.GONE);
        updateFromDevice.setVisibility(View.GONE);
        queueHeader.setVisibility(View.GONE);
        listLeft.setAdapter(playListContainerAdapter);
        mTouchHelperCallback.setDragEnabled(true);
        mTouchHelperCallback.setSwipeEnabled(true);
        mTouchHelperCallback.setAdapter(playListContainerAdapter);
        swipeRefreshLayout.setEnabled(true);
        swipeContent = SwipeContent.playListContent;
        getPlaylistContainers();
    }

    /**
     * Zone mode: drag and swipe are off, and the zone list is rebuilt before it is attached.
     */
    private void radioZoneChecked() {
        tagClickSource = false;
        if (!PrimareLinkHdApplication.isTablet) {
            listRight.setVisibility(View.GONE);

        } else {
            txtNoContent.setVisibility(View.GONE);
            showOrHideByMusicListCountOnTablet();
        }
        zoneReleaseArea.setVisibility(View.VISIBLE);
        playlistHeader.setVisibility(View.GONE);
        playlistSubHeader.setVisibility(View.GONE);
        updateFromDevice.setVisibility(View.GONE);
        queueHeader.setVisibility(View.GONE);
        updateZoneAdapter();
        listLeft.setAdapter(zoneAdapter);
        listLeft.setVisibility(View.VISIBLE);
        mTouchHelperCallback.setDragEnabled(false);
        mTouchHelperCallback.setSwipeEnabled(false);
        swipeRefreshLayout.setEnabled(true);
        swipeContent = SwipeContent.zoneContent;
        // When the reported volume is exactly 0 or 99, the output state is requested five times in
        // a row.
        if (mDevice != null) {
            if (mDevice.node != null && (mDevice.node.volume == 0 || mDevice.node.volume == 99)) {
                for (int i = 0; i < 5; i++) {
                    mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.OUTPUT_GET));
                }
            }
        }
    }

    private void showOrHideByMusicListCountOnTablet() {
        // Requires listRight to already have an adapter; getAdapter() returning null would throw
        // here.
        if (listRight.getAdapter().getItemCount() > 0) {
            listRight.setVisibility(View.VISIBLE);
            layoutRightBrowse.setVisibility(View.VISIBLE);
            imbActionBack.setVisibility(View.VISIBLE);
        } else {
            listRight.setVisibility(View.GONE);
            imbActionBack.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Settings mode disables pull-to-refresh, so swipeContent keeps its previous value unused.
     */
    private void radioSettingsChecked() {
        tagClickSource = false;
        if (!PrimareLinkHdApplication.isTablet) {
            listLeft.setVisibility(View.VISIBLE);
        } else {
            txtNoContent.setVisibility(View.GONE);
            showOrHideByMusicListCountOnTablet();
        }
        if (mDevice != null) {
            mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.DEVICE_VERSION_GET));
        }
        zoneReleaseArea.setVisibility(View.GONE);
        playlistHeader.setVisibility(View.GONE);
        playlistSubHeader.setVisibility(View.GONE);
        updateFromDevice.setVisibility(View.GONE);
        queueHeader.setVisibility(View.GONE);
        updateSettingAdapter();
        requestSettingValues();
        getNoWifiNoBtStatus();
        getBaudrateStatus();
        listLeft.setAdapter(settingAdapter);
        mTouchHelperCallback.setDragEnabled(false);
        mTouchHelperCallback.setSwipeEnabled(false);
        swipeRefreshLayout.setEnabled(false);
    }

    private void getWiredSourceInfo() {
        if (mDevice != null && mDevice.node != null)
            mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.WIRED_SOURCE_GET));
    }

    /**
     * The order of the adds sets the order shown: cast container, wired, local, USB, saved
     * quick-cast services, network resources, Spotify Connect.
     */
    private void updateSourceList() {
        List<SourceItem> list = new ArrayList<>();
        addCastService(list);
        addWiredSource(list);
        addLocalSource(list);
        list.add(new SourceUsb("USB", R.drawable.ic_usb));
        addQuickCastService(list);
        addMusicLibrary(list);
        list.add(new SourceSpotifyConnect(getString(R.string.title_spotify), R.drawable.ic_spotify));
        sourceAdapter.setItems(list);
        sourceAdapter.expandRefresh();
    }

    private void addWiredSource(List<SourceItem> list) {
        addWiredChildSource();
        list.add(sourceItemWired);
    }

    private void addWiredChildSource() {
        // With no device the wired item is still listed by addWiredSource, just without new
        // children.
        if (mDevice == null) {
            return;
        }

        List<InputSource> visibleSources = mDevice.getVisibleSources();

        if (visibleSources != null) {
            if (visibleSources.size() > 0) {
                // Walks from the end so that remove(i) only shifts entries already visited; a
                // forward loop would skip the entry after each removal.
                for (int i = visibleSources.size() - 1; i >= 0; i--) {
                    String name = visibleSources.get(i).getName();
                    boolean set = true;
                    if (name.equals("A1") && mDevice.node.modelType.equals("I15")) {
                        set = true;
                    } else if (name.equals("A1") && mDevice.node.modelType.equals("I25")) {
                        set = true;
                    } else if (name.equals("A2") && mDevice.node.modelType.equals("I25")) {
                        set = true;
                    } else if (name.equals("A1")
                            || name.equals("A2")
                            || name.equals("A3")
                            || name.equals("A4")
                            || name.equals("A5")
                            || name.equals("D10")
                            || name.equals("D11")
                            || name.equals("D2")
                            || name.equals("D3")
                            || name.equals("D4")
                            || name.equals("D6")
                            || name.equals("D7")
                            || name.equals("D8")
                            || name.equals("D9")
                            || name.equals("D5")
                            || name.equals("PC/MAC")) {
                        set = true;
                    } else if (name.equals("Stream")) {   // for NP5
                        if (!mDevice.getType().contains("NP5"))
                            set = true;
                        else
                            set = false;
                    } else {   // for CD

                        // On a CD device, a source with status 0 or 1 is relabelled "CD (NO DISC)"
                        // but still shown.
                        if (mDevice.isCDDevice() &&
                                (visibleSources.get(i).getStatus() == 0 ||
                                        visibleSources.get(i).getStatus() == 1)) {
                            visibleSources.get(i).setAlias("CD (NO DISC)");
                        }
                        set = true;
                    }

                    // A disabled source is dropped whatever the name checks above decided.
                    if (visibleSources.get(i).getEnable() == 0) {
                        set = false;
                    }
                    if (!set) {
                        visibleSources.remove(i);
                    }
                }
            }
            // The removals and alias changes above act on the list returned by getVisibleSources,
            // and that same list is handed to the wired item.
            sourceItemWired.addChildItems(visibleSources);
        }
        // The "next signal" child, with id -1, is added only when the device is neither a CD
        // device nor an NP5 type.
        if (!mDevice.isCDDevice() && !mDevice.getType().contains("NP5"))
            sourceItemWired.addChildItem(new SourceWiredChild(-1, getString(R.string.title_next_signal), 2, R.drawable.ic_next_sign));

    }

    private void addLocalSource(List<SourceItem> list) {
        sourceItemLocal = new SourceLocal(getString(R.string.title_local_music), R.drawable.ic_local);

        setupLocalBrowser();
        list.add(sourceItemLocal);
    }

    private void setupLocalBrowser() {
        // Keeps an existing browser on this item instead of creating another.
        if (sourceItemLocal.browser != null) {
            return;
        }

        if (deviceHandler == null) {
            return;
        }
        // Only the first local device that is a DMS is used.
        for (HsDevice device : deviceHandler.getLocal()) {
            if (device.isDms()) {
                sourceItemLocal.browser = new MediaBrowser(getApplicationContext(), device, upnpHandler.getControlPoint());
                break;
            }
        }
    }

    private void addMusicLibrary(List<SourceItem> list) {
        if (deviceHandler == null)
            return;

        // Both lists are cleared first, so each rebuild reflects only the servers present now.
        networkList.clear();
        savedNetworkList.clear();

        // Holds the lock of the DMS collection while iterating it, so that other users of the same
        // lock cannot change it mid-loop.
        synchronized (deviceHandler.getDms()) {
            for (HsDevice device : deviceHandler.getDms()) {
                if (!device.isLocal()) {
                    SourceNetwork network;
                    MediaBrowser browser = new MediaBrowser(getApplicationContext(), device, upnpHandler.getControlPoint());

                    // Servers whose key is saved in preferences become top-level items; all others
                    // go under the network container.
                    if (application.preferences.networkResources.contains(device.getKey())) {
                        network = new SourceNetwork(device.getName(), device.getKey(), R.drawable.ic_content_network, browser);
                        savedNetworkList.add(network);
                    } else {
                        networkList.add(new SourceNetworkChild(device.getName(), device.getKey(), R.drawable.ic_content_network, browser));
                    }
                }
            }
        }
        list.addAll(savedNetworkList);
        sourceNetworkContainer.setChildItems(networkList);
        list.add(sourceNetworkContainer);
    }

    private void addQuickCastService(List<SourceItem> list) {
        savedMusicServiceList.clear();
        remainMusicServiceList.clear();
        // Every service goes into the remaining list; saved ones are also listed at top level.
        for (SourceNativeApp sourceNativeApp : musicServiceList) {
            if (application.preferences.musicServices.contains(sourceNativeApp.packageName)) {
                savedMusicServiceList.add(sourceNativeApp);
                remainMusicServiceList.add(new SourceNativeAppChild(sourceNativeApp.title,
                        sourceNativeApp.icon, sourceNativeApp.packageName));
            } else {
                remainMusicServiceList.add(new SourceNativeAppChild(sourceNativeApp.title,
                        sourceNativeApp.icon, sourceNativeApp.packageName));
            }
        }
        list.addAll(savedMusicServiceList);
    }

    private void addCastService(List<SourceItem> list) {
        sourceNativeAppContainer.setChildItems(remainMusicServiceList);
        list.add(sourceNativeAppContainer);
    }

    /**
     * Saving or removing a network resource or music service rebuilds both the source list and the
     * source settings so they match preferences.
     */
    public void onNetworkResourceSaved(SourceNetwork resource) {
        application.preferences.saveNetworkResource(resource.uuid);
        updateSourceList();
        updateSourceSettings();
    }

    @Override
    public void onNetworkResourceRemove(String uuid) {
        application.preferences.removeNetworkResource(uuid);
        updateSourceList();
        updateSourceSettings();
    }

    /**
     * Returns the live list, which the next source-list rebuild clears and refills.
     */
    public List<SourceNetworkChild> getNetworkList() {
        return networkList;
    }

    /**
     * Stores the package name; the item is matched against preferences by that name on rebuild.
     */
    public void onMusicServiceSaved(SourceNativeApp resource) {
        application.preferences.saveMusicService(resource.packageName);
        updateSourceList();
        updateSourceSettings();
    }

    public void onMusicServiceRemove(String id) {
        application.preferences.removeMusicService(id);
        updateSourceList();
        updateSourceSettings();
    }

    public void initMusicService() {
        musicServiceList.clear();
        musicServiceList.add(new SourceNativeApp(getString(R.string.title_spotify), R.drawable.ic_spotify, "com.spotify.music"));
        musicServiceList.add(new SourceNativeApp(getString(R.string.title_google_play), R.drawable.ic_google_music, "com.google.android.music"));
        musicServiceList.add(new SourceNativeApp(getString(R.string.title_tidal), R.drawable.ic_tidal, "com.aspiro.tidal"));
        musicServiceList.add(new SourceNativeApp(getString(R.string.title_deezer), R.drawable.ic_deezer, "deezer.android.app"));
        musicServiceList.add(new SourceNativeApp(getString(R.string.title_qobus), R.drawable.ic_qobus, "com.qobuz.music"));
        musicServiceList.add(new SourceNativeApp(getString(R.string.title_tunein), R.drawable.tune_in, "tunein.player"));
        musicServiceList.add(new SourceNativeApp(getString(R.string.title_soundcloud), R.drawable.sound_cloud, SoundCloud));
        // This entry uses a URL in place of a package name, has icon 0, and is the one entry left
        // out of dialogList.
        musicServiceList.add(new SourceNativeApp(getString(R.string.title_google), 0, "http://g.co/cast/audioapps"));

        dialogList.clear();
        dialogList.add(new SourceNativeApp(getString(R.string.title_spotify), R.drawable.ic_spotify, "com.spotify.music"));
        dialogList.add(new SourceNativeApp(getString(R.string.title_google_play), R.drawable.ic_google_music, "com.google.android.music"));
        dialogList.add(new SourceNativeApp(getString(R.string.title_tidal), R.drawable.ic_tidal, "com.aspiro.tidal"));
        dialogList.add(new SourceNativeApp(getString(R.string.title_deezer), R.drawable.ic_deezer, "deezer.android.app"));
        dialogList.add(new SourceNativeApp(getString(R.string.title_qobus), R.drawable.ic_qobus, "com.qobuz.music"));
        dialogList.add(new SourceNativeApp(getString(R.string.title_tunein), R.drawable.tune_in, "tunein.player"));
        dialogList.add(new SourceNativeApp(getString(R.string.title_soundcloud), R.drawable.sound_cloud, SoundCloud));
    }

    /**
     * A null playlist leaves the adapter showing its previous data. mQueueList must be non-null
     * here.
     */
    private void updateQueueList() {
        if (mQueueList.getPlaylist() != null) {
            Log.d("MainActivity", "updateQueueList:mQueueList.getPlaylist() sise = " + mQueueList.getPlaylist().size());
            List<IPlayable> iPlayables = mQueueList.getPlaylist();
            queueAdapter.setData(iPlayables);
            queueAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scrolls to the position equal to the total count, which is one past the last index.
     */
    private void scrollQueueToBottom() {
        if (mQueueList != null)
            if (mQueueList.getTotalNo() > 0)
                listLeft.smoothScrollToPosition(mQueueList.getTotalNo());
    }

    private void updateZoneAdapter() {
        zoneAdapter.setItems(getDeviceZoneList());
        zoneAdapter.notifyDataSetChanged();
    }

    /**
     * A master frees each of its slaves before freeing itself; any other state frees only this
     * device.
     */
    @OnClick(R.id.update_zone)
    void releaseGroup() {
        if (mDevice.node.ddmsState.equals(LuciDefines.DdmsState.MASTER)) {
            List<DdmsNode> ddmsNodes = DdmsScanner.INSTANCE.getSlaveNodes(mDevice.node);
            for (DdmsNode ddmsNode : ddmsNodes) {
                ddmsNode.toBeFree();
            }
            mDevice.node.toBeFree();
        } else {
            mDevice.node.toBeFree();
        }
    }

    @OnClick(R.id.save_zone)
    void saveGroup() {

        // One pass over the zone list. The current device becomes master if it is not one already.
        // Checked devices that are not yet slaves join it. Unchecked devices sharing its DDMS id
        // are freed.
        for (ZoneItem item : dataSet) {
            if (item.getNode().address.equals(mDevice.node.address)) {
                // Freeing before toBeMaster() drops any existing group role first.
                if (!mDevice.node.ddmsState.equals(LuciDefines.DdmsState.MASTER)) {
                    mDevice.node.toBeFree();
                    mDevice.node.toBeMaster();
                }
            } else if (item.isChecked() && !item.getNode().ddmsState.equals(LuciDefines.DdmsState.SLAVE)) {
                // A Handler made with no arguments uses the current thread's looper, so the
                // delayed join runs on the thread that called saveGroup.
                Handler handler = new Handler();
                if (shouldSendData) {
                    item.getNode().toBeSlaveOfMaster(mDevice.node);
                    // The master name is sent right after the slave request, using the master's
                    // current name.
                    item.getNode().sendTunnel(CommandUtils.getPacket(CommandValue.Group_Master_Name_Set, mDevice.node.name));
                } else {
                    // When shouldSendData is false, the join and master-name command are deferred
                    // 2200 ms. They run after the rest of this loop, including any master change
                    // made in it.
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    item.getNode().toBeSlaveOfMaster(mDevice.node);
                                    item.getNode().sendTunnel(CommandUtils.getPacket(CommandValue.Group_Master_Name_Set, mDevice.node.name));
                                }
                            }, 2200);
                }
            } else if (item.getNode().getDdmsId().equals(mDevice.node.getDdmsId()) && !item.isChecked()) {
                item.getNode().toBeFree();
            }
        }
    }

    /**
     * Shows the zone dialog and dismisses it after 5000 ms. The runnable is never removed, so it
     * still fires if the dialog was closed earlier.
     */
    private void showZoneDialog() {
        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(MainActivity.this, R.style.AppTheme_Dialog);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        LinearLayout bindView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_zone, null);
        alertDialog.setView(bindView);
        alertDialog.show();
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                alertDialog.dismiss();
            }
        };
        handler.postDelayed(runnable, 5000);
    }


    /**
     * Returns an empty list while there is no playback. Otherwise the current device, if any,
     * comes first, followed by the online Primare devices.
     */
    private ArrayList<ZoneItem> getDeviceZoneList() {
        // This replaces the dataSet field on every call, so any earlier reference to the old list
        // stops seeing updates.
        dataSet = new ArrayList<>();
        if (playback == null) {
            return dataSet;
        }

        if (mDevice != null) {
            boolean isMuted = false;
            if (mDevice.isCDDevice()) {
                Log.d("MainActivity", "updateImbPlaybackView: mDevice.getOutput()" + mDevice.getOutput());
                if (mDevice.getCurrentSource() != null) {
                    Log.d("MainActivity", "updateImbPlaybackView: mDevice.getCurrentSource().getVolumeOption()" + mDevice.getCurrentSource().getVolumeOption());
                }
                // On CD devices, output 1 alone marks the zone muted.
                if (mDevice.getOutput() == 1) {
                    isMuted = true;
                } else {
                    isMuted = false;
                }
            } else if (mDevice.getType().contains("NP5")) {
                Log.d("MainActivity", "updateImbPlaybackView: mDevice.getOutput()" + mDevice.getOutput());
                if (mDevice == null||mDevice.getCurrentSource()==null) {
                    isMuted = false;
                } else {
                    Log.d("MainActivity", "updateImbPlaybackView: mDevice.getCurrentSource().getVolumeOption()" + mDevice.getCurrentSource().getVolumeOption());
                    // On NP5, output 1 marks the zone muted unless the link connection is active.
                    if (mDevice.getOutput() == 1) {
                        if (mDevice.isLinkedConnect()) {
                            isMuted = false;
                        } else {
                            isMuted = true;
                        }
                    } else {
                        isMuted = false;
                    }
                }
            } else {
                // Other models count as muted only when the current source's volume option is 1. A
                // null source leaves the zone unmuted.
                if (mDevice.getCurrentSource() != null && mDevice.getCurrentSource().getVolumeOption() == 1) {
                    isMuted = true;
                }
            }
            dataSet.add(new DeviceZoneItem(mDevice.node, false, isMuted));

        }

        for (Device d : DeviceManager.INSTANCE.getOnlinePrimareDevices()) {
            DdmsNode node = d.node;
            Device device = d;
            Log.d("MainActivity", "creating Tunnel connection: getDeviceZoneList " + d.node.address);
            // Opens a tunnel on port 50006 to every online device each time the zone list is
            // rebuilt, before any filtering.
            node.createTunnelConnection(PrimareLinkHdApplication.TUNNEL_PORT);

            boolean isMuted = false;
            if (device.isCDDevice()) {
                if (device.getOutput() == 1) {
                    isMuted = true;
                } else {
                    isMuted = false;
                }
            } else if (device.getType().contains("NP5")) {
                if (device.getOutput() == 1) {
                    if (device.isLinkedConnect()) {
                        isMuted = false;
                    } else {
                        isMuted = true;
                    }
                } else {
                    isMuted = false;
                }
            } else {
                if (device.getCurrentSource() != null && device.getCurrentSource().getVolumeOption() == 1) {
                    isMuted = true;
                }
            }

            // Devices that fail the product check get no zone entry, though their tunnel was
            // already opened above.
            if (isPrimarePruduct(node)) {
                if (mDevice != null && node.address.equals(mDevice.node.address)) {
                    if (!node.ddmsState.equals(LuciDefines.DdmsState.FREE)) {
                        // Index 0 is the current device's own entry, added above whenever mDevice
                        // is non-null, so this marks that entry checked when the device is in any
                        // group state other than FREE.
                        dataSet.get(0).setChecked(true);
                    }
                    // The current device already has its entry at index 0, so it is skipped here
                    // to keep it from being listed twice.
                    continue;
                }
                switch (node.ddmsState) {
                    case MASTER:
                        if (!node.address.equals(mDevice.node.address)) {
                            dataSet.add(new DeviceZoneItem(node, false, isMuted));
                        }
                        break;
                    case SLAVE:
                        if (node.getDdmsId().equals(mDevice.node.getDdmsId())) {
                            // A slave whose DDMS id matches the current device's id belongs to its
                            // group, so it is shown checked.
                            dataSet.add(new DeviceZoneItem(node, true, isMuted, true));//show slaves of current source device as checked
                        } else {
                            dataSet.add(new DeviceZoneItem(node, false, isMuted, false));
                        }
                        break;
                    case FREE:
                        dataSet.add(new DeviceZoneItem(node, false, isMuted));
                        break;
                }
            }
        }
        return dataSet;
    }

    private void updateSettingAdapter() {
        List<SettingItem> dataSet = new ArrayList<>();

        sourceSettings = new SettingPrimaryItem(getString(R.string.title_source_settings));
        for (SourceNetwork network : savedNetworkList) {
            sourceSettings.addChildItem(new SettingNASItem(network.title, network.uuid));
        }
        sourceSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_add_media_server), 1));
        sourceSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_add_music_service), 19));
        sourceSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_scroll_text), 23));
        dataSet.add(sourceSettings);

        // With no device, the method returns before setItems, so the adapter keeps its previous
        // items and the source group built above is never shown.
        if (mDevice == null) {
            return;
        }
        autoResume = new SettingSecondaryItem(getString(R.string.setting_auto_resume), mDevice.getResumeText(), 18);

        // NP5 gets no input or playback group. CD devices get a playback group holding auto resume
        // in place of the per-input items.
        if (!mDevice.node.modelType.contains("NP5")) {
            if (mDevice.isCDDevice()) {
                inputSettings = new SettingPrimaryItem(getString(R.string.title_playback_settings));
                inputSettings.addChildItem(autoResume);
            } else {
                inputSettings = new SettingPrimaryItem(getString(R.string.title_input_settings));
                for (InputSource inputSource : mDevice.getInputSources()) {
                    inputSettings.addChildItem(new SettingInputItem(inputSource));
                }
            }

            dataSet.add(inputSettings);
        }

        audioSettings = new SettingPrimaryItem(getString(R.string.title_audio_settings));
        balance = new SettingSecondaryItem(getString(R.string.setting_balance), mDevice.getBanlanceText(this), 2);
        if (mDevice.isLastUsedVolumeSupport()) {
            if (mDevice.isLastUsedVolumeChoose()) {
                startupVolume = new SettingSecondaryItem(getString(R.string.setting_startup_volume), getString(R.string.label_last_used_volume), 3);
            } else {
                startupVolume = new SettingSecondaryItem(getString(R.string.setting_startup_volume), String.valueOf(mDevice.getDefaultVolume()), 3);
            }
        } else {
            startupVolume = new SettingSecondaryItem(getString(R.string.setting_startup_volume), String.valueOf(mDevice.getDefaultVolume()), 3);
        }
        maximumVolume = new SettingSecondaryItem(getString(R.string.setting_max_volume), String.valueOf(mDevice.getMaxVolume()), 4);
        muteVolume = new SettingSecondaryItem(getString(R.string.setting_mute_volume), String.valueOf(mDevice.getMuteVolume()), 5);
        output = new SettingSecondaryItem(getString(R.string.setting_output), mDevice.getOutputText(getApplicationContext()), 17);
        digitalOutput = new SettingSecondaryItem(getString(R.string.setting_digital_output), mDevice.getDigtatalRateText(), 6);
        analogOutput = new SettingSecondaryItem(getString(R.string.setting_analog_output), mDevice.getAnalogOutputText(), 20);
        // Shows the same digital-rate text as digitalOutput. updateSettingValues refreshes both.
        analogDigitalOutput = new SettingSecondaryItem(getString(R.string.setting_analog_digital_output), mDevice.getDigtatalRateText(), 22);


        if (mDevice.node.modelType.contains("NP5")) {
            audioSettings.addChildItem(output);
        }
        if (mDevice.isCDDevice()) {
            audioSettings.addChildItem(output);
        }
        Log.d("MainActivity", "updateSettingAdapter: mDevice" + mDevice);
        Log.d("MainActivity", "updateSettingAdapter: mDevice.getOutput() " + mDevice.getOutput());
        // Balance and the three volume items appear only when output is 0.
        if (mDevice.getOutput() == 0) {
            audioSettings.addChildItem(balance);
            audioSettings.addChildItem(startupVolume);
            audioSettings.addChildItem(maximumVolume);
            audioSettings.addChildItem(muteVolume);
        }
        if (mDevice.node.modelType.contains("SC15") || mDevice.node.modelType.contains("I15")) {
            audioSettings.addChildItem(analogOutput);
        } else if (mDevice.node.modelType.contains("NP5")) {
            audioSettings.addChildItem(digitalOutput);
        } else if (mDevice.node.modelType.contains("I25") || mDevice.node.modelType.contains("I35") || mDevice.node.modelType.contains("PRE35")) {
            audioSettings.addChildItem(analogDigitalOutput);
        }

        // SPA25 adds the volume items and digital output whatever the output value.
        if (mDevice.node.modelType.contains("SPA25")) {
            audioSettings.addChildItem(balance);
            audioSettings.addChildItem(startupVolume);
            audioSettings.addChildItem(maximumVolume);
            audioSettings.addChildItem(muteVolume);
            audioSettings.addChildItem(digitalOutput);
        }



        dataSet.add(audioSettings);


        SettingPrimaryItem generalSettings = new SettingPrimaryItem(getString(R.string.title_general_settings));
        showInputs = new SettingSecondaryItem(getString(R.string.setting_show_inputs), mDevice.getShowInputText(this), 7);
        if (!mDevice.isCDDevice()) {
            generalSettings.addChildItem(showInputs);
        }
        frontPanel = new SettingSecondaryItem(getString(R.string.setting_front_panel), mDevice.getPannelText(this), 8);
        generalSettings.addChildItem(frontPanel);
        autoDIM = new SettingSecondaryItem(getString(R.string.setting_auto_dim), mDevice.getAutoDIMText(this), 9);
        generalSettings.addChildItem(autoDIM);
        if(!mDevice.getType().contains("CD15")&&!mDevice.getType().contains("I15")&&!mDevice.getType().contains("SC15")) {
            generalSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_brightness), 10));
        }
        rs232Link = new SettingSecondaryItem(getString(R.string.setting_rs232), 21);
        if (mDevice.getType().contains("NP5")) {
            // NP5 drops every general item added so far and keeps only the RS232 link. This must
            // run after those adds and before the standby, reboot and factory reset items, so that
            // those still follow.
            generalSettings.clearChildItems();
            generalSettings.addChildItem(rs232Link);
        }
        standbySettings = new SettingSecondaryItem(getString(R.string.setting_standby), 11);
        generalSettings.addChildItem(standbySettings);

        String version = mDevice.getStreamVersion();
        // A null or empty version hides the reboot item. Otherwise the version is parsed as a
        // decimal integer, and the item appears at 14857 or above.
        if(!TextUtils.isEmpty(version)&&Integer.parseInt(version)>=14857) {
            generalSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_system_reboot), 24));
        }
        generalSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_factory_reset), 12));
        dataSet.add(generalSettings);

        SettingPrimaryItem streamingSettings = new SettingPrimaryItem(getString(R.string.title_streaming_settings));
        showMetadata = new SettingSecondaryItem(getString(R.string.setting_show_metadata), mDevice.getShowMetadatatext(this), 13);
        if (!mDevice.getType().contains("NP5")) {
            streamingSettings.addChildItem(showMetadata);
        }
        // The Bluetooth item is shown only for Wi-Fi/BT modes 0 and 3.
        if (mDevice.getWifiAndBtMode() == 0 || mDevice.getWifiAndBtMode() == 3) {
            streamingSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_bluetooth), 14));
        }
        streamingSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_airplay_password), 16));
        dataSet.add(streamingSettings);

        SettingPrimaryItem info = new SettingPrimaryItem(getString(R.string.title_info));
        info.addChildItem(new SettingSecondaryItem(getString(R.string.setting_app_version), versionName, -1));
        info.addChildItem(new SettingSecondaryItem(getString(R.string.title_system_info), 15));
        dataSet.add(info);

        settingAdapter.setItems(dataSet);
    }

    private void updateSourceSettings() {
        // Requires sourceSettings to exist, so updateSettingAdapter must have run first. Only the
        // NAS entries, the two add items and scroll text are rebuilt here.
        sourceSettings.clearChildItems();
        for (SourceNetwork network : savedNetworkList) {
            sourceSettings.addChildItem(new SettingNASItem(network.title, network.uuid));
        }
        sourceSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_add_media_server), 1));
        sourceSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_add_music_service), 19));
        sourceSettings.addChildItem(new SettingSecondaryItem(getString(R.string.setting_scroll_text), 23));
        settingAdapter.expandRefresh();
    }

    private void updateSettingValues() {
        // balance is assigned in the same pass as the other items in updateSettingAdapter, so a
        // non-null balance means they are set too. It also means mDevice was non-null when they
        // were built.
        if (balance == null) {
            return;
        }
        balance.setValue(mDevice.getBanlanceText(this));
        if (mDevice.isLastUsedVolumeSupport()) {
            if (mDevice.isLastUsedVolumeChoose()) {
                startupVolume.setValue(getString(R.string.label_last_used_volume));
            } else {
                startupVolume.setValue(String.valueOf(mDevice.getDefaultVolume()));
            }
        } else {
            startupVolume.setValue(String.valueOf(mDevice.getDefaultVolume()));
        }
        maximumVolume.setValue(String.valueOf(mDevice.getMaxVolume()));
        muteVolume.setValue(String.valueOf(mDevice.getMuteVolume()));
        showInputs.setValue(mDevice.getShowInputText(this));
        frontPanel.setValue(mDevice.getPannelText(this));
        autoDIM.setValue(mDevice.getAutoDIMText(this));
        showMetadata.setValue(mDevice.getShowMetadatatext(this));
        autoResume.setValue(mDevice.getResumeText());
        output.setValue(mDevice.getOutputText(getApplicationContext()));
        if (digitalOutput != null) {
            digitalOutput.setValue(mDevice.getDigtatalRateText());
        }
        if (analogDigitalOutput != null) {
            analogDigitalOutput.setValue(mDevice.getDigtatalRateText());
        }

        settingAdapter.notifyDataSetChanged();
    }

    private void requestSettingValues() {
        if (mDevice != null) {
            // Sends nothing when no device is selected.
            mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.SETTING_INFO_GET));
        }
    }

    private void getNoWifiNoBtStatus() {
        /**获取no wifi no bt状态*/
        if (mDevice != null) {
            mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.NO_WIFI_NO_BT_GET));
        }
    }

    private void getBaudrateStatus() {
        /**获取baudrate状态*/
        if (mDevice != null) {
            mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.BAUDRATE_GET));
        }
    }

    @OnClick(R.id.imbPlaybackAlbumArt)
    void onAlbumArtClick() {

        // On tablets, the track info popup appears only for sources that are not line-in. On
        // phones, the detailed player opens instead.
        if (PrimareLinkHdApplication.isTablet) {
            if (mDevice == null)
                return;
            if (mDevice.node.metadata != null && !mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.LineIn) &&// no track info for line-in sources
                    mDevice.getCurrentSource() != null && !mDevice.getCurrentSource().isLineIn())
                showTrackInfo(imbPlaybackAlbumArt);
        } else
            triggerDetailedPlayer(true);
    }


    @OnClick(R.id.track_wholeinfo_area)
    void onTrackWholeInfoAreaClick() {

        if (PrimareLinkHdApplication.isTablet) {
            if (mDevice == null)
                return;
            if (mDevice.node.metadata != null && !mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.LineIn) &&// no track info for line-in sources
                    mDevice.getCurrentSource() != null && !mDevice.getCurrentSource().isLineIn())
                showTrackInfo(trackWholeInfoArea);
        } else
            triggerDetailedPlayer(true);


        // The marker is pushed only on phones, only onto a non-empty stack, and only if it is not
        // already on top, so repeated taps add it once.
        if(!PrimareLinkHdApplication.isTablet&&!musicIndexStack.isEmpty())
        {
            if(musicIndexStack.peek()!=timeToHidePlayer)
                musicIndexStack.push(timeToHidePlayer);
        }
    }

    @OnClick(R.id.imbPlaybackMore)
    void onPlaybackActionMore() {
        PopupMenu popup = new PopupMenu(this, imbPlaybackMore);
        getPlaylistContainers();
        // Local tracks are recognised by their owner key in either language and get the local
        // menu. currentPlayable must be non-null here.
        if (currentPlayable.getOwnerKey().equals("Local music") || currentPlayable.getOwnerKey().equals("本地音乐"))
            popup.getMenuInflater()
                    .inflate(R.menu.popup_menu_local_playbar, popup.getMenu());
        else
            popup.getMenuInflater()
                    .inflate(R.menu.popup_menu_playbar, popup.getMenu());

        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.add_to_playlist:
                    List<IPlayable> list = new ArrayList<>();
                    list.add(currentPlayable);
                    showSelectPlaylistDialog(list);
                    return true;
                case R.id.add_to_queue:
                    mQueueList.append(currentPlayable);
                    // The queue view is refreshed before scrolling so the newly appended track is
                    // there to scroll to.
                    updateQueueList();
                    scrollQueueToBottom();
                    return true;
                case R.id.replace_queue:
                    mQueueList.replace(currentPlayable);
                    updateQueueList();
                    return true;
                case R.id.track_info:
                    showTrackInfo(imbPlaybackMore);
                    return true;
                default:
                    return false;
            }
        });
        popup.show();
    }

    @OnClick(2131231058)
    void onPlaybackPrevClick() {
        Log.d("MainActivity", "onPlaybackPrevClick");
        if (playback != null && mDevice != null) {
            // A CD source on a CD device is driven by a tunnel command instead of the playback
            // object.
            if (mDevice.isCDDevice() && mDevice.getCurrentSource() != null && mDevice.getCurrentSource().isCD()) {
                mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.PRE_CD));
            } else {
                if (isDMRSource()) {
                    // A DMR source whose renderer is not ready shows a dialog and sends nothing.
                    if (!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()) {
                        showRenderNotReadyDialog();
                        return;
                    }
                }
                playback.next(false, true);
            }
        }
    }

    @OnClick(R.id.imbPlaybackPlayPause)
    void onPlayPauseClick() {
        Log.d("MainActivity", "onPlayPauseClick");
        if (playback != null && mDevice != null) {
            // The RS232 link status is requested on every play/pause tap, before the play/pause
            // action itself.
            if (mDevice.node != null)
                mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.RS232_LINK_STATUS_GET));
            else
                Log.d("MainActivity", "onPlayPauseClick: mDevice.node == null");
            // Only source index 0 holding a CD uses the CD commands. The command sent depends on
            // whether CD playback is currently active, so it toggles between play and pause.
            if (mDevice.isCDDevice() && mDevice.getSourceIndex() == 0 && mDevice.getCurrentSource() != null && mDevice.getCurrentSource().isCD()) {
                mDevice.node.sendTunnel(CommandUtils.getPacket(mDevice.isCDPlaybackActive() ? CommandValue.PAUSE_CD : CommandValue.PLAY_CD));
                Log.d("MainActivity", "onPlayPauseClick: mDevice.isCDDevice()");
            } else {
                playback.triggerPlayPause();
            }
        } else {
            Log.d("MainActivity", "onPlayPauseClick: playback == null || mDevice == null");
        }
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

	@Override
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
	public void onTunnelMessageEvent(TunnelMessageEvent event) {
		super.onTunnelMessageEvent(event);

		// Messages from addresses the device manager does not know are dropped, together with the
		// trailing refresh at the end.
		Device device = DeviceManager.INSTANCE.getDevice(event.address);
		if (device == null) {
			return;
		}
		// This is decided once, before dispatch. Every branch below uses this value, even though
		// mDevice is reassigned.
		boolean isCurrentDevice = mDevice != null && event.address.equals(mDevice.getAddress());
		if (isCurrentDevice) {
			// Rebinds to the manager's instance first, so the view updates below read the state
			// this message may have changed.
			mDevice = device;

			updateTopSource();
		}

		// Unmatched commands fall through the chain and still reach the common refresh at the end.
		byte[] command = CommandUtils.getCommandID(event.bytes);

		if (CommandUtils.equalsCommand(command, CommandValue.MUTE_STATUS_INFO)) {
			if (isCurrentDevice) {
				updateMuteStatus();
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.WIRED_SOURCE_INFO)) {
			// Non-CD devices ask for the input setting of their current source, sending its index
			// cast to a byte. They ask nothing when no source is set. CD devices ask for the
			// output instead.
			if (!device.isCDDevice()) {
				if (device.getCurrentSource() != null) {
					LuciController.sendTunnel(new byte[][]{
							CommandUtils.getPacket(CommandValue.INPUT_SETTING_GET, (byte) device.getCurrentSource().index)
					}, device.node);
				}
			} else {
				LuciController.sendTunnel(new byte[][]{CommandUtils.getPacket(CommandValue.OUTPUT_GET)}, device.node);
			}

			if (isCurrentDevice) {
				updateSourceList();
				updateImbSourceView();
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.POWER_STATUS_INFO)) {
			// Refreshed for any device, because the source list shows power state beyond the
			// current device.
			sourceAdapter.notifyDataSetChanged();
		} else if (CommandUtils.equalsCommand(command, CommandValue.VOLUME_STATUS_INFO)) {
			byte[] payload = CommandUtils.getArrayPayload(event.bytes);
			Log.d("MainActivity", "VOLUME_STATUS_INFO， payload " + payload);
			// The payload is read as [input source index, volume option], so it must hold at least
			// two bytes.
			device.getInputSource(payload[0]).setVolumeOption(payload[1]);
			if (isCurrentDevice) {
				if (device.isCDDevice()) {
					updateCDVolumeView();
				} else {
					updateImbVolumeView();
				}
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.INPUT_SETTING_INFO)) {
			if (isCurrentDevice) {
				Log.d("MainActivity", "INPUT_SETTING_INFO");
				updateImbVolumeView();
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.OUTPUT_INFO)) {
			byte payload = CommandUtils.getSinglePayload(event.bytes);
			device.setOutput(payload);
			Log.d("MainActivity", "OUTPUT_INFO， payload " + payload);
			if (isCurrentDevice) {
				updateCDVolumeView();
				updateSettingAdapter();
				if (mDevice != null && mDevice.getOutput() != payload) {
					audioSettings.setExpanded(true);
					settingAdapter.expandRefresh();
					settingAdapter.notifyDataSetChanged();
				}
			}
			// Zone entries show every device, so this runs even when the message is not for the
			// current device.
			updateZoneAdapter();
		} else if (CommandUtils.equalsCommand(command, CommandValue.AnaOUTPUT_INFO)) {
			byte payload = CommandUtils.getSinglePayload(event.bytes);
			Log.d("MainActivity", "AnaOUTPUT_INFO， payload " + payload);
			if (isCurrentDevice) {
				// Analog output value 1 shows the line label in place of the volume and disables
				// the volume and mute buttons. This reads mDevice, not the payload.
				if (mDevice.isAnalogOutputSupport() && mDevice.getAnalogOutput() == 1) {
					imbPlaybackVolume.setText(getString(R.string.label_line));
					btnVolumePlus.setEnabled(false);
					btnVolumeMinus.setEnabled(false);
					imbPlaybackMute.setEnabled(false);
				}
				updateSettingAdapter();
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.DEFAULT_VOLUME_INFO)) {
			if (isCurrentDevice) {
				updateSettingAdapter();
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.NO_WIFI_NO_BT_INFO)) {
			byte payload = CommandUtils.getSinglePayload(event.bytes);
			device.setWifiAndBtMode(payload);
			if (isCurrentDevice) {
				mDevice.setWifiAndBtMode(payload);
				updateSettingAdapter();
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.BAUDRATE_INFO)) {
			byte payload = CommandUtils.getSinglePayload(event.bytes);
			device.setBaudrate(payload);
			if (isCurrentDevice) {
				mDevice.setBaudrate(payload);
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.SETTING_INFO)) {
			byte[] payload = CommandUtils.getArrayPayload(event.bytes);
			device.parseSettingInfo(payload);
			if (isCurrentDevice) {
				mDevice.parseSettingInfo(payload);
				updateSettingAdapter();
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.PLAYLIST_NAME_INFO)) {
			// In cloud playlist mode, device playlist messages are ignored.
			if (!PrimareLinkHdApplication.isCloudPlayList) {
				if (isCurrentDevice) {
					Log.d("MainActivity", "onTunnelMessageEvent: PLAYLIST_NAME_INFO");
					byte[] payload = CommandUtils.getArrayPayload(event.bytes);
					// A missing payload, or one of a single byte, means no playlists. The list is
					// cleared, saved empty through the DAO and redrawn.
					if (payload == null || payload.length <= 1) {
						playlistContainers.clear();
						playListContainerAdapter.setData(playlistContainers);
						application.mDaoHelper.updatePlayListContainers(playlistContainers);
						playListContainerAdapter.notifyDataSetChanged();
					} else {
						parsePlaylistContainer(payload);
					}
				}
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.PLAYLIST_NEW_RETURN_NAME)) {
			if (!PrimareLinkHdApplication.isCloudPlayList) {
				if (isCurrentDevice) {
					byte[] arrayPayload = CommandUtils.getArrayPayload(event.bytes);
					// Containers are fetched again only for a real name. A one-byte reply returns
					// early and skips the trailing settings refresh and device update.
					if (arrayPayload.length > 1) {
						getPlaylistContainers();
					} else {
						return;
					}
				}
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.PLAYLIST_INFO)) {
			if (!PrimareLinkHdApplication.isCloudPlayList && isCurrentDevice) {
				Log.d("MainActivity", "onTunnelMessageEvent: PLAYLIST_ACK" + new String(event.bytes));
				if (!playlistGetting || device == null) {
					return;
				}
				//当用户退出了playlist详情页面，此时仍有部分歌曲的json没有获取完毕
				//此时仍收到playlist传输回来的json，在此判断一下是否需要发送playlist ack来获取剩余的json数据
				if (listLeft.getVisibility() != View.GONE
						&& listLeft.getAdapter() instanceof PlayListDetailAdapter) {
					// The ack goes out before this chunk is parsed, so the device can send the
					// next chunk while parsing runs.
					device.node.sendTunnel(CommandUtils.getPacket(CommandValue.PLAYLIST_ACK));
					Log.d("MainActivity", "onTunnelMessageEvent: send PLAYLIST_ACK");
				} else {
					Log.d("MainActivity", "onTunnelMessageEvent: exit playlist should not send PLAYLIST_ACK");
				}
				Log.d("MainActivity", "onTunnelMessageEvent: PLAYLIST_ACK send");

				byte[] payload = CommandUtils.getArrayPayload(event.bytes);
				parsePlayListJson(payload);
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.PLAYLIST_ACK)) {
			if (!PrimareLinkHdApplication.isCloudPlayList && isCurrentDevice) {
				Log.d("MainActivity", "onTunnelMessageEvent: recv PLAYLIST_ACK playlistEditing " + playlistEditing);
				if (playlistEditing) {
					Log.d("MainActivity", "onTunnelMessageEvent: recv PLAYLIST_ACK " + event.address);
					uploadPlayable();
				}
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.PLAYLIST_PREPARE)) {
			if (!PrimareLinkHdApplication.isCloudPlayList && isCurrentDevice) {
				onPlayListPrepare();
				int payload = CommandUtils.getSinglePayload(event.bytes);
				// getSinglePayload yields a byte, so 0xff widens to -1 on both sides and this test
				// matches. That value marks the end of the prepared list.
				if (payload == (byte) 0xff) {
					updatePlaylistAdapter();
					onPlayListEnd();
				}
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.PLAYLIST_TRANSFER_START)) {
			if (!PrimareLinkHdApplication.isCloudPlayList && isCurrentDevice) {
				if (playlistEditing) {
					uploadPlayable();
					Log.d("MainActivity", "onTunnelMessageEvent:PLAYLIST_TRANSFER_START plyalist playlistEditing");
				}
				if (playlistGetting) {
					updatePlayList();
					Log.d("MainActivity", "onTunnelMessageEvent:PLAYLIST_TRANSFER_START plyalist playlistGetting");
				}
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.PLAYLIST_TRANSFER_END)) {
			if (!PrimareLinkHdApplication.isCloudPlayList && isCurrentDevice) {
				if (playlistGetting) {
					updatePlayList();
					Log.d("MainActivity", "onTunnelMessageEvent: PLAYLIST_TRANSFER_END");
				}
				onPlayListEnd();
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.PLAYLIST_BUSY_STATUS_INFO)) {
			if (!PrimareLinkHdApplication.isCloudPlayList && isCurrentDevice) {
				byte isPlayListBusy = CommandUtils.getSinglePayload(event.bytes);
				// Status 0 returns early and skips the trailing refresh. Any other value falls
				// through to it.
				if (isPlayListBusy == (byte) 0x0) {
					return;
				}
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.CD_PLAY_STATUS_INFO)) {
			if (isCurrentDevice) {
				Log.d("MainActivity", "CommandValue.CD_PLAY_STATUS_INFO)");
				updateCDPlayStatus();
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.RS232_LINK_STATUS_RETURN)) {
			byte status = CommandUtils.getSinglePayload(event.bytes);
			Log.d("MainActivity", "onTunnelMessageEvent: RS232_LINK_STATUS_RETURN" + status);
			// Only status 1 counts as linked. Every other value clears the link.
			device.setLinkedConnect(status == (byte) 0x1);
			if (isCurrentDevice) {
				mDevice.setLinkedConnect(status == (byte) 0x1);
				updateRS232Volume();
			}
		} else if (CommandUtils.equalsCommand(command, CommandValue.PLAYLIST_STOP)) {
			if (!PrimareLinkHdApplication.isCloudPlayList && isCurrentDevice) {
				countPLAYLIST_STOP++;
				Log.d("MainActivity", "onTunnelMessageEvent:PLAYLIST_STOP " + event.address);
				Log.d("MainActivity", "onTunnelMessageEvent: countPLAYLIST_STOP" + countPLAYLIST_STOP);
				Log.d("MainActivity", "onTunnelMessageEvent: taskPlayList.size()" + taskPlayList.size());
				// Each PLAYLIST_STOP counts one finished upload. With 3 queued items, the third
				// stop fills the progress bar, dismisses the dialog and ends editing.
				if (taskPlayList.size() <= countPLAYLIST_STOP) {
					runOnUiThread(() -> {
						cloneQueueToPlayListDialog.setProgress(cloneQueueToPlayListDialog.getMax());
						cloneQueueToPlayListDialog.dismiss();
						playlistEditing = false;
					});
				}
			}
		}
		// Every message for the current device refreshes setting values and is passed to an open
		// setting detail page. System information also lists the other devices, so it gets theirs.
		if (isCurrentDevice) {
			updateSettingValues();
			if (settingDetailFragment != null) {
				settingDetailFragment.onTunnelMessageEvent(event);
			}
		} else if (settingDetailFragment instanceof SystemInfoFragment) {
			settingDetailFragment.onTunnelMessageEvent(event);
		}

		// The manager is handed the current device before mDevice is rebound to the instance
		// looked up at the start.
		DeviceManager.INSTANCE.updateDevice(mDevice);
		if (mDevice != null && event.address.equals(mDevice.getAddress())) {
			mDevice = device;
		}
	}

	/**
	 * Does nothing without a selected device or current source.
	 */
	protected void updateTopSource() {
		if (mDevice == null) {
			return;
		}

		InputSource currentSource = mDevice.getCurrentSource();
		if (currentSource != null) {
			Log.d("MainActivity", "topPlaySourceText currentSource.getAlias() is " + currentSource.getAlias());
			updateNP5VolumeView();

			// Only local inputs get the top label and icon. The playback bar then shows the alias
			// as subtitle, and title and artist are reset.
			if(currentSource.isLocalInputIcon(currentSource.getName())) {
				Log.d("MainActivity", "topPlaySourceText currentSource.getName() is " + currentSource.getName());
				Log.d("MainActivity", "topPlaySourceText mDevice.getType() is " + mDevice.getType());
				topPlaySourceText.setText(currentSource.getAlias());
				mSourceName = currentSource.getAlias();
				topPlaySourceImageView.setImageResource(currentSource.getIcon(mDevice.getType()));
				topPlaySourceImageView.setVisibility(View.VISIBLE);
				// Places the icon left of the text with a 0.4 bias. The right-to-right and
				// left-to-left constraints are unset so they do not pull against the new one.
				ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
				param.rightToLeft = R.id.topPlaySourceText;
				param.horizontalBias = 0.4f;
				param.rightToRight = ConstraintLayout.LayoutParams.UNSET;
				param.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
				topPlaySourceImageView.setLayoutParams(param);

				imbPlaybackSource.setImageResource(currentSource.getIcon(mDevice.getType()));
				imbPlaybackSource.setVisibility(View.VISIBLE);
				imbPlaybackSubtitle.setString(currentSource.getAlias());
				imbPlaybackTitle.setString(" ");
				imbPlaybackArtist.setString(" ");
				Log.d("MainActivity", "updateTopSource imbPlaybackSubtitle: isTablet" + PrimareLinkHdApplication.isTablet);
				Log.d("MainActivity", "updateTopSource: imbPlaybackSubtitle" + imbPlaybackSubtitle.getString());
				Log.d("MainActivity", "updateTopSource: imbPlaybackTitle" + imbPlaybackTitle.getString());
			}

			// For the CD source the seek bar is hidden and the UI message is dropped. The
			// now-playing area then shows a fixed CD label and artwork.
			if(currentSource.getName().equals("CD")){

				// These views may be absent from the bound layout, hence the null checks.
				if(seekbarDetailed != null){
					seekbarDetailed.setVisibility(View.INVISIBLE);
				}
				getUIMessage = null;
				if (tvSongName != null && tvAlbumName != null && tvArtistName != null){

					ivAlbumArt.setImageResource(R.drawable.ic_prisma);
					tvSongName.setText("CD");
					tvAlbumName.setText("");
					tvArtistName.setText("");
				}
			}
		}
	}

	@Override
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
	public void onDdmsNodeEvent(DdmsNodeEvent event) {
		super.onDdmsNodeEvent(event);
		switch (event.type) {
			case Added:
			case Updated:
				// When the current device's node appears or changes, the stored playback is
				// refreshed and the current playback is rebound to that node.
				if(mDevice != null && mDevice.node.address.equals(event.node.address)){
					playback = PlaybackManager.INSTANCE.currentPlayback;
					PlaybackManager.INSTANCE.updateCurPlaybackDdmsNode(mDevice.node);
				}
				// Playbacks are updated with the scanner's node for the address, not the event's.
				// Nothing is updated if the scanner no longer holds it.
				DdmsNode node = DdmsScanner.INSTANCE.getNode(event.node.address);
				Log.d("MainActivity", "onDdmsNodeEvent add/update" + event.node.address);
				if (node != null) {
					Log.d("MainActivity", "onDdmsNodeEvent updatePlaybackDdmsNode" + event.node.address);
					PlaybackManager.INSTANCE.updatePlaybackDdmsNode(node);
				}
				// fall through: added/updated nodes also refresh the zone list
			case Removed:
			case Timeout:
				updateZoneAdapter();
				Log.d("ZoneUpdated", "get this");
		}
	}

	/**
	 * A sticky subscription receives the last posted event on registration. MAIN_ORDERED queues
	 * delivery on the main thread. The base handler runs before the activity-specific handling.
	 */
	@Override
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
	public void onLuciMessageEvent(MessageEvent messageEvent) {
		super.onLuciMessageEvent(messageEvent);
		LuciMessage message = messageEvent.message;
		switch (message.messageBoxId) {
			case 42:// 当前正在播放的和当前播放列表
				// Each GetUI message resets the recorded elapsed time to zero.
				LASTELAPSED = 0;
				LuciController.send(new LuciMessage((short) 51, (byte) 1), mDevice.node);
				Log.d("MainActivity", "onLuciMessageEvent: MID_GET_UI " + new String(message.payload) );
				String oString = new String(message.payload);
				if (mDevice != null) {
					Log.d("MainActivity", "recv GetUI json: oString " + mDevice.node.address + ", " + oString);
				}
				// Only GetUI data from the device this playback controls updates the parsed
				// message and the lists.
				if(playback.address().equals(messageEvent.address)) {
					Gson gson = new GsonBuilder().serializeNulls().create();
					getUIMessage = gson.fromJson(oString, GetUIMessage.class);
					String payload = new String(message.payload);
					try {
						JSONObject jsonObject2 = new JSONObject(payload);
						// The key "CMD ID" contains a space. Value 3 refreshes the playing
						// markers. Value 1 is parsed as browse content, and only when browsing USB
						// or nothing.
						int mCMD = jsonObject2.getInt("CMD ID");
						if (mCMD == 3) {
							if (mDevice != null && mDevice.node.metadata != null) {
								updateMetadata(mDevice.node.metadata);
								PlaybackMetadata metadata = mDevice.node.metadata;
								if (metadata != null) {
									//根据返回的url，判断哪一项正在播放
									for (BrowseItem bean : usbBrowsePresentData) {
										// Only "File" entries can be marked, and folders are
										// always cleared. Matching is by substring of the name in
										// the playable URL, so more than one file can be marked.
										if ("File".equals(bean.type)) {
											if (metadata.playableUrl.contains(bean.name)) {
													bean.setIsShow("Y");
												// An item stays shown as current when paused, but is
												// marked playing only in the Playing state.
												if(metadata.playState == LuciDefines.PlayState.Playing){
													bean.setIsPlay("Y");
												}else {
													bean.setIsPlay("N");
												}

											} else {
												bean.setIsShow("N");
												bean.setIsPlay("N");
											}
										} else {
											bean.setIsShow("N");
											bean.setIsPlay("N");
										}
									}
								}
								usbDataListAdapter.notifyDataSetChanged();
							}
							queueAdapter.notifyDataSetChanged();
							playListDetailAdapter.notifyDataSetChanged();
						}else if(mCMD == 1){
							// This flag is static, so it is shared by every instance and stays
							// true once set.
							isUSBBrowseStatus = true;
							if(browseType.equals(BrowseType.USB) || browseType.equals(BrowseType.NONE)) {
								parseJsonAndReflectInUI(payload);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(playListDetailAdapter != null) {
					// Only done while the left list shows the playlist detail adapter.
					if (listLeft.getAdapter() != null && listLeft.getAdapter() instanceof PlayListDetailAdapter) {
						IPlaylist playlist = PlaybackManager.INSTANCE.currentPlayback.getPlaylist();
						if (playlist != null) {
							List<IPlayable> playableList = playlist.getDisplayPlaylist(false);
							for (int i = 0; i < playableList.size(); i++) {
								// Selects the entry whose URL and title both match the GetUI data.
								// If several match, the last one wins. If none match, the current
								// index is kept.
								if (getUIMessage.getWindow_CONTENTS().getPlayUrl().equals(playableList.get(i).getURI()) && getUIMessage.getWindow_CONTENTS().getTrackName().equals(playableList.get(i).getTitle())) {
									playlist.setCurrentNo(i);
								}
							}
						}
						playListDetailAdapter.notifyDataSetChanged();
					}
				}

				break;
			case 64:
			case 207:
			case 219:// refresh the volume and playback views
				Log.d("MainActivity", "onLuciMessageEvent: " + messageEvent.address);
				Log.d("MainActivity", "onLuciMessageEvent: " + messageEvent.message.messageBoxId + "--" + new String(messageEvent.message.payload));
				// While this flag is set, volume messages do not refresh the volume or playback
				// buttons.
				if (!voidVolToZero) {
					updateVolume();
					updateImbPlaybackView();
				}
				break;
			case 90:// show the current device name
				if (mDevice != null) {
					Log.d("MainActivity", "onLuciMessageEvent: mDevice.getName()" + mDevice.getName());
					btnCurrentDevice.setText(mDevice.getName());
					viewTopTitle.setText(mDevice.getName());
				}else{
					Log.d("MainActivity", "onPostCreate: mDevice == null");
					btnCurrentDevice.setText("");
					viewTopTitle.setText("");
				}
				break;
			case 51: {// play state changed
				Log.d("MainActivity", "updatePlayStatus, mDevice.getAddress() =  " + mDevice.getAddress());
				Log.d("MainActivity", "updatePlayStatus, mDevice.getName() =  " + mDevice.getName());
				Log.d("MainActivity", "updatePlayStatus, messageEvent.address =  " + messageEvent.address);
				if (mDevice.getAddress().equals(messageEvent.address)) {
					int playStateIndex = parsePlayStateIndex(messageEvent.message.payload);
					// The index check keeps PlayState.values() in range.
					if (mDevice != null && mDevice.node.metadata != null && playStateIndex >= 0) {
						Log.d("MainActivity", "updatePlayStatus, payload =  " + playStateIndex);
						playback.metadata().playState = LuciDefines.PlayState.values()[playStateIndex];
						mDevice.node.metadata.playState = LuciDefines.PlayState.values()[playStateIndex];
						updatePlayStatus(mDevice.node.metadata);
					}
					// While Google Cast plays, the cast icon replaces the more button, and the
					// play controls and seek bar are switched to their disabled style.
					if (mDevice != null && mDevice.node.metadata != null && mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) && mDevice.node.isPlaying()) {
						imbPlaybackSource.setVisibility(View.VISIBLE);
						imbPlaybackMore.setVisibility(View.INVISIBLE);
						imbPlaybackSource.setImageResource(R.drawable.ic_gcast);
						setGoogleCastingPlayControlEnabled(false);
						setSeekBarStyle(false);
					}
				}
			}
				// falls through to refresh the elapsed time
			case 49:
				// 只刷新和自己选择设备相同的时间消息
				if (playback != null && playback.address().equals(messageEvent.address) && mDevice != null && mDevice.node.metadata != null) {
					updatePlayElapsed(mDevice.node.metadata);
					// The last elapsed seconds shown for the selected device are recorded here.
					LASTELAPSED = mDevice.node.metadata.elapsedSeconds;
				}
				break;
			case 50:// 改变当前播放源
				if(mDevice != null) {
					if (mDevice.node.metadata != null && mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) && mDevice.node.metadata.playState.equals(LuciDefines.PlayState.Playing)) {
						imbPlaybackSource.setVisibility(View.VISIBLE);
						imbPlaybackMore.setVisibility(View.INVISIBLE);
						imbPlaybackSource.setImageResource(R.drawable.ic_gcast);
						setGoogleCastingPlayControlEnabled(false);//更改播放按钮和进度条的状态
						setSeekBarStyle(false);
					} else if (mDevice.node.metadata != null && mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.LineIn)) {
						updateImbSourceView();
					}
				}
				break;
			case 223:// 当前固件更新
				Log.d("MainActivity", "onLuciMessageEvent:DEVICE_DOWNLOAD address" + messageEvent.address );
				Log.d("MainActivity", "onLuciMessageEvent:DEVICE_DOWNLOAD payload" + new String(messageEvent.message.payload) );
				Log.d("MainActivity", "onLuciMessageEvent:DEVICE_DOWNLOAD messageBoxId" + messageEvent.message.messageBoxId );
				if(mDevice!=null && mDevice.getAddress() != null) {
					if (messageEvent.address.equals(mDevice.getAddress())) {
						String value = new String(messageEvent.message.payload);
						//update_started
						if (value.equalsIgnoreCase("UPDATE_STARTED")) {
							downloadDialog.setMessage(getResources().getString(R.string.preparing_for_download));
							if(!downloadDialog.isShowing() && !isFinishing()){
								downloadDialog.show();
								dialogAnimation();
							}
							return;
						}
						//update_image_available
						else if (value.equalsIgnoreCase("UPDATE_IMAGE_AVAILABLE")) {
							downloadDialog.setMessage(getResources().getString(R.string.software_is_downloaded));
							if(!downloadDialog.isShowing() && !isFinishing()){
								downloadDialog.show();
								dialogAnimation();
							}
							return;
						} else if (value.equalsIgnoreCase("UPDATE_AVAILABLE_REBOOT_REQUEST")) {
							downloadDialog.dismiss();
							return;
						} else if (value.equalsIgnoreCase("NO_UPDATE")) {
							downloadDialog.dismiss();
							return;
						}
						// Any payload other than the keywords above is expected to be a decimal
						// progress value.
						downloadDialog.setProgress(Integer.parseInt(value));
						if(!downloadDialog.isShowing() && !isFinishing()){
							downloadDialog.show();
							dialogAnimation();
						}
						break;
					} else {
						return;
					}
				}else{
					return;
				}
			case 66:// firmware upgrade progress
				Log.d("MainActivity", "onLuciMessageEvent:DEVICE_UPDATE address" + messageEvent.address );
				Log.d("MainActivity", "onLuciMessageEvent:DEVICE_UPDATE payload" + new String(messageEvent.message.payload) );
				Log.d("MainActivity", "onLuciMessageEvent:DEVICE_UPDATE messageBoxId" + messageEvent.message.messageBoxId );
				if(mDevice!=null && mDevice.getAddress() != null) {
					if (messageEvent.address.equals(mDevice.getAddress())) {
						String value = new String(messageEvent.message.payload);
						if (value.equalsIgnoreCase("255")) {//升级失败
							// The failure text stays visible for one second before the dialog is
							// dismissed.
							downloadDialog.setMessage(getResources().getString(R.string.upgrade_failed));
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
								e.printStackTrace();
							}
							downloadDialog.dismiss();
							return;
						} else if (value.equalsIgnoreCase("start")) {
							if(!downloadDialog.isShowing() && !isFinishing()){
								downloadDialog.show();
								dialogAnimation();
							}
							return;
						} else if (value.equalsIgnoreCase("complete")) {
							return;
						}
						// Any payload other than "255", "start" or "complete" is expected to be a
						// decimal progress value.
						downloadDialog.setProgress(Integer.parseInt(value));
						if(!downloadDialog.isShowing() && !isFinishing()){
							downloadDialog.show();
							dialogAnimation();
						}
						// The closing countdown starts only when the progress payload is exactly
						// 90.
						if(Integer.parseInt(value) == 90) {
							hasStartedDeviceListActivity = false;
							// Ticks every 300 ms over 7 s. While at least 4000 ms remain, progress
							// is held at 90 or more. From 3000 to 4000 ms it shows 100, and from
							// 2000 to 3000 ms the success text. Below 2000 ms it closes the
							// dialog, opens the device list and finishes.
							new CountDownTimer(7000, 300) {
								@Override
								public void onTick(long l) {
									if(l >= 4000){
										if(downloadDialog.getProgress()<90) {
											downloadDialog.setProgress(90);
											Log.d("MainActivity", "CountDownTimer: 1" + System.currentTimeMillis());
										}
									}else if(l >= 3000){
										downloadDialog.setProgress(100);
										Log.d("MainActivity", "CountDownTimer: 2" + System.currentTimeMillis());
									}else if(l >= 2000){
										downloadDialog.setMessage(getResources().getString(R.string.upgrade_success));
										Log.d("MainActivity", "CountDownTimer: 3" + System.currentTimeMillis());
									}else{
										downloadDialog.dismiss();
										if(downDialogCountDownTimer!=null){
											downDialogCountDownTimer.cancel();
										}
										// Several ticks fall below 2000 ms. This flag, reset just
										// before the timer starts, makes the device list open only
										// once.
										if(!hasStartedDeviceListActivity) {
											hasStartedDeviceListActivity = true;
											startActivity(new Intent(MainActivity.this, DeviceListActivity.class));
										}
										finish();
										Log.d("MainActivity", "CountDownTimer: 4" + System.currentTimeMillis());
									}
								}

								@Override
								public void onFinish() {
									Log.d("MainActivity", "CountDownTimer: 5" + System.currentTimeMillis());
								}
							}.start();
						}
						break;
					} else {
						return;
					}
				}else {
					return;
				}
			case 103:// multi-room (DDMS) state of the device
				if(mDevice!=null) {
					String slave = new String(messageEvent.message.payload);
					if (mDevice.node.address.equals(messageEvent.address)) {
						String[] split = slave.split(",");
						// The payload is comma-separated, with the state first and the SSID third.
						// For example, "MASTER,a,b" sets MASTER and SSID "b". An unknown first
						// field leaves the state unchanged.
						switch (split[0]) {
							case "FREE":
								mDevice.node.ddmsState = LuciDefines.DdmsState.FREE;
								break;
							case "MASTER":
								mDevice.node.ddmsState = LuciDefines.DdmsState.MASTER;
								break;
							case "SLAVE":
								mDevice.node.ddmsState = LuciDefines.DdmsState.SLAVE;
								break;
							default:
								break;
						}
						if (split.length > 2) {
							mDevice.node.setDdmsSsid(split[2]);
						}
						// Only MASTER sets this flag, and nothing here clears it.
						if(mDevice.node.ddmsState.equals(LuciDefines.DdmsState.MASTER)){
							shouldSendData = true;
						}
					}
					// Runs for every 103 message, even one from another address.
					updateZoneAdapter();
				}
				break;
			case 209:
				// 解析完后更新顶部显示的源为蓝牙
				String payload = new String(messageEvent.message.payload);
				if(payload.contains("btconnect")){
					if(mDevice!=null && mDevice.node.metadata!=null && mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.Bluetooth)) {
						imbPlaybackSource.setVisibility(View.VISIBLE);
						imbPlaybackMore.setVisibility(View.INVISIBLE);
						imbPlaybackSource.setImageResource(R.drawable.ic_bluetooth);
						topPlaySourceImageView.setImageResource(R.drawable.ic_bluetooth);
						topPlaySourceImageView.setVisibility(View.VISIBLE);
						// Moves the icon to the left of the source text. Setting -1 removes the
						// previous right and left parent constraints.
						ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
						params.rightToLeft = R.id.topPlaySourceText;
						params.horizontalBias = 0.4f;
						params.rightToRight = -1;
						params.leftToLeft = -1;
						topPlaySourceImageView.setLayoutParams(params);
						topPlaySourceText.setText(getResources().getText(R.string.source_bluetooth));
						mSourceName = getText(R.string.source_bluetooth).toString();
						imbPlaybackAlbumArt.setImageResource(R.drawable.ic_bluetooth);
						imbPlaybackTitle.setString("");
						imbPlaybackSubtitle.setString("");
						imbPlaybackArtist.setString("");
						if(seekbarDetailed != null){
							seekbarDetailed.setVisibility(View.INVISIBLE);
						}
						getUIMessage = null;
						if(tvSongName!=null && tvAlbumName!=null && tvArtistName!=null && ivAlbumArt!=null){
							ivAlbumArt.setImageResource(R.drawable.ic_bluetooth);
							tvSongName.setText(getResources().getText(R.string.source_bluetooth));
							tvAlbumName.setText("");
							tvArtistName.setText("");
						}
						Log.d("MainActivity", "onLuciMessageEvent imbPlaybackSubtitle: isTablet" + (PrimareLinkHdApplication.isTablet));
						Log.d("MainActivity", "onLuciMessageEvent: imbPlaybackSubtitle" + (imbPlaybackSubtitle.getString()));
						Log.d("MainActivity", "onLuciMessageEvent: imbPlaybackTitle"+ (imbPlaybackTitle.getString()));
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Returns -1 for a payload that is not a decimal integer or lies outside PlayState, so callers
	 * can index PlayState.values() only after checking for >= 0. For example, "abc" gives -1.
	 */
	private static int parsePlayStateIndex(byte[] payload) {
		try {
			int index = Integer.parseInt(new String(payload));
			return index >= 0 && index < LuciDefines.PlayState.values().length ? index : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Repeat and shuffle are always disabled, whatever enable is. The detailed play/pause button
	 * is absent from some layouts, so it is checked for null.
	 */
	private void setPlayControlEnabledWithOutRepeat(boolean enable) {
		imbPlaybackPlayPause.setEnabled(enable);
		if(imbDetailedPlaybackPlayPause!=null)
			imbDetailedPlaybackPlayPause.setEnabled(enable);
		imbPlaybackMute.setEnabled(enable);
		btnVolumeMinus.setEnabled(enable);
		imbPlaybackRepeat.setEnabled(false);
		imbPlaybackShuffle.setEnabled(false);
		btnVolumePlus.setEnabled(enable);
	}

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

    /**
     * Brings the mini player, the top source indicator and the detailed player in line with new
     * metadata. Later steps overwrite earlier ones, so the order of the checks decides which icon
     * and name win.
     */
    private void updateMetadata(PlaybackMetadata metadata) {
        // Every update starts from the default transport controls: Spotify's own prev/next hidden
        // and the normal ones shown. Later steps such as setSpotifyPlayControl may change this
        // within the same call.
        buttonSpotifyPrev.setVisibility(View.GONE);
        buttonSpotifyNext.setVisibility(View.GONE);
        imbPlaybackPrev.setVisibility(View.VISIBLE);
        imbPlaybackNext.setVisibility(View.VISIBLE);

        // Missing metadata or no device only clears the three text lines. Album art, source icons,
        // the seek bar and the detailed view keep their previous state.
        if (metadata == null || mDevice == null) {
            imbPlaybackSubtitle.setString("");
            imbPlaybackTitle.setString("");
            imbPlaybackArtist.setString("");
            Log.d("MainActivity", "updateMetadata imbPlaybackSubtitle: isTablet" + PrimareLinkHdApplication.isTablet);
            Log.d("MainActivity", "updateMetadata: imbPlaybackSubtitle" + imbPlaybackSubtitle.getString());
            Log.d("MainActivity", "updateMetadata: imbPlaybackTitle" + imbPlaybackTitle.getString());
            return;
        }

        Log.d("MainActivity", "updateMetadata, " + metadata);
        setSeekBarStyle(true);
        // For every source except DMR, the playing animation in the playlist, queue and UPnP lists
        // is stopped and the UPnP lists are redrawn. All six adapters are used without null
        // checks, so they must exist before metadata arrives.
        if (!metadata.playSource.equals(LuciDefines.PlaySource.DMR)) {
            playListDetailAdapter.setAnimatableStop();
            queueAdapter.setAnimatableStop();
            albumTrackAdapterDelegate.setAnimatableStop();
            upnpListMusicTrackAdapterDelegate.setAnimatableStop();
            upnpListDefaultAdapter.notifyDataSetChanged();
            upnpAlbumAdapter.notifyDataSetChanged();
        }
        // Spotify changes the source indicator only while playing. A paused or stopped Spotify
        // update leaves the indicator as it is, and also skips the play/pause enabling in the else
        // branch.
        if (metadata.playSource.equals(LuciDefines.PlaySource.Spotify)) {
            if (metadata.playState == LuciDefines.PlayState.Playing) {
                imbPlaybackSource.setVisibility(View.VISIBLE);
                imbPlaybackSource.setImageResource(R.drawable.ic_spotify);
                topPlaySourceImageView.setVisibility(View.VISIBLE);
                topPlaySourceImageView.setImageResource(R.drawable.ic_spotify);
                // The cast requires topPlaySourceImageView to have ConstraintLayout params; any
                // other parent throws ClassCastException.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                params.rightToLeft = R.id.topPlaySourceText;
                params.horizontalBias = 0.4f;
                params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                topPlaySourceImageView.setLayoutParams(params);
                topPlaySourceText.setText(R.string.title_spotify);
                mSourceName = "Spotify";
                setSpotifyPlayControl(metadata);
            }
        } else {
            // Every non-Spotify source starts with play/pause enabled. The detailed button is
            // null-checked here and at each later use.
            imbPlaybackPlayPause.setEnabled(true);
            if (imbDetailedPlaybackPlayPause != null) {
                imbDetailedPlaybackPlayPause.setEnabled(true);
            }

            // A missing current source is handled like AirPlay here and turns repeat and shuffle
            // off. The alias test is case-sensitive.
            if (mDevice.getCurrentSource() == null || mDevice.getCurrentSource().getAlias().equals("AirPlay")) {
                imbPlaybackRepeat.setEnabled(false);
                imbPlaybackShuffle.setEnabled(false);
            }
            // A missing current source is also handled like Qplay here, so play/pause and the cast
            // play controls are switched on.
            if (mDevice.getCurrentSource() == null || mDevice.getCurrentSource().getAlias().equals("Qplay")) {
                imbPlaybackPlayPause.setEnabled(true);
                if (imbDetailedPlaybackPlayPause != null) {
                    imbDetailedPlaybackPlayPause.setEnabled(true);
                }
                setGoogleCastingPlayControlEnabled(true);
            }
        }
        // Duration and the more-action state are updated for every non-null metadata, before any
        // source-specific changes.
        updatePlayDuration(metadata);
        updateMoreAction();

        // With no current source, the final else below only fills the text lines and the album
        // art.
        if (mDevice.getCurrentSource() != null) {
            Log.d("MainActivity", "updateMetadata: mDevice.getCurrentSource().getAlias() = " + mDevice.getCurrentSource().getAlias());
            Log.d("MainActivity", "updateMetadata: mDevice.getCurrentSource().getName() = " + mDevice.getCurrentSource().getName());
            // Only sources named "Stream" get the per-alias and per-play-source handling. Any
            // other name is treated as a fixed input in the else branch.
            if (mDevice.getCurrentSource().getName().equals("Stream")) {
                if (mDevice.getCurrentSource().getAlias().equals("Prisma")) {
                    setGoogleCastingPlayControlEnabled(true);
                    imbPlaybackSource.setVisibility(View.VISIBLE);
                    topPlaySourceImageView.setVisibility(View.VISIBLE);
                    imbPlaybackSource.setImageResource(R.drawable.ic_prisma);
                    topPlaySourceImageView.setImageResource(R.drawable.ic_prisma);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                    params.rightToLeft = R.id.topPlaySourceText;
                    params.horizontalBias = 0.4f;
                    params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                    params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                    topPlaySourceImageView.setLayoutParams(params);
                    topPlaySourceText.setText("Prisma");
                    mSourceName = "Prisma";
                }

                // Unlike the other alias tests, this one ignores case, so "USB", "usb" and "Usb"
                // all match. It does not change the visibility of imbPlaybackSource.
                if (mDevice.getCurrentSource().getAlias().equalsIgnoreCase("usb")) {
                    imbPlaybackSource.setImageResource(R.drawable.ic_usb);
                    topPlaySourceImageView.setVisibility(View.VISIBLE);
                    topPlaySourceImageView.setImageResource(R.drawable.ic_usb);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                    params.rightToLeft = R.id.topPlaySourceText;
                    params.horizontalBias = 0.4f;
                    params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                    params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                    topPlaySourceImageView.setLayoutParams(params);
                    topPlaySourceText.setText("USB");
                    mSourceName = "USB";
                }

                if (mDevice.getCurrentSource().getAlias().equals("AirPlay")) {
                    imbPlaybackRepeat.setEnabled(false);
                    imbPlaybackShuffle.setEnabled(false);
                    imbPlaybackSource.setVisibility(View.VISIBLE);
                    imbPlaybackSource.setImageResource(R.drawable.ic_airplay2);
                    topPlaySourceImageView.setVisibility(View.VISIBLE);
                    topPlaySourceImageView.setImageResource(R.drawable.ic_airplay2);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                    params.rightToLeft = R.id.topPlaySourceText;
                    params.horizontalBias = 0.4f;
                    params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                    params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                    topPlaySourceImageView.setLayoutParams(params);
                    topPlaySourceText.setText("AirPlay");
                    mSourceName = "AirPlay";
                } else if (!mDevice.getCurrentSource().getAlias().contains("Cast")) {
                    setGoogleCastingPlayControlEnabled(true);
                    updatePlayShuffle(metadata);
                }
                // Qplay also re-enables the mini seek bar, which the other alias checks leave
                // alone.
                if (mDevice.getCurrentSource() != null && mDevice.getCurrentSource().getAlias().equals("Qplay")) {
                    imbPlaybackPlayPause.setEnabled(true);
                    if (imbDetailedPlaybackPlayPause != null) {
                        imbDetailedPlaybackPlayPause.setEnabled(true);
                    }
                    setGoogleCastingPlayControlEnabled(true);
                    seekPlayback.setEnabled(true);
                    imbPlaybackSource.setVisibility(View.VISIBLE);
                    imbPlaybackSource.setImageResource(R.drawable.qqmusic);
                    topPlaySourceImageView.setVisibility(View.VISIBLE);
                    topPlaySourceImageView.setImageResource(R.drawable.qqmusic);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                    params.rightToLeft = R.id.topPlaySourceText;
                    params.horizontalBias = 0.4f;
                    params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                    params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                    topPlaySourceImageView.setLayoutParams(params);
                    topPlaySourceText.setText("Qplay");
                    mSourceName = "Qplay";
                }
                // Matches an alias containing "Roon" or "roon". The top text is not changed here,
                // though the switch below may still set it.
                if (mDevice.getCurrentSource() != null && mDevice.getCurrentSource().getAlias().contains("Roon") || mDevice.getCurrentSource().getAlias().contains("roon")) {
                    imbPlaybackSource.setImageResource(R.drawable.roon_bottom);
                    topPlaySourceImageView.setImageResource(R.drawable.roon_top);
                    imbPlaybackSource.setVisibility(View.VISIBLE);
                    topPlaySourceImageView.setVisibility(View.VISIBLE);
                    mSourceName = "Roon Ready";
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                    params.rightToLeft = R.id.topPlaySourceText;
                    params.horizontalBias = 0.4f;
                    params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                    params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                    topPlaySourceImageView.setLayoutParams(params);
                }
                // A literal "null" string is treated the same as an empty one, so it is never
                // shown as a title. The same rule applies to album and artist below.
                if (TextUtils.isEmpty(metadata.trackName)) {
                    imbPlaybackTitle.setString("");
                } else if (metadata.trackName.equals("null"))
                    imbPlaybackTitle.setString("");
                else {
                    imbPlaybackTitle.setString(metadata.trackName);
                }

                if (TextUtils.isEmpty(metadata.album)) {
                    imbPlaybackSubtitle.setString("");
                } else if (metadata.album.equals("null"))
                    imbPlaybackSubtitle.setString("");
                else {
                    imbPlaybackSubtitle.setString(metadata.album);
                }
                Log.d("MainActivity", "updateMetadata imbPlaybackSubtitle: isTablet" + PrimareLinkHdApplication.isTablet);
                Log.d("MainActivity", "updateMetadata: imbPlaybackSubtitle" + imbPlaybackSubtitle.getString());
                Log.d("MainActivity", "updateMetadata: imbPlaybackTitle" + imbPlaybackTitle.getString());
                if (TextUtils.isEmpty(metadata.artist)) {
                    imbPlaybackArtist.setString("");
                } else if (metadata.artist.equals("null"))
                    imbPlaybackArtist.setString("");
                else {
                    imbPlaybackArtist.setString(metadata.artist);
                }

                // The style is set again before the switch because the GoogleCast case turns it
                // off. Any other play source leaves it on.
                setSeekBarStyle(true);
                // This runs after the alias checks above, so the play source wins for the same
                // update. With alias "Prisma" and play source Tidal, the icons, the top text and
                // mSourceName all end up as Tidal. Play sources not listed here keep whatever the
                // alias checks set.
                switch (metadata.playSource) {
                    // None shows the Prisma icons but does not change their visibility.
                    case None:

                        imbPlaybackSource.setImageResource(R.drawable.ic_prisma);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_prisma);
                        topPlaySourceText.setText("Prisma");
                        mSourceName = "Prisma";
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        // Layout params persist across calls, so each non-Roon case puts the icon
                        // back left of the text and unsets the parent ties. Without this, a
                        // centered Roon layout from an earlier update would stay.
                        params.rightToLeft = R.id.topPlaySourceText;
                        params.horizontalBias = 0.4f;
                        params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params);


                        break;
                    case Unknown26:
                        imbPlaybackSource.setImageResource(R.drawable.roon_bottom);
                        topPlaySourceImageView.setImageResource(R.drawable.roon_top);
                        imbPlaybackSource.setVisibility(View.VISIBLE);
                        if (!PrimareLinkHdApplication.isTablet) {
                            topPlaySourceImageView.setVisibility(View.VISIBLE);
                            // On phones the Roon logo is centered on its own. Both sides are tied
                            // to the parent with bias 0.5, the tie to the text is unset and the
                            // text is cleared. On tablets the top layout stays as the earlier
                            // steps left it.
                            ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                            params1.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                            params1.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                            params1.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                            params1.horizontalBias = 0.5f;
                            topPlaySourceImageView.setLayoutParams(params1);
                            topPlaySourceText.setText("");
                            mSourceName = "Roon Ready";
                        }

                        break;
                    case RoonLabs:
                        imbPlaybackSource.setImageResource(R.drawable.roon_bottom);
                        topPlaySourceImageView.setImageResource(R.drawable.roon_top);
                        if (!PrimareLinkHdApplication.isTablet) {

                            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                            params2.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                            params2.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                            params2.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                            params2.horizontalBias = 0.5f;
                            topPlaySourceImageView.setLayoutParams(params2);
                            topPlaySourceText.setText("");
                            mSourceName = "RoonLabs";
                            topPlaySourceImageView.setVisibility(View.VISIBLE);
                        }
                        imbPlaybackSource.setVisibility(View.VISIBLE);
                        break;
                    // DMR uses the transparent Prisma icon for the top indicator and does not
                    // touch visibility.
                    case DMR:

                        imbPlaybackSource.setImageResource(R.drawable.ic_prisma);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_prisma_transparent);
                        ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params3.rightToLeft = R.id.topPlaySourceText;
                        params3.horizontalBias = 0.4f;
                        params3.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params3.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params3);
                        topPlaySourceText.setText("Prisma");
                        mSourceName = "Prisma";
                        break;
                    case Airplay:
                        imbPlaybackSource.setImageResource(R.drawable.ic_airplay2);
                        topPlaySourceImageView.setVisibility(View.VISIBLE);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_airplay2);
                        topPlaySourceText.setText("AirPlay");
                        mSourceName = "AirPlay";
                        ConstraintLayout.LayoutParams params5 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params5.rightToLeft = R.id.topPlaySourceText;
                        params5.horizontalBias = 0.4f;
                        params5.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params5.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params5);
                        break;
                    case USB:
                        imbPlaybackSource.setImageResource(R.drawable.ic_usb);
                        topPlaySourceImageView.setVisibility(View.VISIBLE);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_usb);
                        ConstraintLayout.LayoutParams params6 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params6.rightToLeft = R.id.topPlaySourceText;
                        params6.horizontalBias = 0.4f;
                        params6.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params6.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params6);
                        topPlaySourceText.setText("USB");
                        mSourceName = "USB";
                        break;
                    // Casting disables the cast play controls and the seek bar style, undoing what
                    // the alias checks may have enabled.
                    case GoogleCast:
                        imbPlaybackSource.setImageResource(R.drawable.ic_gcast);
                        topPlaySourceImageView.setVisibility(View.VISIBLE);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_gcast);
                        ConstraintLayout.LayoutParams params7 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params7.rightToLeft = R.id.topPlaySourceText;
                        params7.horizontalBias = 0.4f;
                        params7.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params7.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params7);
                        topPlaySourceText.setText("Casting");
                        mSourceName = "Casting";
                        setGoogleCastingPlayControlEnabled(false);
                        setSeekBarStyle(false);
                        break;
                    case Spotify:
                        imbPlaybackSource.setImageResource(R.drawable.ic_spotify);
                        topPlaySourceImageView.setVisibility(View.VISIBLE);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_spotify);
                        ConstraintLayout.LayoutParams params8 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params8.rightToLeft = R.id.topPlaySourceText;
                        params8.horizontalBias = 0.4f;
                        params8.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params8.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params8);
                        topPlaySourceText.setText("Spotify");
                        mSourceName = "Spotify";
                        setSpotifyPlayControl(metadata);
                        break;
                    case TuneIn:
                        imbPlaybackSource.setImageResource(R.drawable.ic_tune_in);
                        topPlaySourceImageView.setVisibility(View.VISIBLE);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_tune_in);
                        ConstraintLayout.LayoutParams params9 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params9.rightToLeft = R.id.topPlaySourceText;
                        params9.horizontalBias = 0.4f;
                        params9.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params9.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params9);
                        topPlaySourceText.setText("TuneIn");
                        mSourceName = "TuneIn";
                        break;
                    case AppleDeviceViaUSB:
                        imbPlaybackSource.setImageResource(R.drawable.ic_usb);
                        topPlaySourceImageView.setVisibility(View.VISIBLE);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_usb);
                        ConstraintLayout.LayoutParams params11 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params11.rightToLeft = R.id.topPlaySourceText;
                        params11.horizontalBias = 0.4f;
                        params11.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params11.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params11);
                        topPlaySourceText.setText("AppleDeviceViaUSB");
                        mSourceName = "AppleDeviceViaUSB";
                        break;
                    // This is the same control and icon setup as the Qplay alias check, so a
                    // QQMusic play source is labelled "Qplay".
                    case QQMusic:
                        imbPlaybackPlayPause.setEnabled(true);
                        if (imbDetailedPlaybackPlayPause != null) {
                            imbDetailedPlaybackPlayPause.setEnabled(true);
                        }
                        setGoogleCastingPlayControlEnabled(true);
                        seekPlayback.setEnabled(true);
                        imbPlaybackSource.setVisibility(View.VISIBLE);
                        imbPlaybackSource.setImageResource(R.drawable.qqmusic);
                        topPlaySourceImageView.setVisibility(View.VISIBLE);
                        topPlaySourceImageView.setImageResource(R.drawable.qqmusic);
                        ConstraintLayout.LayoutParams params10 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params10.rightToLeft = R.id.topPlaySourceText;
                        params10.horizontalBias = 0.4f;
                        params10.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params10.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params10);
                        topPlaySourceText.setText("Qplay");
                        mSourceName = "Qplay";
                        break;
                    case Tidal:
                        imbPlaybackSource.setImageResource(R.drawable.ic_tidal);
                        topPlaySourceImageView.setVisibility(View.VISIBLE);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_tidal);
                        ConstraintLayout.LayoutParams params12 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params12.rightToLeft = R.id.topPlaySourceText;
                        params12.horizontalBias = 0.4f;
                        params12.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params12.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params12);
                        topPlaySourceText.setText("Tidal");
                        mSourceName = "Tidal";
                        break;
                    case Deezer:
                        imbPlaybackSource.setImageResource(R.drawable.ic_deezer);
                        topPlaySourceImageView.setVisibility(View.VISIBLE);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_deezer);
                        ConstraintLayout.LayoutParams params13 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params13.rightToLeft = R.id.topPlaySourceText;
                        params13.horizontalBias = 0.4f;
                        params13.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params13.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params13);
                        topPlaySourceText.setText("Deezer");
                        mSourceName = "Deezer";
                        break;
                    // Bluetooth hides the detailed seek bar, drops getUIMessage and fills the
                    // detailed view with the Bluetooth label. Each detailed view is checked for
                    // null before use.
                    case Bluetooth:
                        imbPlaybackSource.setImageResource(R.drawable.ic_bluetooth);
                        topPlaySourceImageView.setVisibility(View.VISIBLE);
                        topPlaySourceImageView.setImageResource(R.drawable.ic_bluetooth);
                        ConstraintLayout.LayoutParams params14 = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                        params14.rightToLeft = R.id.topPlaySourceText;
                        params14.horizontalBias = 0.4f;
                        params14.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                        params14.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                        topPlaySourceImageView.setLayoutParams(params14);
                        topPlaySourceText.setText("Bluetooth");
                        mSourceName = "Bluetooth";
                        if (seekbarDetailed != null) {
                            seekbarDetailed.setVisibility(View.INVISIBLE);
                        }
                        getUIMessage = null;
                        if (tvSongName != null && tvAlbumName != null && tvArtistName != null && ivAlbumArt != null) {
                            ivAlbumArt.setImageResource(R.drawable.ic_bluetooth);
                            tvSongName.setText(getResources().getText(R.string.source_bluetooth));
                            tvAlbumName.setText("");
                            tvArtistName.setText("");
                        }
                        break;
                    default:
                        break;
                }
                // Album art comes from the metadata URL only for stream sources; fixed inputs get
                // the Prisma image below.
                checkUrlUpdated(metadata.albumArtUrl, imbPlaybackAlbumArt);
            } else {
                updatePlayRepeat(metadata);
                imbPlaybackRepeat.setEnabled(false);
                imbPlaybackShuffle.setEnabled(false);
                // With no album, the subtitle falls back to the source name, except for the
                // linked-input entries, which get an empty subtitle. A non-empty album leaves the
                // subtitle unchanged.
                if (TextUtils.isEmpty(metadata.album)) {
                    if (mDevice.getCurrentSource() != null) {
                        if (mDevice.getCurrentSource().getName().equals("Previous linked input") || mDevice.getCurrentSource().getName().equals("Next linked input")) {
                            imbPlaybackSubtitle.setString("");
                        } else
                            imbPlaybackSubtitle.setString(mDevice.getCurrentSource().getName());
                    }
                }

                // Fixed inputs always show the Prisma image, and the error fallback is the same
                // drawable.
                Glide.with(this)
                        .load(R.drawable.ic_prisma)
                        .error(R.drawable.ic_prisma)
                        .into(imbPlaybackAlbumArt);

                // CD re-enables repeat but not shuffle, hides the detailed seek bar and labels the
                // detailed view "CD".
                if (mDevice.getCurrentSource() != null && mDevice.getCurrentSource().getName().equals("CD")) {
                    imbPlaybackSource.setImageResource(R.drawable.ic_cd);
                    imbPlaybackSource.setVisibility(View.VISIBLE);
                    topPlaySourceText.setText("CD");
                    mSourceName = "CD";
                    topPlaySourceImageView.setVisibility(View.VISIBLE);
                    topPlaySourceImageView.setImageResource(R.drawable.ic_cd);
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                    params.rightToLeft = R.id.topPlaySourceText;
                    params.horizontalBias = 0.4f;
                    params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                    params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                    topPlaySourceImageView.setLayoutParams(params);
                    imbPlaybackRepeat.setEnabled(true);
                    if (seekbarDetailed != null) {
                        seekbarDetailed.setVisibility(View.INVISIBLE);
                    }
                    getUIMessage = null;
                    if (tvSongName != null && tvAlbumName != null && tvArtistName != null && ivAlbumArt != null) {
                        ivAlbumArt.setImageResource(R.drawable.ic_prisma);
                        tvSongName.setText("CD");
                        tvAlbumName.setText("");
                        tvArtistName.setText("");
                    }
                } else if (mDevice.getCurrentSource() != null && mDevice.getCurrentSource().getName().contains("A")) {
                    imbPlaybackSource.setVisibility(View.VISIBLE);
                    imbPlaybackMore.setVisibility(View.INVISIBLE);
                    setPlayControlEnabled(true);
                } else if (mDevice.getCurrentSource() != null && mDevice.getCurrentSource().getName().contains("D")) {
                    imbPlaybackSource.setVisibility(View.VISIBLE);
                    imbPlaybackMore.setVisibility(View.INVISIBLE);
                    setPlayControlEnabled(true);
                }


            }
            // This runs for any current source, stream or fixed input, and after the switch. An
            // alias containing "Cast" replaces whatever icon and name were set before, and turns
            // off the cast play controls and the seek bar style.
            if (mDevice.getCurrentSource() != null && mDevice.getCurrentSource().getAlias().contains("Cast")) {
                imbPlaybackSource.setVisibility(View.VISIBLE);
                imbPlaybackSource.setImageResource(R.drawable.ic_gcast);
                topPlaySourceImageView.setVisibility(View.VISIBLE);
                topPlaySourceImageView.setImageResource(R.drawable.ic_gcast);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topPlaySourceImageView.getLayoutParams();
                params.rightToLeft = R.id.topPlaySourceText;
                params.horizontalBias = 0.4f;
                params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                topPlaySourceImageView.setLayoutParams(params);
                topPlaySourceText.setText("Casting");
                mSourceName = "Casting";
                setGoogleCastingPlayControlEnabled(false);
                setSeekBarStyle(false);
            }
        } else {
            if (TextUtils.isEmpty(metadata.trackName)) {
                imbPlaybackTitle.setString("");
            } else if (metadata.trackName.equals("null"))
                imbPlaybackTitle.setString("");
            else {
                imbPlaybackTitle.setString(metadata.trackName);
            }

            if (TextUtils.isEmpty(metadata.album)) {
                imbPlaybackSubtitle.setString("");
            } else if (metadata.album.equals("null"))
                imbPlaybackSubtitle.setString("");
            else {
                imbPlaybackSubtitle.setString(metadata.album);
            }
            Log.d("MainActivity", "updateMetadata imbPlaybackSubtitle: isTablet" + PrimareLinkHdApplication.isTablet);
            Log.d("MainActivity", "updateMetadata: imbPlaybackSubtitle" + imbPlaybackSubtitle.getString());
            Log.d("MainActivity", "updateMetadata: imbPlaybackTitle" + imbPlaybackTitle.getString());
            if (TextUtils.isEmpty(metadata.artist)) {
                imbPlaybackArtist.setString("");
            } else if (metadata.artist.equals("null"))
                imbPlaybackArtist.setString("");
            else {
                imbPlaybackArtist.setString(metadata.artist);
            }

            checkUrlUpdated(metadata.albumArtUrl, imbPlaybackAlbumArt);
        }
        if (mDevice.getCurrentSource() != null) {
            Log.d("testspotify", mDevice.getCurrentSource().getName() + "a is :" + mDevice.getCurrentSource().getAlias());

        }

        // This comes after the Cast check, so an alias containing "Spotify" sets the bottom source
        // icon and the Spotify controls even when "Cast" also matched. The top icon and
        // mSourceName are not changed here.
        if (mDevice.getCurrentSource() != null && mDevice.getCurrentSource().getAlias().contains("Spotify")) {
            imbPlaybackSource.setVisibility(View.VISIBLE);
            imbPlaybackSource.setImageResource(R.drawable.ic_spotify);
            setSpotifyPlayControl(metadata);
        }
        // The detailed player is refreshed last, after all source-specific changes.
        updateDetailedPlayerView(metadata);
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

    public void updateCDPlayStatus() {
        if (mDevice != null && mDevice.node != null) {
            // Play and pause icons are only driven by CD state while CD is the current source.
            if (!isCurrentSourceCD()) return;
            if(mDevice.isCDPlaybackActive()){
                imbPlaybackPlayPause.setImageResource(R.drawable.ic_pause);
                // The detailed playback button may be absent, so it is checked before use. The
                // compact button is not checked.
                if (imbDetailedPlaybackPlayPause != null) {
                    imbDetailedPlaybackPlayPause.setImageResource(R.drawable.ic_pause);
                    Log.d("MainActivity", "updateCDPlayStatus: ic_pause");
                }
            }else {
                imbPlaybackPlayPause.setImageResource(R.drawable.ic_play);
                if (imbDetailedPlaybackPlayPause != null) {
                    imbDetailedPlaybackPlayPause.setImageResource(R.drawable.ic_play);
                    Log.d("MainActivity", "updateCDPlayStatus: ic_play");
                }
            }
        }
    }

    private void updateVolume() {
        Log.d("MainActivity", "updateVolume");
        zoneAdapter.notifyDataSetChanged();
        // CD devices and other devices draw volume with different views.
        if (mDevice.isCDDevice()) {//cd
            updateCDVolumeView();
        }else {//imb
            updateImbVolumeView();
        }
    }

    public void updateMoreAction() {
        if (playback != null && playback.getPlaylist() != null) {
            Log.d("MainActivity", "updateMoreAction:playback.getPlaylist() sise = " + playback.getPlaylist().getTotalNo());
            currentPlayable = playback.getPlaylist().currentPlayable();
        }
        // The "more" button is only offered for a current track played over DMR. INVISIBLE keeps
        // its layout space.
        if (currentPlayable != null && mDevice.node.metadata != null
                && mDevice.node.metadata.playSource.equals(LuciDefines.PlaySource.DMR)) {
            imbPlaybackMore.setVisibility(View.VISIBLE);
        } else {
            imbPlaybackMore.setVisibility(View.INVISIBLE);
        }
    }

    private void showTrackInfo(View v) {
        if (getUIMessage == null) {
            return;
        }

        if (mDevice != null) {
            // This request goes out before the popup is filled. The popup shows whatever
            // getUIMessage holds at this moment, not the reply to it.
            LuciController.send(new LuciMessage((short) 42, (byte) 1), mDevice.node);
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_track_info, null);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, 80, 240);

        TextView whole_track_info_song = view.findViewById(R.id.whole_track_pop_info_song);
        TextView whole_track_info_album = view.findViewById(R.id.whole_track_pop_info_album);
        TextView whole_track_info_artist = view.findViewById(R.id.whole_track_pop_info_artist);
        ImageView cover = view.findViewById(R.id.imgIcon);
        TextView source_name = view.findViewById(R.id.source_name);
        TextView path_url = view.findViewById(R.id.path_url);
        TextView track_duration = view.findViewById(R.id.track_duration);
        TextView channel_no = view.findViewById(R.id.channel_no);
        TextView sample_rate = view.findViewById(R.id.sample_rate);
        TextView file_format = view.findViewById(R.id.file_format);
        TextView bit_depth = view.findViewById(R.id.bitdepth_txt);
        TextView bitrate = view.findViewById(R.id.bitrate_txt);
        TextView filesize = view.findViewById(R.id.filesize_txt);

        String coverURI = null;
        if (playback != null) {
            if (mDevice.node.metadata != null) {
                coverURI = mDevice.node.metadata.albumArtUrl;
            }
        }

        if (coverURI != null) {
            // An empty cover URL is passed on as null.
            if (coverURI != null)
                checkUrlUpdated(TextUtils.isEmpty(coverURI) ? null : coverURI, cover);
        }else {
            cover.setImageResource(R.drawable.ic_prisma);
        }

        try {
            if (getUIMessage != null && getUIMessage.getWindow_CONTENTS() != null) {
                filesize.setText(GenericUtils.checkUIMessage(this,getUIMessage.getWindow_CONTENTS().getFileSize(),4));
                bitrate.setText(GenericUtils.checkUIMessage(this,getUIMessage.getWindow_CONTENTS().getBitRate(),1));
                String bit = GenericUtils.checkUIMessage(this,getUIMessage.getWindow_CONTENTS().getBitDepth(),2);
                // A bit depth of -1 is shown as "Not available" instead of the raw value.
                bit_depth.setText("-1 bit/sample".equals(bit) ? "Not available" : bit);
                sample_rate.setText(GenericUtils.checkUIMessage(this,getUIMessage.getWindow_CONTENTS().getSampleRate(),3));
                track_duration.setText(GenericUtils.checkUIMessage(this,getUIMessage.getWindow_CONTENTS().getTotalTime(),5));
                file_format.setText(GenericUtils.checkUIMessage(this,getUIMessage.getWindow_CONTENTS().getMime(),0));
                path_url.setText(GenericUtils.checkUIMessage(this,getUIMessage.getWindow_CONTENTS().getPlayUrl(),0));
                whole_track_info_artist.setText(GenericUtils.checkUIMessage(this,getUIMessage.getWindow_CONTENTS().getArtist(),0));
                whole_track_info_album.setText(GenericUtils.checkUIMessage(this,getUIMessage.getWindow_CONTENTS().getAlbum(),0));
                whole_track_info_song.setText(GenericUtils.checkUIMessage(this,getUIMessage.getWindow_CONTENTS().getTrackName(),0));
                if (!TextUtils.isEmpty(mSourceName)) {
                    source_name.setText(mSourceName);
                } else {
                    source_name.setText(getString(R.string.track_filesize_zero));
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.this, getString(R.string.data_format_exception), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Tracks are only collected while the queue has a backing list. An empty result leaves both
     * the queue and the view unchanged.
     */
    private void addToQueue(List<IPlayable> list) {
        List<IPlayable> dumpList = new ArrayList<>();
        for (IPlayable content : list) {
            if (mQueueList.getPlaylist() != null) {
                Log.d("MainActivity", "addToQueue:mQueueList.getPlaylist() sise = " + mQueueList.getPlaylist().size());
                dumpList.add(content);
            }
        }
        if (dumpList.isEmpty()) return;

        mQueueList.append(dumpList);
        // The playback playlist only mirrors the queue when the queue is what is playing.
        if (playSourceType.equals(PlaySource.Queue) && playback.getPlaylist() != null) {
            Log.d("MainActivity", "addToQueue:playback.getPlaylist() sise = " + playback.getPlaylist().getTotalNo());
            playback.getPlaylist().append(dumpList);
        }
        updateQueueList();
        scrollQueueToBottom();
    }

    private void replaceQueue(List<IPlayable> list) {
        mQueueList.replace(list);
        updateQueueList();
    }

    /**
     * Playback always starts at the first track of the list, and is refused while the renderer is
     * not ready.
     */
    private void playNow(List<IPlayable> list) {
        if (mDevice != null) {
            if (!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()) {
                showRenderNotReadyDialog();
                return;
            }
            PlaybackManager.INSTANCE.playContent(list, 0, mDevice.node.isPlaying());
        }
    }

    /**
     * Tracks already in the queue are dropped, so a repeated request inserts nothing twice.
     */
    private void queuePlayNext(List<IPlayable> list) {
        List<IPlayable> dumpList = new ArrayList<>();
        for (IPlayable content : list) {
            if (!mQueueList.getPlaylist().contains(content)) {
                dumpList.add(content);
            }
        }
        if (playSourceType.equals(PlaySource.Queue)) {

            if (playback != null && playback.getPlaylist() != null) {
                Log.d("MainActivity", "queuePlayNext:playback.getPlaylist() sise = " + playback.getPlaylist().getTotalNo());
                Log.d("MainActivity", "queuePlayNext:playback.getPlaylist() getCurrentNo = " + playback.getPlaylist().getCurrentNo());
                // The insert position is the slot after the current track. If that slot lies past
                // the end of the queue, addAll would throw, so the call stops here without
                // updating the view or the source type.
                if ((playback.getPlaylist().getDisplayIndex(false) + 1) > mQueueList.getPlaylist().size())
                    return;
                if (mQueueList.getPlaylist() != null) {
                    Log.d("MainActivity", "queuePlayNext:mQueueList.getPlaylist() sise = " + mQueueList.getPlaylist().size());
                    // The queue model and the playback playlist both get the tracks after the
                    // current one, which keeps their order aligned. setNextURI then lets the
                    // renderer pick up the new next track.
                    mQueueList.getPlaylist().addAll(playback.getPlaylist().getDisplayIndex(false) + 1, dumpList);
                    ((PlaylistImpl) playback.getPlaylist()).insertNextPlayable(dumpList);
                    playback.setNextURI();
                }
            }
        } else {
            // When not playing from the queue, the tracks go to the end of the queue. They play
            // next if a playlist is active; otherwise playback starts with them.
            if (mQueueList.getPlaylist() != null) {
                Log.d("MainActivity", "queuePlayNext:NoT queue source mQueueList.getPlaylist() sise = " + mQueueList.getPlaylist().size());
                mQueueList.getPlaylist().addAll(dumpList);
            }
            scrollQueueToBottom();
            if (playback.getPlaylist() != null) {
                ((PlaylistImpl) playback.getPlaylist()).insertNextPlayable(dumpList);
                playback.setNextURI();
            } else {
                if (mDevice != null) {
                    if (!PlaybackManager.INSTANCE.currentPlayback.isRendererReady()) {
                        showRenderNotReadyDialog();
                        return;
                    }
                    PlaybackManager.INSTANCE.playContent(dumpList, 0, mDevice.node.isPlaying());
                }
            }

        }
        updateQueueList();
        // From here on the queue counts as the play source, so later additions also reach the
        // playback playlist.
        playSourceType = PlaySource.Queue;
    }

    @OnClick(R.id.queue_save_header)
    void onSaveQueueClick() {
        if (mQueueList != null) {
            // An empty queue cannot be saved as a playlist.
            if (mQueueList.getTotalNo()==0)return;
            if (mQueueList.getPlaylist()!=null) {
                Log.d("MainActivity", "onSaveQueueClick:mQueueList.getPlaylist() sise = " + mQueueList.getPlaylist().size());
                showSelectPlaylistDialog(mQueueList.getPlaylist());
            }
        }
    }


    @OnClick(R.id.create_playlist)
    void onCreatePlaylistClick() {
        showCreatePlaylistDialog(true);
    }

    @OnClick(R.id.pulist_back)
    void onPlaylistBackClick() {
        createPlaylist.setVisibility(View.VISIBLE);
        playlistDetailHeader.setVisibility(View.GONE);
        playlistSubHeader.setVisibility(View.GONE);
        updateFromDevice.setVisibility(View.GONE);
        // Returning to the container list also points the drag helper back at the container
        // adapter, so drags act on containers and not on the previous list.
        listLeft.setAdapter(playListContainerAdapter);
        swipeRefreshLayout.setEnabled(true);
        mTouchHelperCallback.setAdapter(playListContainerAdapter);
    }

    @OnClick(R.id.playlist_refresh)
    void onPlaylistRefreshClick() {
        getPlayListInfo(currentContainer.index);
    }
    @OnClick(R.id.update_from_device)
    void onUpdateFromDeviceClick() {
        getPlayListInfo(currentContainer.index);
    }

    @OnClick(R.id.playlist_clear)
    void onPlaylistClearClick() {
        if (mDevice != null) {
            if (PrimareLinkHdApplication.isCloudPlayList) {
                delPlayListAllDetails(currentContainer.index);
            } else {
                // In local mode the list is cleared on screen before the delete command is sent,
                // without waiting for the device. The container index is cut to one byte.
                playlistItems.clear();
                updatePlaylistAdapter();
                mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.PLAYLIST_DELETE_ALL_TRACK, (byte) currentContainer.index));

            }
        }
    }

    @OnClick(R.id.playlist_add_all)
    void onAddAllClick() {
        addToQueue(playlistItems);
    }

    /**
     * The counters are reset and taskPlayList is refilled before any upload, because the upload
     * steps read the tracks from taskPlayList by taskIndex.
     */
    private void addToPlayList(List<IPlayable> tracks, int playlistIndex) {
        countPLAYLIST_STOP = 0;
        taskPlayList.clear();
        taskPlayList.addAll(tracks);
        if (!PrimareLinkHdApplication.isCloudPlayList) {
            countPrepare = 0;
            application.mDaoHelper.addPlayListItems(tracks, playlistIndex);
            Log.d("MainActivity", "addToPlayList: mPlaylist" + tracks.size());
            Log.d("MainActivity", "addToPlayList: playlistIndex" + playlistIndex);
            Log.d("MainActivity", "addToPlayList: taskPlayList" + taskPlayList.size());
            Log.d("MainActivity", "addToPlayList: taskPlayList toString" + taskPlayList.toString());
            // The visible detail list is only extended when it is showing the playlist being
            // written to.
            if (currentContainer != null &&
                    currentContainer.index == playlistIndex) {
                playlistItems.addAll(tracks);
                updatePlaylistAdapter();
            }
            // The upload always starts at the first of the new tracks.
            taskIndex = 0;
        }
        playlistEditing = true;
        uploadPlayablePrepare(playlistIndex);
    }

    private void addToPlayList(List<IPlayable> tracks) {
        addToPlayList(tracks, playlistIndex);
    }


    private void uploadPlayablePrepare(int playlistIndex){
        // Nothing is prepared or uploaded while remotePlayablePlaylist is empty, even if
        // taskPlayList holds tracks.
        if (remotePlayablePlaylist.isEmpty()) return;
        playlistEditing = true;
        if (mDevice != null) {
            if (PrimareLinkHdApplication.isCloudPlayList) {
                // In cloud mode the whole playlist is sent in one call: tracks already stored for
                // this index come first, then the new ones. Null tracks become empty DIDLPlayable
                // entries.
                ArrayList<DIDLPlayableInfo> trackInfoList = new ArrayList<>();
                for (IPlayable track : application.mDaoHelper.getPlayListItems(playlistIndex)) {
                    trackInfoList.add(ApiMetadataJsonHelper.getTrackInfo(track == null ? new DIDLPlayable() : (DIDLPlayable) track,playlistIndex));
                }
                for (IPlayable track : taskPlayList) {
                    trackInfoList.add(ApiMetadataJsonHelper.getTrackInfo(track == null ? new DIDLPlayable() : (DIDLPlayable) track,playlistIndex));
                }

                runOnUiThread(() -> {
                    cloudCloneQueueToPlayListDialog.show();
                    cloudCloneQueueToPlayListDialog.setLoadingTitle(getText(R.string.clone_queue_to_playlist).toString());
                });

                addPlayListDetails(playlistIndex,trackInfoList);
            }else {
                // Only the track at taskIndex is prepared here. Any element that is not a
                // DIDLPlayable throws on this cast, and a null element is sent as an empty
                // DIDLPlayable.
                DIDLPlayable currentPlayable = (DIDLPlayable) taskPlayList.get(taskIndex);
                jsonData = Utils.stringToByte(MetadataJsonHelper.getMetadata(currentPlayable == null ? new DIDLPlayable() : currentPlayable, playlistIndex).toString());
                int length = jsonData.length;
                // The metadata JSON goes out in 128-byte packets, so 300 bytes gives bagNo 3 (128
                // + 128 + 44). Empty JSON gives 0, and the first uploadPlayable call then goes
                // straight to uploadPlayableEnd.
                bagNo = (int) Math.ceil(length / 128f);
                // Packet numbers start at 1, and uploadPlayable reads the slice start as
                // (currentPacketNo - 1) * 128.
                currentPacketNo = 1;
                // The prepare payload is the packet count as two bytes, high then low, then the
                // playlist index cut to one byte. Counts above 65535 and indexes above 255 do not
                // survive.
                byte[] byteBagNo = {(byte) ((bagNo & 0xFF00) >> 8), (byte) (bagNo & 0xFF),(byte) playlistIndex};
                try {
                    // This pause blocks the calling thread before the prepare command is sent.
                    Thread.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.PLAYLIST_PREPARE, byteBagNo));
                // One entry is pushed for each PLAYLIST_PREPARE sent, so the stack depth matches
                // the number of prepares still outstanding.
                stackCountPrepare.push("F");
                Log.d("MainActivity", "uploadPlayablePrepare: playlist send PLAYLIST_PREPARE bagNo" + bagNo);
                Log.d("MainActivity", "uploadPlayablePrepare: playlist send PLAYLIST_PREPARE playlistIndex" + playlistIndex);
                countPrepare++;
                Log.d("MainActivity", "uploadPlayablePrepare: playlist countPrepare" + countPrepare);

                runOnUiThread(() -> {
                    cloneQueueToPlayListDialog.setMax(taskPlayList.size());
                    cloneQueueToPlayListDialog.show();
                    // The dialog animation allows 3 seconds per track, so 4 tracks run for 12000
                    // ms.
                    dialogAnimation(taskPlayList.size()*(3*1000));
                });
            }
        }

    }

    private void uploadPlayablePrepare() {
        uploadPlayablePrepare(playlistIndex);
    }


    /**
     * Each call sends exactly one packet, or ends the upload once every packet has gone. It then
     * sleeps 200 ms on the calling thread.
     */
    private void uploadPlayable() {
        playlistEditing = true;
        runOnUiThread(()->{
            cloneQueueToPlayListDialog.setProgress(countPrepare);
        });
        Log.d("MainActivity", "uploadPlayable: currentPacketNo" + currentPacketNo);
        if (currentPacketNo <= bagNo) {
            // Every packet but the last ends at currentPacketNo * 128. The last one ends at the
            // JSON length, so with 300 bytes packet 3 covers bytes 256 to 300.
            int offset = (currentPacketNo < bagNo) ? currentPacketNo * 128 : jsonData.length;
            byte[] slice = Arrays.copyOfRange(jsonData, (currentPacketNo - 1) * 128, offset);
            // The packet number is cut to a byte here, so packet 256 is sent as 0.
            byte[] packet = XModemUtils.getModemData(slice, (byte) currentPacketNo);
            if (mDevice != null) {
                mDevice.node.sendTunnel(CommandUtils.getPacket(CommandValue.PLAYLIST_SET, packet));
                playlistEditing = true;
                Log.d("MainActivity", "uploadPlayable: PLAYLIST_SET payload" + new String(packet));
                stringBufferUploadPlayable.append(new String(packet));
                Log.d("MainActivity", "playlist uploadPlayable: ++++++++++++++++++++++\n" + stringBufferUploadPlayable.toString());
            }
            currentPacketNo++;
        } else {
            uploadPlayableEnd();
        }

        try {
            Thread.sleep(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //send playlist over
    private void uploadPlayableEnd() {
        stringBufferUploadPlayable = new StringBuffer();

        if (stackCountPrepare!=null && !stackCountPrepare.empty()) {
            // Popped before sending so that a prepare started from inside this call can push its
            // own entry.
            stackCountPrepare.pop();
            byte[] end_packet = CommandUtils.getPacket(CommandValue.PLAYLIST_TRANSFER_END);
            mDevice.node.sendTunnel(end_packet);
            Log.d("MainActivity", "uploadPlayableEnd: playlist send PLAYLIST_TRANSFER_END");
            taskIndex++;
            Log.d("MainActivity", "uploadPlayableEnd: playlist taskIndex" + taskIndex);
            Log.d("MainActivity", "uploadPlayableEnd: taskPlayList.size()" + taskPlayList.size());
            // Tasks run one after another. For example, with three playables queued, the prepares
            // run at taskIndex 0, 1 and 2, and the list is cleared once taskIndex reaches 3.
            if (taskIndex<taskPlayList.size()) {
                uploadPlayablePrepare();
            } else {
                taskPlayList.clear();
            }
        }

    }

    /**
     * Requests one playlist's items, from the cloud or from the device. The flag and the loading
     * indicator are set on both paths.
     */
    private void getPlayListInfo(int playlistIndex) {
        if(PrimareLinkHdApplication.isCloudPlayList ) {
            getPlayListDetails(playlistIndex);
        } else {
            // The index is sent as a single byte, so only its low 8 bits reach the device. For
            // example, 257 is sent as 1.
            byte[] packet = CommandUtils.getPacket(CommandValue.PLAYLIST_INFO_GET, (byte)playlistIndex);
            mDevice.node.sendTunnel(packet);
        }
        Log.d("MainActivity", "getPlayListInfo: send PLAYLIST_INFO_GET "+ "playlistIndex="+playlistIndex );
        // Set after the request is issued. The cloud reply only fills the list while this is true.
        playlistGetting = true;
        showLeftLoading();
    }
    /**
     * Clears the in-memory items and the stored items of the current container before new ones
     * arrive. The text buffer is needed only for the tunnel path.
     */
    private void onPlayListPrepare() {
        playlistItems.clear();
        if (currentContainer != null) {
            application.mDaoHelper.removePlayListItems(currentContainer.index);
        }
        if(!PrimareLinkHdApplication.isCloudPlayList ) {
            playListBuffer = new StringBuffer();
        }
    }

    /**
     * Collects one playlist item that arrives over the tunnel in numbered packets. Packets whose
     * number is not above the last one accepted are dropped, so a repeated packet is never
     * appended twice. For example, with lastPacketNo at 3, a resent packet 3 is ignored and packet
     * 4 is appended.
     */
    public void parsePlayListJson(byte[] packet) {
        byte packetNo = XModemUtils.getPacketNo(packet);
        if (packetNo <= lastPacketNo) {
            return;
        }
        lastPacketNo = packetNo;
        byte[] payload = XModemUtils.getPayload(packet);
        if (!XModemUtils.checkEnd(payload)) {
            playListBuffer.append(Utils.byteArrayToString(payload));
        } else {
            // The end packet is the only one trimmed with getValidData before appending. Every
            // earlier payload is appended whole.
            byte[] validData = XModemUtils.getValidData(payload);
            playListBuffer.append(Utils.byteArrayToString(validData));
        }
        Log.d("MainActivity", "parsePlayListJson: "+ "________________________" + "\n" + playListBuffer.toString());
    }

    /**
     * Turns the buffered text into one playable and stores it under the current container's index.
     * The packet counter and buffer are reset on success and on a JSON error alike, so a bad item
     * is discarded and the next one starts from packet 1.
     */
    private void updatePlayList() {
        // Reset to 0 so the next item's first packet (number 1) passes the check in
        // parsePlayListJson.
        lastPacketNo = 0;
        try {
           Log.d("MainActivity", "end update playlist info " + playListBuffer.toString());
            DIDLPlayable playable = MetadataJsonHelper.getPlayable(new JSONObject(playListBuffer.toString()));
            if (playable != null) {
                playlistItems.add(playable);
                application.mDaoHelper.addPlayListItem(playable, currentContainer.index);
            } else {
                LogUtils.e("updatePlayList playable error");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("MainActivity", "update playlist error: " + e.toString());
        }
        playListBuffer = new StringBuffer();
        updatePlaylistAdapter();
    }

    /**
     * The container gets the same list object that the adapter shows. The adapter update is posted
     * to the UI thread and skipped once the activity is destroyed.
     */
    private void updatePlaylistAdapter() {
        currentContainer.setPlayables(playlistItems);
        if (!isDestroyed()) {
            runOnUiThread(() -> playListDetailAdapter.setData(playlistItems));
        }
    }

    /**
     * Creates a cloud playlist folder and then fills it. Local playables are filtered out and only
     * the others are added. Any list saved while playlistCreating was set is added to the same
     * folder afterwards.
     */
    private void createNewPlayList(String name, List<IPlayable> mPlaylist) {
        if(mDevice != null) {
            String MAC = mDevice.node.wlanMac;
            Call<ResponseBody> call = ApiWrapper.createPlayListFolder (MAC, name);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    ApiUtils.handleFailure(call, t, "createNewPlayList");
                    // Reset on failure so a later create is not treated as still pending.
                    if (playlistCreating) {
                        playlistCreating = false;
                    }
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    HSAPILog.d("MainActivity", "createNewPlayList onResponse: ");
                    if(response != null && response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        // OkHttp reports an unknown length as -1. A body without a declared length
                        // is therefore handled as empty, as is a zero-length one.
                        if (responseBody != null && responseBody.contentLength() > 0) {
                            try {
                                // The body can be read only once; any later access has to use
                                // result.
                                String result = responseBody.string();
                                HSAPILog.v("MainActivity", "createNewPlayList:  result: " + "\n" + result);
                                Gson gson = new Gson();
                                Type listType = new TypeToken<NewPlayListFolderResponse>() {
                                }.getType();

                                NewPlayListFolderResponse playListFolder = gson.fromJson(result, listType);
                                if(playListFolder != null && playListFolder.data != null) {
                                    int index = playListFolder.data.index;
                                    // The index comes from the server. A locally stored playlist
                                    // with the same index is removed first, so stale items are not
                                    // shown under the new folder.
                                    application.mDaoHelper.deletePlaylistExistInLocal(index);
                                    String name = playListFolder.data.name;
                                    PlayListContainer container = new PlayListContainer(name, index);
                                    playlistContainers.add(container);
                                    updatePlaylistContainers();
                                    selectCurrentContainerByAddSong = container;
                                    // Set before addToPlayList so playlistIndex already holds the
                                    // new folder's index when the add runs.
                                    playlistIndex = selectCurrentContainerByAddSong.index;
                                    // This is a shared field, so it is emptied before being
                                    // refilled for this folder.
                                    remotePlayablePlaylist.clear();

                                    for (IPlayable remotePlayableMetaData : mPlaylist) {
                                        boolean isLocalPlayable = isLocalPlayable(remotePlayableMetaData, MainActivity.this);
                                        if (!isLocalPlayable) {
                                            remotePlayablePlaylist.add(remotePlayableMetaData);
                                        }
                                    }
                                    addToPlayList(remotePlayablePlaylist);
                                    if (playlistCreating) {
                                        playlistIndex = container.index;
                                        addToPlayList(prestorePlayList);
                                        prestorePlayList.clear();
                                        playlistCreating = false;
                                    }
                                }

                                HSAPILog.v("MainActivity", "createNewPlayList:  playListFolder: " + "\n" + playListFolder);
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                                HSAPILog.d("MainActivity", "createNewPlayList : ioe =" + ioe.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                HSAPILog.d("MainActivity", "createNewPlayList : e =" + e.getMessage());
                            }
                        } else {
                            HSAPILog.d("MainActivity", "createNewPlayList : empty http body");
                        }
                    } else {
                        HSAPILog.d("MainActivity", "createNewPlayList : empty response or http failed");
                    }
                }
            });
        }
    }

    /**
     * Same as the overload above, but it only creates the folder. Songs are added only when a list
     * was saved while playlistCreating was set.
     */
    private void createNewPlayList(String name) {
        if(mDevice != null) {
            String MAC = mDevice.node.wlanMac;
            Call<ResponseBody> call = ApiWrapper.createPlayListFolder (MAC, name);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    ApiUtils.handleFailure(call, t, "createNewPlayList");
                    if (playlistCreating) {
                        playlistCreating = false;
                    }
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    HSAPILog.d("MainActivity", "createNewPlayList onResponse: ");
                    if(response != null && response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null && responseBody.contentLength() > 0) {
                            try {
                                String result = responseBody.string();
                                HSAPILog.v("MainActivity", "createNewPlayList:  result: " + "\n" + result);
                                Gson gson = new Gson();
                                Type listType = new TypeToken<NewPlayListFolderResponse>() {
                                }.getType();

                                NewPlayListFolderResponse playListFolder = gson.fromJson(result, listType);
                                if(playListFolder != null && playListFolder.data != null) {
                                    int index = playListFolder.data.index;
                                    application.mDaoHelper.deletePlaylistExistInLocal(index);
                                    String name = playListFolder.data.name;
                                    PlayListContainer container = new PlayListContainer(name, index);
                                    playlistContainers.add(container);
                                    updatePlaylistContainers();
                                    if (playlistCreating) {
                                        playlistIndex = container.index;
                                        addToPlayList(prestorePlayList);
                                        prestorePlayList.clear();
                                        playlistCreating = false;
                                    }
                                }

                                HSAPILog.v("MainActivity", "createNewPlayList:  playListFolder: " + "\n" + playListFolder);
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                                HSAPILog.d("MainActivity", "createNewPlayList : ioe =" + ioe.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                HSAPILog.d("MainActivity", "createNewPlayList : e =" + e.getMessage());
                            }
                        } else {
                            HSAPILog.d("MainActivity", "createNewPlayList : empty http body");
                        }
                    } else {
                        HSAPILog.d("MainActivity", "createNewPlayList : empty response or http failed");
                    }
                }
            });
        }
    }

    /**
     * Renames a cloud playlist folder. Only a reply with code 0 updates the stored name and the
     * first in-memory container with a matching index.
     */
    private void editPlayList(String name, int index) {
        if(mDevice != null) {
            String MAC = mDevice.node.wlanMac;
            Call<ResponseBody> call = ApiWrapper.editPlayListFolder(MAC, name, index);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    ApiUtils.handleFailure(call, t, "editPlayList");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    HSAPILog.d("MainActivity", "editPlayList onResponse: ");
                    if (response != null && response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null && responseBody.contentLength() > 0) {
                            try {
                                String result = responseBody.string();
                                HSAPILog.v("MainActivity", "editPlayList:  result: " + "\n" + result);
                                Gson gson = new Gson();
                                Type listType = new TypeToken<EditPlayListFolderResponse>() {
                                }.getType();

                                EditPlayListFolderResponse playListFolder = gson.fromJson(result, listType);
                                if (playListFolder != null && playListFolder.code == 0) {
                                    application.mDaoHelper.updatePlayListName(name, index);
                                    if (mDevice != null) {
                                        for (PlayListContainer container : playlistContainers) {
                                            if (container.getIndex() == index) {
                                                container.setName(name);
                                                break;
                                            }
                                        }
                                    }
                                }

                                HSAPILog.v("MainActivity", "editPlayList:  playListFolder: " + "\n" + playListFolder);
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                                HSAPILog.d("MainActivity", "editPlayList : ioe =" + ioe.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                HSAPILog.d("MainActivity", "editPlayList : e =" + e.getMessage());
                            }
                        } else {
                            HSAPILog.d("MainActivity", "editPlayList : empty http body");
                        }
                    } else {
                        HSAPILog.d("MainActivity", "editPlayList : empty response or http failed");
                    }
                }
            });
        }
    }

    /**
     * Deletes a cloud playlist folder. On code 0 the stored copy for that index is removed.
     */
    private void delPlayList(int index) {
        if(mDevice != null) {
            String MAC = mDevice.node.wlanMac;
            Call<ResponseBody> call = ApiWrapper.delPlayListFolder(MAC, index);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    ApiUtils.handleFailure(call, t, "delPlayList");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    HSAPILog.d("MainActivity", "delPlayList onResponse: ");
                    if (response != null && response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null && responseBody.contentLength() > 0) {
                            try {
                                String result = responseBody.string();
                                HSAPILog.v("MainActivity", "delPlayList:  result: " + "\n" + result);
                                Gson gson = new Gson();
                                Type listType = new TypeToken<EditPlayListFolderResponse>() {
                                }.getType();

                                EditPlayListFolderResponse playListFolder = gson.fromJson(result, listType);
                                if(playListFolder != null && playListFolder.code == 0) {
                                    application.mDaoHelper.deletePlaylistExistInLocal(index);
                                }

                                HSAPILog.v("MainActivity", "delPlayList:  playListFolder: " + "\n" + playListFolder);
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                                HSAPILog.d("MainActivity", "delPlayList : ioe =" + ioe.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                HSAPILog.d("MainActivity", "delPlayList : e =" + e.getMessage());
                            }
                        } else {
                            HSAPILog.d("MainActivity", "delPlayList : empty http body");
                        }
                    } else {
                        HSAPILog.d("MainActivity", "delPlayList : empty response or http failed");
                    }
                }
            });
        }
    }

    /**
     * Loads the playlist folders, either from the cloud or by asking the device over the tunnel.
     */
    private void getPlaylistContainers() {
        if(mDevice != null) {
            if(PrimareLinkHdApplication.isCloudPlayList) {
                String MAC = mDevice.node.wlanMac;
                Call<ResponseBody> call = ApiWrapper.getPlayListFolders(MAC);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call call, Throwable t) {
                        ApiUtils.handleFailure(call, t, "getPlaylistContainers");
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        HSAPILog.d("MainActivity", "getPlaylistContainers onResponse: ");
                        if (response != null && response.isSuccessful()) {
                            ResponseBody responseBody = response.body();
                            if (responseBody != null && responseBody.contentLength() > 0) {
                                try {
                                    String result = responseBody.string();
                                    HSAPILog.v("MainActivity", "getPlaylistContainers:  result: " + "\n" + result);
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<PlayListFolderResponse>() {
                                    }.getType();

                                    PlayListFolderResponse playListFolders = gson.fromJson(result, listType);
                                    // Cleared before the null check, so a reply that parses to
                                    // null still leaves the list empty instead of stale.
                                    playlistContainers.clear();

                                    if (playListFolders != null) {
                                        ArrayList<PlayListFolderResponse.PlayListFolderDetail> datas = playListFolders.data;
                                        if (datas != null) {
                                            for (int i = 0; i < datas.size(); i++) {
                                                PlayListFolderResponse.PlayListFolderDetail data = datas.get(i);
                                                if (data != null) {
                                                    int index = data.index;
                                                    String name = data.name;
                                                    PlayListContainer container = new PlayListContainer(name, index);
                                                    // Each container starts with the items stored for
                                                    // its index; the server reply carries only names and
                                                    // indexes.
                                                    List<IPlayable> items = application.mDaoHelper.getPlayListItems(index);
                                                    container.setPlayables(items);
                                                    playlistContainers.add(container);
                                                }
                                            }
                                        }
                                        updatePlaylistContainers();
                                    } else {
                                        // A null parse result pushes the now-empty list straight
                                        // to the adapter and the store.
                                        playListContainerAdapter.setData(playlistContainers);
                                        application.mDaoHelper.updatePlayListContainers(playlistContainers);
                                        playListContainerAdapter.notifyDataSetChanged();
                                    }

                                    HSAPILog.v("MainActivity", "getPlaylistContainers:  playListFolders: " + "\n" + playListFolders);
                                } catch (IOException ioe) {
                                    ioe.printStackTrace();
                                    HSAPILog.d("MainActivity", "getPlaylistContainers : ioe =" + ioe.getMessage());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    HSAPILog.d("MainActivity", "getPlaylistContainers : e =" + e.getMessage());
                                }
                            } else {
                                HSAPILog.d("MainActivity", "getPlaylistContainers : empty http body");
                            }
                        } else {
                            HSAPILog.d("MainActivity", "getPlaylistContainers : empty response or http failed");
                        }
                    }
                });
            } else {
                byte[] containers = CommandUtils.getPacket(CommandValue.PLAYLIST_NAME_GET);
                mDevice.node.sendTunnel(containers);
            }

        }
    }

    /**
     * Fetches one cloud playlist's items. The list is cleared first and then refilled. Filling
     * happens only while playlistGetting is set, so a reply with no matching request changes
     * nothing beyond the clear.
     */
    private void getPlayListDetails(int index) {
        if(mDevice != null) {
            String MAC = mDevice.node.wlanMac;
            Call<ResponseBody> call = ApiWrapper.getPlayListDetails(MAC, index);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    ApiUtils.handleFailure(call, t, "getPlayListDetails");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    HSAPILog.d("MainActivity", "getPlayListDetails onResponse: ");
                    if (response != null && response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null && responseBody.contentLength() > 0) {
                            try {
                                String result = responseBody.string();
                                HSAPILog.v("MainActivity", "getPlayListDetails:  result: " + "\n" + result);
                                Gson gson = new Gson();
                                Type listType = new TypeToken<PlayListDetailsResponse>() {
                                }.getType();

                                PlayListDetailsResponse playlistDetails = gson.fromJson(result, listType);
                                if(playlistDetails != null) {
                                    Log.d("MainActivity", "getPlayListDetails: onPlayListPrepare");

                                    // Runs before the playlistGetting check, so the in-memory list
                                    // and the stored items of currentContainer are cleared even
                                    // when the reply is not used.
                                    onPlayListPrepare();
                                    if (playlistGetting) {
                                        if(playlistDetails.data != null && playlistDetails.data.playlist != null ) {
                                            for( DIDLPlayableInfo mDIDLPlayableInfo : playlistDetails.data.playlist){
                                                DIDLPlayable playable = ApiMetadataJsonHelper.getPlayable(mDIDLPlayableInfo);
                                                playlistItems.add(playable);
                                                // Every item is also stored under
                                                // currentContainer.index, which must still name the
                                                // playlist that was requested.
                                                application.mDaoHelper.addPlayListItem(playable, currentContainer.index);
                                            }
                                        }
                                        Log.d("MainActivity", "getPlayListDetails: updatePlaylistAdapter");
                                        updatePlaylistAdapter();
                                        Log.d("MainActivity", "getPlayListDetails: onPlayListPrepare");
                                        // Called even when the reply has no data or no playlist,
                                        // so loading finishes with an empty list.
                                        onPlayListEnd();
                                    }
                                }
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                                HSAPILog.d("MainActivity", "getPlayListDetails : ioe =" + ioe.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                HSAPILog.d("MainActivity", "getPlayListDetails : e =" + e.getMessage());
                            }
                        } else {
                            HSAPILog.d("MainActivity", "getPlayListDetails : empty http body");
                        }
                    } else {
                        HSAPILog.d("MainActivity", "getPlayListDetails : empty response or http failed");
                    }
                }
            });
        }
    }


    //////////////////////////////////////////////////
    //-------------------Functions to process incoming messages ------------------------------
    /////////////////////////////////////////////////
    private void addPlaylistContainer(byte[] data) {
        // The first 7 bytes and the last 2 are dropped before parsing, so data must be at least 9
        // bytes long. For example, a 20-byte message yields the 11 bytes at indices 7 to 17.
        String res = Utils.byteArrayToString(Arrays.copyOfRange(data, 7, data.length - 2));
        try {
            JSONObject jsonObject = new JSONObject(res);
            int ix = jsonObject.getInt("ix");
            String name = jsonObject.getString("name");
            final PlayListContainer newPlayListContainer = new PlayListContainer(name, ix);

            // The new container is published and stored before any pending tracks are added to it.
            playlistContainers.add(newPlayListContainer);
            updatePlaylistContainers();
            // A creation request is pending. The new container's index is recorded before the
            // stored tracks are added, then the pending list and flag are reset so a later
            // container does not receive them again.
            if (playlistCreating) {
                playlistIndex = newPlayListContainer.index;
                addToPlayList(prestorePlayList);
                prestorePlayList.clear();
                playlistCreating = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mDevice.isCDDevice();
    }

    /**
     * Replaces the whole container list with the "pl" array. If "pl" is missing, the list ends up
     * empty.
     */
    private void parsePlaylistContainer(byte[] data) {
        try {
            Log.d("MainActivity", "receive playlist:" + new String(data));
            JSONObject jsonObject = new JSONObject(Utils.byteArrayToString(data));
            JSONArray jsonArray = jsonObject.optJSONArray("pl");

            // Cleared only after the outer JSON parses. If the message itself is malformed, the
            // old containers are kept and pushed again below.
            playlistContainers.clear();

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    if (object != null) {
                        // A missing "ix" or "name" throws and ends the loop. Containers parsed
                        // before that entry are kept and still published.
                        int ix = object.getInt("ix");
                        String name = object.getString("name");
                        PlayListContainer playListContainer = new PlayListContainer(name, ix);
                        // Each container's items come from the local database, keyed by the same
                        // ix.
                        List<IPlayable> playList = application.mDaoHelper.getPlayListItems(ix);
                        playListContainer.setPlayables(playList);
                        playlistContainers.add(playListContainer);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outside the try, so the adapter and the stored list are refreshed even after a parse
        // error.
        updatePlaylistContainers();
    }

    /**
     * Sends the track list for playlist plIndex. Only when the reply carries code 0 are
     * taskPlayList's tracks stored locally, and they are shown only if that playlist is the one
     * open. This method dismisses the loading dialog but never shows it.
     */
    private void addPlayListDetails(int plIndex, ArrayList<DIDLPlayableInfo> uris) {
        if (null == mDevice) {
            return;
        }
        ApiWrapper.updatePlayListDetails(mDevice.node.wlanMac, plIndex, uris).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call call, Throwable t) {
                ApiUtils.handleFailure(call, t, "getPlayListDetails");
                cloudCloneQueueToPlayListDialog.dismiss();
                // taskPlayList is emptied on failure as well as on success, so a new add always
                // starts from an empty task list.
                taskPlayList.clear();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                HSAPILog.d("MainActivity", "addPlayListDetails onResponse: ");

                if (null != response && response.isSuccessful()) {
                    ResponseBody body = response.body();

                    // OkHttp reports -1 when the length is unknown, so such a body is treated as
                    // empty and nothing is applied.
                    if (null != body && body.contentLength() > 0) {
                        try {
                            String result = body.string();
                            HSAPILog.v("MainActivity", "addPlayListDetails:  result: \n" + result);
                            Gson gson = new Gson();
                            UpdatePlayListDetailsResponse updatePlayListDetailsResponse = gson.fromJson(result, new TypeToken<UpdatePlayListDetailsResponse>() {
                            }.getType());

                            // Any code other than 0 leaves the local list and the stored items
                            // untouched.
                            if (updatePlayListDetailsResponse != null && updatePlayListDetailsResponse.code == 0) {
                                Log.d("MainActivity", "addPlayListDetails: onPlayListPrepare");
                                application.mDaoHelper.addPlayListItems(taskPlayList, plIndex);
                                Log.d("MainActivity", "addPlayListDetails: mPlaylist " + taskPlayList.size());
                                Log.d("MainActivity", "addPlayListDetails: playlistIndex " + plIndex);
                                Log.d("MainActivity", "addPlayListDetails: taskPlayList " + taskPlayList.size());
                                Log.d("MainActivity", "addPlayListDetails: taskPlayList toString " + taskPlayList.toString());
                                // Tracks added to a playlist that is not currently open are stored
                                // but not appended to the visible list.
                                if ((currentContainer != null) && (currentContainer.index == plIndex)) {
                                    // need update UI view
                                    playlistItems.addAll(taskPlayList);
                                    updatePlaylistAdapter();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            HSAPILog.d("MainActivity", "addPlayListDetails : ioe =" + e.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                            HSAPILog.d("MainActivity", "addPlayListDetails : e =" + e.getMessage());
                        }
                    } else {
                        HSAPILog.d("MainActivity", "addPlayListDetails : empty http body");
                    }
                } else { // response empty or invalid
                    HSAPILog.d("MainActivity", "addPlayListDetails : empty response or http failed");
                }

                cloudCloneQueueToPlayListDialog.dismiss();
                taskPlayList.clear();
            }
        });
    }

    /**
     * Sends the complete list without the item at position, and the local list changes only after
     * the server accepts it. position must be a valid index into playlistItems.
     */
    private void delPlayListDetails(int plIndex, final int position, final boolean currentPlaying) {
        if (null == mDevice) {
            return;
        }

        runOnUiThread(
                () -> {
                    cloudCloneQueueToPlayListDialog.setLoadingTitle(getText(R.string.delete_playlist_item).toString());
                    cloudCloneQueueToPlayListDialog.show();
                }
        );

        ArrayList<DIDLPlayableInfo> uris = new ArrayList<>();
        List<IPlayable> newPlaylist = new ArrayList<>();
        newPlaylist.addAll(playlistItems);
        newPlaylist.remove(position);
        for (IPlayable playable : newPlaylist){
            // A null entry becomes an empty DIDLPlayable so the list keeps its length. Any other
            // entry must be a DIDLPlayable or the cast throws before the request is sent.
            DIDLPlayable didlPlayable = (playable != null) ? (DIDLPlayable) playable : new DIDLPlayable();
            DIDLPlayableInfo uri = ApiMetadataJsonHelper.getTrackInfo(didlPlayable, plIndex);
            uris.add(uri);
        }

        ApiWrapper.updatePlayListDetails(mDevice.node.wlanMac, plIndex, uris).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call call, Throwable t) {
                ApiUtils.handleFailure(call, t, "delPlayListDetails");
                cloudCloneQueueToPlayListDialog.dismiss();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                HSAPILog.d("MainActivity", "delPlayListDetails onResponse: ");

                if (null != response && response.isSuccessful()) {
                    ResponseBody body = response.body();

                    if (null != body && body.contentLength() > 0) {
                        try {
                            String result = body.string();
                            HSAPILog.v("MainActivity", "delPlayListDetails:  result: \n" + result);
                            Gson gson = new Gson();
                            UpdatePlayListDetailsResponse updatePlayListDetailsResponse = gson.fromJson(result, new TypeToken<UpdatePlayListDetailsResponse>() {
                            }.getType());

                            if (updatePlayListDetailsResponse != null && updatePlayListDetailsResponse.code == 0) {
                                Log.d("MainActivity", "delPlayListDetails: onPlayListPrepare");
                                // remove the item from the list and update UI view
                                playlistItems.remove(position);
                                updatePlaylistAdapter();

                                if(currentPlaying && playback.getPlaylist()!=null) {
                                    Log.d("MainActivity", "delPlayListDetails:playback.getPlaylist() sise = " + playback.getPlaylist().getTotalNo());
                                    Log.d("MainActivity", "delPlayListDetails:remove position = " + position);
                                    playback.getPlaylist().remove(position);
                                    // Called after the removal so the next track is taken from the
                                    // shortened list.
                                    playback.setNextURI();
                                }
                                application.mDaoHelper.removePlayListItem(currentContainer.index, position);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            HSAPILog.d("MainActivity", "delPlayListDetails : ioe =" + e.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                            HSAPILog.d("MainActivity", "delPlayListDetails : e =" + e.getMessage());
                        }
                    } else {
                        HSAPILog.d("MainActivity", "delPlayListDetails : empty http body");
                    }
                } else { // response empty or invalid
                    HSAPILog.d("MainActivity", "delPlayListDetails : empty response or http failed");
                }

                cloudCloneQueueToPlayListDialog.dismiss();
            }
        });
    }

    /**
     * Sending an empty track list clears every item of playlist plIndex.
     */
    private void delPlayListAllDetails(int plIndex) {
        if (null == mDevice) {
            return;
        }

        runOnUiThread(
                () -> {
                    cloudCloneQueueToPlayListDialog.setLoadingTitle(getText(R.string.delete_playlist_item).toString());
                    cloudCloneQueueToPlayListDialog.show();
                }
        );

        ArrayList<DIDLPlayableInfo> uris = new ArrayList<>();

        ApiWrapper.updatePlayListDetails(mDevice.node.wlanMac, plIndex, uris).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call call, Throwable t) {
                ApiUtils.handleFailure(call, t, "delPlayListDetails");
                cloudCloneQueueToPlayListDialog.dismiss();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                HSAPILog.d("MainActivity", "delPlayListDetails onResponse: ");

                if (null != response && response.isSuccessful()) {
                    ResponseBody body = response.body();

                    if (null != body && body.contentLength() > 0) {
                        try {
                            String result = body.string();
                            HSAPILog.v("MainActivity", "delPlayListDetails:  result: \n" + result);
                            Gson gson = new Gson();
                            UpdatePlayListDetailsResponse updatePlayListDetailsResponse = gson.fromJson(result, new TypeToken<UpdatePlayListDetailsResponse>() {
                            }.getType());

                            if (updatePlayListDetailsResponse != null && updatePlayListDetailsResponse.code == 0) {
                                Log.d("MainActivity", "delPlayListDetails: onPlayListPrepare");
                                // remove all items from the list and update UI view
                                playlistItems.clear();
                                updatePlaylistAdapter();

                                application.mDaoHelper.removePlayListItems(currentContainer.index);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            HSAPILog.d("MainActivity", "delPlayListDetails : ioe =" + e.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                            HSAPILog.d("MainActivity", "delPlayListDetails : e =" + e.getMessage());
                        }
                    } else {
                        HSAPILog.d("MainActivity", "delPlayListDetails : empty http body");
                    }
                } else { // response empty or invalid
                    HSAPILog.d("MainActivity", "delPlayListDetails : empty response or http failed");
                }

                cloudCloneQueueToPlayListDialog.dismiss();
            }
        });
    }

    /**
     * Takes the new order from the adapter's data set, not from playlistItems. playlistItems is
     * overwritten with that order only after the server accepts it.
     */
    private void swapPlayListDetailsPostion(int plIndex, boolean currentPlaying) {
        if (null == mDevice) {
            return;
        }

        runOnUiThread(
                () -> {
                    cloudCloneQueueToPlayListDialog.setLoadingTitle(getText(R.string.swap_playlist_item_position).toString());
                    cloudCloneQueueToPlayListDialog.show();
                }
        );

        ArrayList<DIDLPlayableInfo> uris = new ArrayList<>();
        List<IPlayable> newPlaylist = new ArrayList<>();
        newPlaylist.addAll(playListDetailAdapter.getDataSet());
        for (IPlayable playable : newPlaylist){
            DIDLPlayable didlPlayable = (playable != null) ? (DIDLPlayable) playable : new DIDLPlayable();
            DIDLPlayableInfo uri = ApiMetadataJsonHelper.getTrackInfo(didlPlayable, plIndex);
            uris.add(uri);
        }

        ApiWrapper.updatePlayListDetails(mDevice.node.wlanMac, plIndex, uris).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call call, Throwable t) {
                ApiUtils.handleFailure(call, t, "swapPlayListDetailsPostion");
                cloudCloneQueueToPlayListDialog.dismiss();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                HSAPILog.d("MainActivity", "swapPlayListDetailsPostion onResponse: ");

                if (null != response && response.isSuccessful()) {
                    ResponseBody body = response.body();

                    if (null != body && body.contentLength() > 0) {
                        try {
                            String result = body.string();
                            HSAPILog.v("MainActivity", "swapPlayListDetailsPostion:  result: \n" + result);
                            Gson gson = new Gson();
                            UpdatePlayListDetailsResponse updatePlayListDetailsResponse = gson.fromJson(result, new TypeToken<UpdatePlayListDetailsResponse>() {
                            }.getType());

                            if (updatePlayListDetailsResponse != null && updatePlayListDetailsResponse.code == 0) {
                                Log.d("MainActivity", "swapPlayListDetailsPostion: code 0");

                                // need update UI view
                                playlistItems.clear();
                                playlistItems.addAll(newPlaylist);
                                updatePlaylistAdapter();
                                if(playback!=null && playback.getPlaylist()!=null) {
                                    // The playback queue is given the same order so the next track
                                    // follows the reordered list.
                                    playback.getPlaylist().replace(newPlaylist);
                                    // keep the currently playing track selected after reordering
                                    for(int i=0; i<newPlaylist.size(); i++){
                                        // Matches by title, so with duplicate titles the first one
                                        // wins. If nothing matches, the current track number is
                                        // left unchanged. equals is called on the stored title, so
                                        // it must not be null.
                                        if(PlayListDetailAdapter.music_title_is_playing.equals(newPlaylist.get(i).getTitle())){
                                            playback.getPlaylist().setCurrentNo(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            HSAPILog.d("MainActivity", "swapPlayListDetailsPostion : ioe =" + e.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                            HSAPILog.d("MainActivity", "swapPlayListDetailsPostion : e =" + e.getMessage());
                        }
                    } else {
                        HSAPILog.d("MainActivity", "swapPlayListDetailsPostion : empty http body");
                    }
                } else { // response empty or invalid
                    HSAPILog.d("MainActivity", "swapPlayListDetailsPostion : empty response or http failed");
                }

                cloudCloneQueueToPlayListDialog.dismiss();
            }
        });
    }

    /**
     * Every container change goes through here so the adapter and the stored copy always get the
     * same list.
     */
    private void updatePlaylistContainers(){
        playListContainerAdapter.setData(playlistContainers);
        application.mDaoHelper.updatePlayListContainers(playlistContainers);

    }

    /**
     * Ends a playlist fetch by clearing the flag and restoring the idle icon colour.
     */
    private void onPlayListEnd() {
        playlistGetting = false;
        closeLeftLoading();

    }

    /**
     * Blue tint marks a playlist fetch in progress, and white marks idle.
     */
    private void showLeftLoading() {
        playlistRefresh.setColorFilter(Color.rgb(0x21, 0x96, 0xf3));
    }

    private void closeLeftLoading() {
        playlistRefresh.setColorFilter(Color.WHITE);
    }

    public void onMusicTrackMore(DIDLObject item, View anchor) {

        // Requests fresh playlist data before the menu opens, so the add-to-playlist choice works
        // from current containers.
        getPlaylistContainers(); // refresh the playlist data
        PopupMenu popup = new PopupMenu(this, anchor);

        // Owners matching either listed key get the local-album menu. All others get the regular
        // album menu.
        if (!owerKey.equals("Local music") && !owerKey.equals("本地音乐"))
            popup.getMenuInflater().inflate(R.menu.popup_menu_ablum, popup.getMenu());
        else
            popup.getMenuInflater().inflate(R.menu.popup_menu_local_album, popup.getMenu());

        popup.setOnMenuItemClickListener(item1 -> {
            List<IPlayable> tracks = new ArrayList<>();
            // The item must be a MusicTrack, otherwise the cast throws when a menu entry is
            // picked.
            DIDLPlayable didlPlayable = new DIDLPlayable(owerKey, (MusicTrack) item);
            tracks.add(didlPlayable);

            switch (item1.getItemId()) {
                case R.id.play_now:
                    playNow(tracks);
                    return true;
                case R.id.add_to_queue:
                    addToQueue(tracks);
                    return true;
                case R.id.replace_queue:
                    replaceQueue(tracks);
                    return true;
                // Adds to the queue first and then plays. Only this action and replace_queue_play
                // mark the source as Queue; plain play_now leaves it as it was.
                case R.id.queue_play_now:
                    addToQueue(tracks);
                    playNow(tracks);
                    playSourceType = PlaySource.Queue;
                    return true;
                case R.id.replace_queue_play:
                    replaceQueue(tracks);
                    playNow(tracks);
                    playSourceType = PlaySource.Queue;
                    return true;
                case R.id.add_to_playlist:
                    showSelectPlaylistDialog(tracks);
                    return true;
                case R.id.queue_play_next:
                    queuePlayNext(tracks);
                    return true;
                default:
                    return false;
            }
        });
        popup.show();
    }

    /**
     * Tracks are built when a menu entry is picked. Objects that are not MusicTrack are skipped,
     * so the list can be empty.
     */
    public void onMusicAlbumMore(List<DIDLObject> items, View anchor) {

        PopupMenu popup = new PopupMenu(this, anchor);

        if (!owerKey.equals("Local music") && !owerKey.equals("本地音乐"))
            popup.getMenuInflater().inflate(R.menu.popup_menu_ablum, popup.getMenu());
        else
            popup.getMenuInflater().inflate(R.menu.popup_menu_local_album, popup.getMenu());

        popup.setOnMenuItemClickListener(item -> {

            List<IPlayable> tracks = new ArrayList<>();
            for (DIDLObject object : items) {
                if (object instanceof MusicTrack) {
                    DIDLPlayable didlPlayable = new DIDLPlayable(owerKey, (MusicTrack) object);
                    tracks.add(didlPlayable);
                }
            }

            switch (item.getItemId()) {
                case R.id.play_now:
                    playNow(tracks);
                    return true;
                case R.id.add_to_queue:
                    addToQueue(tracks);
                    return true;
                case R.id.replace_queue:
                    replaceQueue(tracks);
                    return true;
                case R.id.queue_play_now:
                    addToQueue(tracks);
                    playNow(tracks);
                    playSourceType = PlaySource.Queue;
                    return true;
                case R.id.replace_queue_play:
                    replaceQueue(tracks);
                    playNow(tracks);
                    playSourceType = PlaySource.Queue;
                    return true;
                case R.id.add_to_playlist:
                    // Unlike the single-track menu, the album menu passes true when choosing a
                    // playlist.
                    showSelectPlaylistDialog(tracks, true);
                    return true;
                case R.id.queue_play_next:
                    queuePlayNext(tracks);
                    return true;
                default:
                    return false;
            }
        });
        popup.show();
    }

    /**
     * Returns an empty string if the package cannot be found.
     */
    public String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Forwards every touch on viewTouch to the seek bar, enlarging its touch area. Coordinates are
     * copied unchanged, so they stay relative to viewTouch.
     */
    private void enlargeSeekBar(View viewTouch, View noTouchingSeekBar) {
        viewTouch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                MotionEvent me = MotionEvent.obtain(event.getDownTime(),
                        event.getEventTime(), event.getAction(), event.getX(),
                        event.getY(), event.getMetaState());

                // The seek bar's result decides whether the touch is consumed.
                return noTouchingSeekBar.onTouchEvent(me);
            }
        });
    }

    /**
     * Reports whether the package manager knows packageName. An unknown name returns false instead
     * of throwing.
     */
    public boolean isAppInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName,0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Optional
    @OnClick(R.id.layoutPlayerCollapseDetailed)
    void onDetailedHide() {
        triggerDetailedPlayer(false);
    }

    @Optional
    @OnClick(R.id.layoutPlayerCollapsedVerticalTouchArea)
    void onDetailedShow() {
        triggerDetailedPlayer(true);
    }

    /**
     * GONE, not INVISIBLE, so the collapsed detail view takes no layout space.
     */
    private void triggerDetailedPlayer(boolean on) {
        if(on) {
            layoutPlayerDetailed.setVisibility(View.VISIBLE);
        } else {
            layoutPlayerDetailed.setVisibility(View.GONE);
        }
    }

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
}
