package com.renridor.primarelinkhd.activity.main;

import android.app.AlertDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.playbacklib.IPlayable;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainer;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainerAdapter;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListDetailAdapter;
import com.renridor.primarelinkhd.activity.main.settings.SettingAdapter;
import com.renridor.primarelinkhd.activity.main.settings.SettingInputItemAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.settings.SettingNASItemAdapterDelegate;
import com.renridor.primarelinkhd.activity.main.settings.SettingPrimaryItemAdapterDelegate;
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
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.activity.main.settings.streamingsettings.BluetoothSettingsFragment;
import com.renridor.primarelinkhd.activity.main.settings.streamingsettings.ShowMetadataFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.Utils;
import com.renridor.primarelinkhd.helper.SimpleItemTouchHelperCallback;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Main screen holding the playlist panel and the settings list. Playlist edits go to the device
 * over the tunnel for device playlists, or through the cloud helpers when isCloudPlayList is set.
 */
public class MainActivity extends BaseActivity implements
        NetworkResourceDetailFragment.OnFragmentInteractionListener {

    /**
     * This is static, so every MainActivity instance sees the same value.
     */
    private static boolean isPlaybackActive;
    private final Handler refreshHandler = new Handler();
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // This runs after the delayed refresh: it stops the spinner and then rebuilds the zone
            // list.
            swipeRefreshLayout.setRefreshing(false);
            updateZoneAdapter();
        }
    };

    private PlaySource playSourceType = PlaySource.NONE;

    @BindView(R.id.listLeft) RecyclerView listLeft;
    @BindView(R.id.update_from_device) Button updateFromDevice;
    @BindView(R.id.playlist_detail_header) LinearLayout playlistDetailHeader;
    @BindView(R.id.playlist_name) TextView playlistName;
    @BindView(R.id.add_playlist_to_queue) Button playlistSubHeader;
    @BindView(R.id.create_playlist) TextView createPlaylist;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;

    private ItemTouchHelper mItemTouchHelper;
    private SimpleItemTouchHelperCallback mTouchHelperCallback;

    private PlayListContainerAdapter playListContainerAdapter;
    private PlayListDetailAdapter playListDetailAdapter;
    private List<PlayListContainer> playlistContainers;
    private List<IPlayable> playlistItems;
    private PlayListContainer currentContainer;

    private SettingAdapter settingAdapter;

    private FragmentManager fragmentManager;
    private NetworkResourceDetailFragment networkResourceDetailFragment;
    private InputSettingsFragment inputSettingsFragment;
    private InputSteamingFragment inputSteamingFragment;
    private BrightnessFragment brightnessFragment;
    private BalanceFragment balanceFragment;
    private AutoDIMFragment autoDIMFragment;
    private StandbySettingsFragment standbySettingsFragment;
    private StartupVolumeFragment startupVolumeFragment;
    private MaximumVolumeFragment maximumVolumeFragment;
    private AnalogOutputFragment analogOutputFragment;
    private MuteVolumeFragment muteVolumeFragment;
    private DigitalOutputFragment digitalOutputFragment;
    private ShowInputFragment showInputFragment;
    private FrontPanelFragment frontPanelFragment;
    private SystemInfoFragment systemInfoFragment;
    private ShowMetadataFragment showMetadataFragment;
    private BluetoothSettingsFragment bluetoothSettingsFragment;
    private AudioOutputFragment audioOutputFragment;
    private AutoResumeFragment autoResumeFragment;
    private RS232LinkFragment rs232LinkFragment;

    protected LuciPlayback playback;
    private boolean isDeleteByActionMore;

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
                                    currentContainer.setPlayables(playlistItems);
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
     * This records where the last play started. Only Playlist lets track edits reach the playback
     * copy.
     */
    enum PlaySource {
        NONE,
        Queue,
        Playlist,
        DMS
    }
}
