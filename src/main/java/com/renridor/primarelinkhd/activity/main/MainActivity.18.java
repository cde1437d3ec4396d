package com.renridor.primarelinkhd.activity.main;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;
import com.renridor.dlnalib.dms.model.DIDLPlayable;
import com.renridor.dlnalib.dms.model.MetadataJsonHelper;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.IPlaylist;
import com.renridor.playbacklib.PlaylistImpl;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainer;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainerAdapter;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.activity.main.zone.ZoneAdapter;
import com.renridor.primarelinkhd.api.ApiMetadataJsonHelper;
import com.renridor.primarelinkhd.api.DIDLPlayableInfo;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.GetUIMessage;
import com.renridor.primarelinkhd.data.Utils;
import com.renridor.primarelinkhd.data.XModemUtils;
import com.renridor.primarelinkhd.helper.SimpleItemTouchHelperCallback;
import com.renridor.primarelinkhd.util.GenericUtils;
import com.renridor.primarelinkhd.view.PrimareLoadingDialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

public class MainActivity extends BaseActivity implements NetworkResourceDetailFragment.OnFragmentInteractionListener {
    protected LuciPlayback playback;
    private GetUIMessage getUIMessage;
    private int bagNo;
    private int countPLAYLIST_STOP;
    protected PrimareLoadingDialog cloudCloneQueueToPlayListDialog;
    private String mSourceName;
    private PlayListContainerAdapter playListContainerAdapter;

    private int playlistIndex;
    private ZoneAdapter zoneAdapter;
    protected IPlayable currentPlayable;
    private final Stack<String> stackCountPrepare;
    @BindView(R.id.create_playlist)
    TextView createPlaylist;
    private PlayListContainer currentContainer;
    private int currentPacketNo;
    @BindView(R.id.imbDetailedPlaybackPlayPause)
    ImageButton imbDetailedPlaybackPlayPause;
    @BindView(R.id.imbPlaybackMore)
    ImageButton imbPlaybackMore;
    @BindView(R.id.imbPlaybackPlayPause)
    ImageButton imbPlaybackPlayPause;
    private byte[] jsonData;
    @BindView(R.id.listLeft)
    RecyclerView listLeft;
    private SimpleItemTouchHelperCallback mTouchHelperCallback;
    @BindView(R.id.playlist_detail_header)
    LinearLayout playlistDetailHeader;
    @BindView(R.id.add_playlist_to_queue)
    Button playlistSubHeader;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.update_from_device)
    Button updateFromDevice;
    private PlaySource playSourceType = PlaySource.NONE;
    private IPlaylist mQueueList;
    private boolean playlistEditing;
    private List<IPlayable> playlistItems;
    private List<IPlayable> taskPlayList;
    private int taskIndex;
    private ArrayList<IPlayable> remotePlayablePlaylist;
    private int countPrepare;
    StringBuffer stringBufferUploadPlayable;

    /**
     * This records what the current playback came from. It decides whether queue edits are
     * mirrored into the playback playlist.
     */
    enum PlaySource {
        NONE,
        Queue,
        Playlist,
        DMS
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
                if ((playback.getPlaylist().getCurrentNo() + 1) > mQueueList.getPlaylist().size())
                    return;
                if (mQueueList.getPlaylist() != null) {
                    Log.d("MainActivity", "queuePlayNext:mQueueList.getPlaylist() sise = " + mQueueList.getPlaylist().size());
                    // The queue model and the playback playlist both get the tracks after the
                    // current one, which keeps their order aligned. setNextURI then lets the
                    // renderer pick up the new next track.
                    mQueueList.getPlaylist().addAll(playback.getPlaylist().getCurrentNo() + 1, dumpList);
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

}
