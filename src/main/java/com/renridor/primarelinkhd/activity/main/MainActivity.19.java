package com.renridor.primarelinkhd.activity.main;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renridor.dlnalib.dms.model.DIDLPlayable;
import com.renridor.dlnalib.dms.model.MetadataJsonHelper;
import com.renridor.playbacklib.IPlayable;
import com.renridor.primarelinkhd.BaseActivity;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainer;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainerAdapter;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListDetailAdapter;
import com.renridor.primarelinkhd.activity.main.settings.sourcesettings.NetworkResourceDetailFragment;
import com.renridor.primarelinkhd.api.ApiMetadataJsonHelper;
import com.renridor.primarelinkhd.api.ApiUtils;
import com.renridor.primarelinkhd.api.ApiWrapper;
import com.renridor.primarelinkhd.api.DIDLPlayableInfo;
import com.renridor.primarelinkhd.api.response.EditPlayListFolderResponse;
import com.renridor.primarelinkhd.api.response.NewPlayListFolderResponse;
import com.renridor.primarelinkhd.api.response.PlayListDetailsResponse;
import com.renridor.primarelinkhd.api.response.PlayListFolderResponse;
import com.renridor.primarelinkhd.data.CommandUtils;
import com.renridor.primarelinkhd.data.CommandValue;
import com.renridor.primarelinkhd.data.Utils;
import com.renridor.primarelinkhd.data.XModemUtils;
import com.renridor.primarelinkhd.util.HSAPILog;
import com.renridor.primarelinkhd.util.LogUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements NetworkResourceDetailFragment.OnFragmentInteractionListener {


    /**
     * Playlist folders shown by playListContainerAdapter. This list is replaced when a full folder
     * list arrives and appended to when a folder is created.
     */
    private List<PlayListContainer> playlistContainers;
    private PlayListContainerAdapter playListContainerAdapter;
    /**
     * Number of the last tunnel packet accepted for the item being received. 0 means no packet has
     * been accepted yet.
     */
    private int lastPacketNo;
    /**
     * Text of the playlist item being received over the tunnel, built up packet by packet.
     */
    private StringBuffer playListBuffer;
    private PlayListDetailAdapter playListDetailAdapter;
    private PlayListContainer currentContainer;
    private boolean playlistGetting;
    private boolean playlistCreating;
    /**
     * Folder chosen as the target when songs are added to a newly created playlist.
     */
    private PlayListContainer selectCurrentContainerByAddSong;
    private int playlistIndex;
    /**
     * Songs saved while a playlist is being created. They are added once the folder exists, and
     * then the list is cleared.
     */
    private List<IPlayable> prestorePlayList;
    private ArrayList<IPlayable> remotePlayablePlaylist;
    private List<IPlayable> playlistItems;

    /**
     * Position in taskPlayList of the upload currently running.
     */
    private int taskIndex;
    private List<IPlayable> taskPlayList;

    /**
     * Holds one entry per started upload, so each end step matches exactly one prepare.
     */
    private final Stack<String> stackCountPrepare;
    StringBuffer stringBufferUploadPlayable;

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


}
