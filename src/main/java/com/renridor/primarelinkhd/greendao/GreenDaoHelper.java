package com.renridor.primarelinkhd.greendao;

import android.util.Log;

import com.renridor.dlnalib.dms.model.DIDLPlayable;
import com.renridor.dlnalib.dms.model.MetadataJsonHelper;
import com.renridor.playbacklib.IPlayable;
import com.renridor.primarelinkhd.activity.main.playlist.PlayListContainer;
import com.renridor.primarelinkhd.greendao.gen.DaoSession;
import com.renridor.primarelinkhd.greendao.gen.PlayListFolder;
import com.renridor.primarelinkhd.greendao.gen.PlayListFolderDao;
import com.renridor.primarelinkhd.greendao.gen.PlayListRoot;
import com.renridor.primarelinkhd.greendao.gen.PlayListTrack;
import com.renridor.primarelinkhd.greendao.gen.PlayListTrackDao;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the playlists in the "playlist-db" database. Playlists and their tracks are kept under
 * the key given to setCurrentAddress, and each playlist by its index on the device. A track is
 * stored as the device's playlist JSON, and the tracks of a playlist keep the order they were
 * added in.
 */
public class GreenDaoHelper {
    private static final String TAG = "GreenDaoHelper";

    private final DaoSession daoSession;
    private String currentAddress;

    public GreenDaoHelper(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public void savePlayListRoot(String address) {
        daoSession.getPlayListRootDao().insertOrReplace(new PlayListRoot(address));
    }

    public void setCurrentAddress(String address) {
        currentAddress = address;
    }

    public List<IPlayable> getPlayListItems(int containerIndex) {
        List<IPlayable> playables = new ArrayList<>();
        for (PlayListTrack track : tracks(containerIndex)) {
            try {
                playables.add(MetadataJsonHelper.getPlayable(new JSONObject(track.getMetadata())));
            } catch (JSONException e) {
                Log.e(TAG, "getPlayListItems: " + e);
            }
        }
        return playables;
    }

    public void addPlayListItem(IPlayable playable, int containerIndex) {
        String metadata = MetadataJsonHelper.getMetadata((DIDLPlayable) playable, containerIndex).toString();
        daoSession.getPlayListTrackDao().insert(new PlayListTrack(null, currentAddress, containerIndex, metadata));
    }

    public void addPlayListItems(List<IPlayable> playables, int containerIndex) {
        for (IPlayable playable : playables) {
            addPlayListItem(playable, containerIndex);
        }
    }

    /** Removes the track at position in the playlist's order; a position past the end is ignored. */
    public void removePlayListItem(int containerIndex, int position) {
        List<PlayListTrack> tracks = tracks(containerIndex);
        if (position >= 0 && position < tracks.size()) {
            daoSession.getPlayListTrackDao().delete(tracks.get(position));
        }
    }

    public void removePlayListItems(int containerIndex) {
        daoSession.getPlayListTrackDao().deleteInTx(tracks(containerIndex));
    }

    public void removePlayListContainer(PlayListContainer container) {
        deletePlaylistExistInLocal(container.index);
    }

    /** Deletes the playlist stored at containerIndex with its tracks, so the index can be reused. */
    public void deletePlaylistExistInLocal(int containerIndex) {
        daoSession.getPlayListFolderDao().deleteInTx(folders(containerIndex));
        removePlayListItems(containerIndex);
    }

    public void updatePlayListName(String name, int containerIndex) {
        List<PlayListFolder> folders = folders(containerIndex);
        for (PlayListFolder folder : folders) {
            folder.setName(name);
        }
        daoSession.getPlayListFolderDao().updateInTx(folders);
    }

    /** Replaces the stored playlists (name and index) of the current key with these. */
    public void updatePlayListContainers(List<PlayListContainer> containers) {
        PlayListFolderDao dao = daoSession.getPlayListFolderDao();
        dao.deleteInTx(dao.queryBuilder().where(ofCurrent(PlayListFolderDao.Properties.Address)).list());
        List<PlayListFolder> folders = new ArrayList<>();
        for (PlayListContainer container : containers) {
            folders.add(new PlayListFolder(null, currentAddress, container.index, container.getName()));
        }
        dao.insertInTx(folders);
    }

    private List<PlayListTrack> tracks(int containerIndex) {
        return daoSession.getPlayListTrackDao().queryBuilder()
                .where(ofCurrent(PlayListTrackDao.Properties.Address),
                        PlayListTrackDao.Properties.ContainerIndex.eq(containerIndex))
                .orderAsc(PlayListTrackDao.Properties.Id).list();
    }

    private List<PlayListFolder> folders(int containerIndex) {
        return daoSession.getPlayListFolderDao().queryBuilder()
                .where(ofCurrent(PlayListFolderDao.Properties.Address),
                        PlayListFolderDao.Properties.ContainerIndex.eq(containerIndex)).list();
    }

    /** A null key (a device that reported none) is stored and found as NULL. */
    private WhereCondition ofCurrent(Property address) {
        return currentAddress == null ? address.isNull() : address.eq(currentAddress);
    }
}
