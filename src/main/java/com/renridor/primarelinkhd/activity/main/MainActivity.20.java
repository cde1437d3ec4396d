package com.renridor.primarelinkhd.activity.main;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renridor.dlnalib.dms.model.DIDLPlayable;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.playbacklib.IPlayable;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainer;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainerAdapter;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListDetailAdapter;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.api.ApiMetadataJsonHelper;
import com.renridor.primarelinkhd.api.ApiUtils;
import com.renridor.primarelinkhd.api.ApiWrapper;
import com.renridor.primarelinkhd.api.DIDLPlayableInfo;
import com.renridor.primarelinkhd.api.response.UpdatePlayListDetailsResponse;
import com.renridor.primarelinkhd.data.Utils;
import com.renridor.primarelinkhd.util.HSAPILog;
import com.renridor.primarelinkhd.view.PrimareLoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.item.MusicTrack;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements NetworkResourceDetailFragment.OnFragmentInteractionListener {

    // Playlist

    enum PlaySource {NONE, Queue, Playlist, DMS}

    /**
     * Stays NONE until a combined queue-and-play menu action sets it to Queue.
     */
    private PlaySource playSourceType = PlaySource.NONE;
    /**
     * Tracks held until a new playlist container arrives. They are then added to it and the list
     * is cleared.
     */
    private List<IPlayable> prestorePlayList;
    private boolean playlistGetting;
    private boolean playlistCreating;
    private int playlistIndex;

    //Cloud
    private List<PlayListContainer> playlistContainers;
    private PlayListContainerAdapter playListContainerAdapter;
    private PlayListDetailAdapter playListDetailAdapter;
    protected PrimareLoadingDialog cloudCloneQueueToPlayListDialog;
    private List<IPlayable> playlistItems;
    private PlayListContainer currentContainer;
    /**
     * Tracks of the add request in flight. Cleared whenever that request finishes or fails.
     */
    private List<IPlayable> taskPlayList;
    /**
     * Compared against two fixed strings to choose the menu, so it must be non-null before a popup
     * is built.
     */
    private String owerKey;
    protected LuciPlayback playback;

    @BindView(R.id.playlist_refresh)
    ImageButton playlistRefresh;
    @BindView(R.id.layoutPlayerDetailed)
    View layoutPlayerDetailed;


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
}
