/*
 * Holds app-wide playback state in a single enum instance: renderers keyed by IP address, one
 * LuciPlayback per device address, and which playback is current. Selecting a scene or node
 * switches currentPlayback, creating a PlaybackModel the first time an address is seen. When the
 * reused playback has a playlist, its shuffle mode is copied into currentPlayShuffle. Later
 * playContent and updatePlayShuffle calls act on the current playback with that mode. As a
 * DdmsNode.PlaybackListener, the manager turns device events into next or previous steps on the
 * current playback.
 */
package com.renridor.libreplayer;

import android.util.Log;

import com.renridor.dlnalib.HsDevice;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.librecontroller.model.DdmsScene;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.PlayShuffle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fourthline.cling.controlpoint.ControlPoint;

public enum PlaybackManager implements DdmsNode.PlaybackListener {
    INSTANCE;
    static final String TAG = "PlaybackManager";

    /**
     * Set from outside and handed to every PlaybackModel created here, so it must be assigned
     * before the first scene or node is selected.
     */
    public ControlPoint controlPoint;
    /**
     * Filled only by addRenderer; a PlaybackModel created before its device's renderer was added
     * receives null for it.
     */
    Map<String, HsDevice> rendererMap = new HashMap<>();

    public LuciPlayback currentPlayback;
    /**
     * Mode passed into every playContent call; it is overwritten from the playlist of whichever
     * playback gets selected.
     */
    public PlayShuffle currentPlayShuffle = PlayShuffle.REPEAT_ALL;

    /**
     * One playback per address, so re-selecting a device resumes its existing playlist instead of
     * starting a new one.
     */
    Map<String, LuciPlayback> playbackMap = new HashMap<>();

    /**
     * Adding a renderer with an IP that is already present replaces the earlier entry.
     */
    public void addRenderer(HsDevice device) {
        Log.d(TAG, "addRenderer, ip " + device.getIpAddress() + ", name " + device.getName());
        rendererMap.put(device.getIpAddress(), device);
        if (currentPlayback != null) {
            currentPlayback.isRendererReady();
        }
    }

    public HsDevice getRenderer(String ip) {
        return rendererMap.get(ip);
    }

    /**
     * The scene is looked up by its master's address, so scenes sharing a master share one
     * playback.
     */
    public void didSelectDdmsScene(DdmsScene ddmsScene) {
        String address = ddmsScene.master.address;
        LuciPlayback playback = playbackMap.get(address);
        if (playback != null) {
            currentPlayback = playback;
            if (currentPlayback.getPlaylist() != null) {
                currentPlayShuffle = currentPlayback.getPlaylist().getPlayShuffle();
            }
        } else {
            currentPlayback = new PlaybackModel(ddmsScene, controlPoint, rendererMap.get(address));
            playbackMap.put(address, currentPlayback);
        }
    }

    /**
     * Same as didSelectDdmsScene, but a new playback wraps the single node in its own DdmsScene.
     */
    public void didSelectDdmsNode(DdmsNode node) {
        String address = node.address;
        LuciPlayback playback = playbackMap.get(address);
        if (playback != null) {
            currentPlayback = playback;
            if (currentPlayback.getPlaylist() != null) {
                currentPlayShuffle = currentPlayback.getPlaylist().getPlayShuffle();
            }
        } else {
            currentPlayback = new PlaybackModel(new DdmsScene(node), controlPoint, rendererMap.get(address));
            playbackMap.put(address, currentPlayback);
        }
    }

    /**
     * Does nothing for an address without a playback. Otherwise it makes that playback current and
     * points it at the fresh node object.
     */
    public void updateCurPlaybackDdmsNode(DdmsNode node) {
        String address = node.address;
        LuciPlayback playback = playbackMap.get(address);
        if (playback != null) {
            currentPlayback = playback;
            if (currentPlayback.getPlaylist() != null) {
                currentPlayShuffle = currentPlayback.getPlaylist().getPlayShuffle();
            }
            // Both the new node and the scene's master get the model as playbackListener, so
            // events from the updated node reach the model.
            if (currentPlayback instanceof PlaybackModel) {
                ((PlaybackModel)currentPlayback).ddmsScene.setMaster(node);
                node.playbackListener = (PlaybackModel)currentPlayback;
                ((PlaybackModel)currentPlayback).ddmsScene.master.playbackListener = (PlaybackModel)currentPlayback;
            }
            playbackMap.put(address, currentPlayback);
        }
    }

    /**
     * Unlike updateCurPlaybackDdmsNode, this leaves currentPlayback and currentPlayShuffle
     * unchanged and only rebinds the node's listener.
     */
    public void updatePlaybackDdmsNode(DdmsNode node) {
        String address = node.address;
        LuciPlayback playback = playbackMap.get(address);
        if (playback != null && playback instanceof PlaybackModel) {
            node.playbackListener = (PlaybackModel)playback;
            playbackMap.put(address, playback);
        }
    }

    /**
     * Ignored when nothing is selected or the renderer is not ready. It is also ignored when the
     * device reports GoogleCast as its play source.
     */
    public void playContent(List<IPlayable> playables, int idx) {
        if (currentPlayback == null || !currentPlayback.isRendererReady()) return;
        if (currentPlayback.metadata() != null && currentPlayback.metadata().playSource.equals(LuciDefines.PlaySource.GoogleCast)) {
            return;
        }
        currentPlayback.playContent(playables, idx, currentPlayShuffle);
    }

    /**
     * With skipPlayContent false, the content is sent even while the source is GoogleCast.
     */
    public void playContent(List<IPlayable> playables, int idx, boolean skipPlayContent) {
        if (currentPlayback == null || !currentPlayback.isRendererReady()) return;
        if (currentPlayback.metadata() != null && currentPlayback.metadata().playSource.equals(LuciDefines.PlaySource.GoogleCast)) {
            if (skipPlayContent) return;
        }
        currentPlayback.playContent(playables, idx, currentPlayShuffle);
    }

    /**
     * Sends a STOP message to each scanned node whose state is MASTER and skips all other nodes.
     */
    public void stopAll() {
        for (DdmsNode node : DdmsScanner.INSTANCE.getAllNodes(false)) {
            if (!node.ddmsState.equals(LuciDefines.DdmsState.MASTER)) continue;
            LuciController.send(new LuciMessage("STOP", (short) 40, (byte) 2), node);
        }
    }

    public DdmsNode getSelectedNode() {
        return currentPlayback.ddmsScene().master;
    }

    /**
     * Linear scan over the scanner's nodes that returns the first address match, or null when none
     * matches.
     */
    public DdmsNode getNodeByAddress(String address) {
        for (DdmsNode node : DdmsScanner.INSTANCE.getAllNodes(false)) {
            if (node.address.equals(address)) return node;
        }
        return null;
    }

    /**
     * Stores the mode for future playContent calls and applies it at once to the current playlist,
     * if there is one.
     */
    public void updatePlayShuffle(PlayShuffle playShuffle) {
        currentPlayShuffle = playShuffle;
        if (currentPlayback != null && currentPlayback.getPlaylist() != null)
            currentPlayback.getPlaylist().setPlayShuffle(playShuffle);
    }

    @Override
    public void onPlaybackEvent(final String event) {
        // "dmrplayback_complete" and "NEXT" both advance. "PREV" steps back with fromUser false,
        // so in the repeat-one modes the same song replays. Other events are ignored.
        switch (event) {
            case "dmrplayback_complete":
            case "NEXT":
                currentPlayback.next();
                break;
            case "PREV":
                currentPlayback.next(false, false);
                break;
        }
    }

    @Override
    public void onPlaySourceEvent(LuciDefines.PlaySource source) {

    }

    /**
     * Acts only when the current playback has a playlist, reports DMR as its source and is a
     * PlaybackModel.
     */
    public void setURIForLastSong(PlayShuffle playShuffle) {
        if (currentPlayback != null && currentPlayback.getPlaylist() != null && currentPlayback.metadata().playSource == LuciDefines.PlaySource.DMR) {
            if (currentPlayback instanceof PlaybackModel) {
                ((PlaybackModel) currentPlayback).setURIForLastSong(playShuffle);
            }
        }
    }
}
