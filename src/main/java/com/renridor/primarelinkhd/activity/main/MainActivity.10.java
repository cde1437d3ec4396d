package com.renridor.primarelinkhd.activity.main;

import android.app.AlertDialog;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;
import com.renridor.dlnalib.HsDevice;
import com.renridor.dlnalib.HsDeviceHandler;
import com.renridor.dlnalib.HsUpnpHandler;
import com.renridor.dlnalib.dms.MediaBrowser;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.IPlaylist;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainerAdapter;
import com.renridor.primarelinkhd.activity.main.queue.QueueAdapter;
import com.renridor.primarelinkhd.activity.main.settings.SettingAdapter;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.activity.main.source.SourceAdapter;
import com.renridor.primarelinkhd.activity.main.source.SourceItem;
import com.renridor.primarelinkhd.activity.main.source.SourceLocal;
import com.renridor.primarelinkhd.activity.main.source.SourceNativeApp;
import com.renridor.primarelinkhd.activity.main.source.SourceNativeAppChild;
import com.renridor.primarelinkhd.activity.main.source.SourceNativeAppContainer;
import com.renridor.primarelinkhd.activity.main.source.SourceNetwork;
import com.renridor.primarelinkhd.activity.main.source.SourceNetworkChild;
import com.renridor.primarelinkhd.activity.main.source.SourceNetworkContainer;
import com.renridor.primarelinkhd.activity.main.source.SourceSpotifyConnect;
import com.renridor.primarelinkhd.activity.main.source.SourceUsb;
import com.renridor.primarelinkhd.activity.main.source.SourceWired;
import com.renridor.primarelinkhd.activity.main.source.SourceWiredChild;
import com.renridor.primarelinkhd.activity.main.zone.ZoneAdapter;
import com.renridor.primarelinkhd.activity.main.zone.ZoneItem;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.InputSource;
import com.renridor.primarelinkhd.helper.SimpleItemTouchHelperCallback;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the left list switches between sources, queue, playlists, zones and settings. On
 * tablets, listRight shows browse content beside it.
 */
public class MainActivity extends BaseActivity implements NetworkResourceDetailFragment.OnFragmentInteractionListener {

    @BindView(R.id.listLeft)
    RecyclerView listLeft;

    @BindView(R.id.listRight)
    public RecyclerView listRight;

    @BindView(R.id.playlist_header)
    LinearLayout playlistHeader;

    @BindView(R.id.add_playlist_to_queue)
    Button playlistSubHeader;

    @BindView(R.id.playlist_detail_header)
    LinearLayout playlistDetailHeader;

    @BindView(R.id.create_playlist)
    TextView createPlaylist;

    protected HsDeviceHandler deviceHandler;

    protected HsUpnpHandler upnpHandler;

    private SourceAdapter sourceAdapter;

    private QueueAdapter queueAdapter;

    private SettingAdapter settingAdapter;

    private PlayListContainerAdapter playListContainerAdapter;

    @BindView(R.id.imbActionBack)
    ImageButton imbActionBack;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.txtNoContent)
    TextView txtNoContent;

    @BindView(R.id.layoutRightBrowse)
    RelativeLayout layoutRightBrowse;

    private SourceLocal sourceItemLocal;
    private SourceWired sourceItemWired;
    private SourceNetworkContainer sourceNetworkContainer;

    private List<SourceNetworkChild> networkList;

    private List<SourceNetwork> savedNetworkList;

    @BindView(R.id.queue_header)
    LinearLayout queueHeader;

    @BindView(R.id.update_from_device)
    Button updateFromDevice;

    private SourceNativeAppContainer sourceNativeAppContainer;

    private List<SourceNativeApp> musicServiceList;

    private List<SourceNativeApp> dialogList;

    /**
     * Package name shared by the SoundCloud entries in both service lists.
     */
    String SoundCloud = "com.soundcloud.android";

    private List<SourceNativeAppChild> remainMusicServiceList;

    private List<SourceNativeApp> savedMusicServiceList;

    private IPlaylist mQueueList;

    private SwipeContent swipeContent;

    private boolean tagClickSource;

    private SimpleItemTouchHelperCallback mTouchHelperCallback;

    /**
     * Chooses what a pull-to-refresh reloads, set by the playlist and zone modes.
     */
    private enum SwipeContent {
        playListContent,
        zoneContent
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

    private boolean shouldSendData;

    private ArrayList<ZoneItem> dataSet;

    @BindView(R.id.area_zone)
    RelativeLayout zoneReleaseArea;

    private ZoneAdapter zoneAdapter;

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

}
