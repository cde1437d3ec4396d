package com.renridor.primarelinkhd.activity.main;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.IPlaylist;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainer;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainerAdapter;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListDialogContainerAdapter;
import com.renridor.primarelinkhd.activity.main.queue.QueueAdapter;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.helper.SimpleItemTouchHelperCallback;
import com.renridor.primarelinkhd.util.ToastUtil;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class MainActivity extends BaseActivity implements NetworkResourceDetailFragment.OnFragmentInteractionListener {

    /**
     * This flag is static, so it is shared by every instance of this activity.
     */
    private static boolean isPlaybackActive;
    protected LuciPlayback playback;
    private PlayListContainerAdapter playListContainerAdapter;
    @BindView(R.id.listLeft)
    RecyclerView listLeft;
    private QueueAdapter queueAdapter;
    private SimpleItemTouchHelperCallback mTouchHelperCallback;
    private ItemTouchHelper mItemTouchHelper;
    private IPlaylist mQueueList;
    private List<PlayListContainer> playlistContainers;
    private PlayListContainer selectCurrentContainerByAddSong;
    private int playlistIndex;
    private boolean playlistCreating;
    private ArrayList<IPlayable> remotePlayablePlaylist;
    /**
     * This records which list playback was last started from. Queue edits are mirrored to playback
     * only when it is Queue.
     */
    private PlaySource playSourceType = PlaySource.NONE;
    private List<IPlayable> taskPlayList;
    private List<IPlayable> prestorePlayList;

    enum PlaySource {
        NONE,
        Queue,
        Playlist,
        DMS
    }

    /**
     * This holds the index of the playlist being created. -1 means it is not yet known.
     */
    int playlistToBeCreated;

    private void showCreatePlaylistDialog(boolean isProject, List<IPlayable> playlist, int no) {
        AlertDialog dialogCreate = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .create();
        LinearLayout layoutCreate = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_create_playlist, null);
        dialogCreate.setView(layoutCreate);
        EditText editName = layoutCreate.findViewById(R.id.edit_playlist_name);
        Button btnConfirm = (Button) layoutCreate.findViewById(R.id.btn_confirm);
        btnConfirm.setEnabled(false);

        Button btnCancel = (Button) layoutCreate.findViewById(R.id.btn_cancel);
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
                queueAdapter.notifyDataSetChanged();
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
}
