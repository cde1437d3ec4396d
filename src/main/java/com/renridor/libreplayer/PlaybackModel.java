/*
 * Plays a list of items on a networked speaker, either through UPnP AVTransport actions sent via
 * PlaybackManager's shared control point or, while this model is not active, through LUCI commands
 * sent to the scene's master node. Starting an item is a chain of asynchronous steps: refresh the
 * renderer, prepare the item if needed, Stop, SetAVTransportURI, Play, and then
 * SetNextAVTransportURI so the renderer can move to the following item without a gap. Each step is
 * issued from the success or failure callback of the step before it, which keeps the order even
 * though every execute call returns at once. The playlist, the active flag and the fields for the
 * queued next item are shared between these callbacks, the public controls and the node's playback
 * events, which advance the list when the renderer reports that an item finished.
 */
package com.renridor.libreplayer;

import android.text.TextUtils;
import android.util.Log;

import com.renridor.dlnalib.HsDevice;
import com.renridor.dlnalib.LogUtil;
import com.renridor.dlnalib.dmc.callback.SetNextAVTransportURI;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.librecontroller.model.DdmsScene;
import com.renridor.librecontroller.model.PlaybackMetadata;
import com.renridor.playbacklib.IPlayable;
import com.renridor.playbacklib.IPlayablePrepareListener;
import com.renridor.playbacklib.IPlaylist;
import com.renridor.playbacklib.PlayShuffle;
import com.renridor.playbacklib.PlaylistImpl;
import com.renridor.playbacklib.TimeUtil;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.SeekMode;

/**
 * 维护播放相关操作
 */

public class PlaybackModel implements LuciPlayback, DdmsNode.PlaybackListener {
    private static final String TAG = PlaybackModel.class.getSimpleName();
    /**
     * Scene whose master node receives LUCI commands and whose address is used to look up the
     * renderer; metadata() and triggerPlayPause() may replace that master with a newer node from
     * the scanner.
     */
    DdmsScene ddmsScene;
    HsDevice device;
    /**
     * AVTransport service of the renderer, reassigned by refreshRenderer() before each item
     * starts; every UPnP action below is built on whatever value it holds at that moment.
     */
    Service avTransport;
    IPlaylist playlist;
    /**
     * True once playContent() has started a list here and cleared by onPlaySourceEvent() when the
     * speaker reports a source other than DMR. While false, stop-first next and previous and seek
     * go to the device as LUCI commands, and node events are ignored.
     */
    boolean active = false;
    private static final String NEXT_AV_TRANSPORT_SERVICE = "SetNextAVTransportURI";
    /**
     * Whether the renderer's AVTransport service offers the SetNextAVTransportURI action, as found
     * by updateValueForGaplesss(); it starts as true.
     */
    private boolean mNextUriServiceEnabled = true;
    /**
     * URI and metadata of the item queued after the current one, filled in when SetAVTransportURI
     * succeeds and sent by play() or setNextURI(String, String).
     */
    private String mNextUriAfterPlay = "";
    private IPlayable mNextPlayable = null;
    private String mNextUriMetaDataAfterPlay = "";
    /**
     * Raised when a new current URI has been accepted and its successor still has to be sent;
     * cleared only when the SetNextAVTransportURI sent from play() succeeds.
     */
    private boolean mHasPendingNextURI = false;

    /**
     * Looks up the AVTransport service only when a device is given; otherwise avTransport stays
     * null until refreshRenderer() finds one. Registering as the master node's playbackListener
     * routes that node's playback and source events to onPlaybackEvent() and onPlaySourceEvent().
     * The destination must not be null, since its master is dereferenced here.
     */
    public PlaybackModel(DdmsScene destination, ControlPoint controlPoint, HsDevice HsDevice) {
        this.ddmsScene = destination;
        this.device = HsDevice;
        if (HsDevice != null) {
            avTransport = HsDevice.getDevice().findService(
                    new ServiceType("schemas-upnp-org", "AVTransport"));
        }
        ddmsScene.master.playbackListener = this;
    }

    @Override
    public String address() {
        return ddmsScene.master.address;
    }

    @Override
    public String playerName() {
        return ddmsScene.getSceneName();
    }

    @Override
    public DdmsScene ddmsScene() {
        return ddmsScene;
    }

    @Override
    public PlaybackMetadata metadata() {
        // Replaces the master with the scanner's current node for the same address, when the
        // scanner still has one, so the metadata returned is the latest the scanner holds.
        DdmsNode latestNode = DdmsScanner.INSTANCE.getNode(ddmsScene.master.address);
        if (latestNode != null) {
            ddmsScene.master = latestNode;
        }
        return ddmsScene.master.metadata;
    }

    @Override
    public boolean isRendererReady() {
        // Ready means PlaybackManager knows a renderer for the master's address and that renderer
        // has an AVTransport service; the check also refreshes device and avTransport as a side
        // effect.
        return refreshRenderer();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public IPlaylist getPlaylist() {
        return playlist;
    }

    @Override
    public void playContent(List<IPlayable> data, int position, PlayShuffle shuffle) {
        // Marks this model active first, so later next, seek and event calls go through the
        // playlist rather than LUCI. A fresh playlist is built in the given shuffle mode and the
        // item at position is started; playAt sets the same index again.
        active = true;
        playlist = new PlaylistImpl(shuffle, data);
        playlist.setCurrentNo(position);
        playAt(position);
    }

    @Override
    public void playAt(int index) {
        // Does nothing before playContent() has made a playlist. Passing true makes the renderer
        // stop before the new URI is set.
        if (playlist != null) {
            playlist.setCurrentNo(index);
            Log.d(TAG, "playAt, index " + index);
            playItem(playlist.currentPlayable(), true);
        }
    }

    private void playItem(final IPlayable playable, final boolean isStopNeed) {
        // Starts one item on the renderer, returning silently when no renderer is ready and
        // stopping the renderer when the item is null. A ready item goes to Stop then
        // SetAVTransportURI, or straight to SetAVTransportURI when isStopNeed is false. An item
        // that is not ready is prepared first and this method runs again from onPrepared with the
        // same flag; if preparing fails, playback skips forward with next(true, isStopNeed), so a
        // run of failing items is skipped one after another.
        Log.d(TAG, "playItem: enter:" );
        if (!refreshRenderer()) {
            Log.d(TAG, "playItem: refresh Renderer NOT ready:" );
            return;
        }

        if (playable == null) {
            Log.d(TAG, "playItem: playable is null:" );
            stopAtEnd();
            return;
        }

        if (playable.isReady()) {
            Log.d(TAG, "playItem: playable is Ready:" );
            if (isStopNeed) {
                stopBeforeSetURI(playable);
            } else {
                setURI(playable);
            }
            return;
        }

        playable.prepare(new IPlayablePrepareListener() {
            @Override
            public void onPrepared() {
                Log.d(TAG, "playItem, playable.prepare onPrepared");
                playItem(playable, isStopNeed);
            }

            @Override
            public void onFailed() {
                Log.d(TAG, "playItem, playable.prepare onFailed");
                next(true, isStopNeed);
            }
        });

        return;
    }

    private boolean refreshRenderer() {
        // Looks the renderer up by the master's address on every call, so a renderer that
        // reappears as a new device object is picked up. When none is found, device becomes null
        // but avTransport keeps its previous value. Returns true only when the AVTransport service
        // exists.
        device = PlaybackManager.INSTANCE.getRenderer(ddmsScene.master.address);
        if (device != null) {
            Log.d(TAG, "refreshRenderer, ip " + device.getIpAddress() + ", name "
                    + device.getName());
            Service avTransport = this.device.getDevice().findService(
                    new ServiceType("schemas-upnp-org", "AVTransport"));
            this.avTransport = avTransport;
            return (avTransport != null);
        }

        return false;
    }

    private void stopAtEnd() {
        // Sends Stop with no follow-up action; playItem() uses it when it gets no item. Nothing is
        // sent while PlaybackManager has no control point.
        LogUtil.d(TAG, "stopAtEnd : enter: ");
        Stop stop = new Stop(avTransport) {
            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                LogUtil.d(TAG, "stopAtEnd : sucess: ");
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String
                    defaultMsg) {
                LogUtil.e(TAG, "stopAtEnd : failed: " + defaultMsg);
                LogUtil.e(TAG, "stopAtEnd : failed upnpResponse: " + operation.getResponseDetails
                        ());
            }
        };
        if (PlaybackManager.INSTANCE.controlPoint != null) {
            PlaybackManager.INSTANCE.controlPoint.execute(stop);
        }

    }

    /**
     * 停止当前播放
     */
    private synchronized void stopBeforeSetURI(final IPlayable playable) {
        // Stop is sent first so the renderer leaves its current item. SetAVTransportURI follows
        // from both the success and the failure callback, so a renderer that rejects Stop still
        // gets the new URI.
        LogUtil.d(TAG, "stopBeforeSetURI：" + " the uri is " + playable.getURI());
        LogUtil.d(TAG, "stopBeforeSetURI：" + " the title is " + playable.getTitle());
        Stop stop = new Stop(avTransport) {

            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                LogUtil.d(TAG, "stopBeforeSetURI : success");
                setURI(playable);
            }

            @Override
            public void failure(ActionInvocation invocation,
                                UpnpResponse operation,
                                String defaultMsg) {
                LogUtil.e(TAG, "stopBeforeSetURI : failed: " + defaultMsg);
                LogUtil.e(TAG, "stopBeforeSetURI : failed upnpResponse: " + operation
                        .getResponseDetails());
                setURI(playable);
            }
        };
        if (PlaybackManager.INSTANCE.controlPoint != null) {
            PlaybackManager.INSTANCE.controlPoint.execute(stop);
        }
    }

    /**
     * 设置指定歌曲uri
     */
    private void setURI(final IPlayable playable) {
        // After a failed SetAVTransportURI nothing more happens: Play is not sent and the playlist
        // does not advance.
        LogUtil.d(TAG, "setURI：" + " the uri is " + playable.getURI());
        LogUtil.d(TAG, "setURI：" + " the title is " + playable.getTitle());
        SetAVTransportURI setAVTransportURI = new SetAVTransportURI(avTransport,
                playable
                .getURI(), playable.getMetaData()) {
            @Override
            public void failure(ActionInvocation invocation,
                                UpnpResponse operation,
                                String defaultMsg) {
                LogUtil.e(TAG, "setURI：" + " set uri is failure： " + defaultMsg);
                LogUtil.e(TAG, "setURI : failed upnpResponse: " + operation
                        .getResponseDetails());
            }

            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                LogUtil.d(TAG, "setURI：" + " success uri is " + playable.getURI());
                // On success the playlist's next item is read and remembered, with the pending
                // flag raised, before Play is sent, because play()'s success handler reads these
                // fields to queue the follow-up URI. When getNext() returns null, the URI and
                // metadata fields keep whatever they held before.
                if (null != playlist) {
                    mHasPendingNextURI = true;
                    mNextPlayable = playlist.getNext();
                    if (null != mNextPlayable) {
                        mNextUriAfterPlay = mNextPlayable.getURI();
                        mNextUriMetaDataAfterPlay = mNextPlayable.getMetaData();
                        LogUtil.d(TAG, "setURI：" + " mNextUriAfterPlay: title"
                                + mNextPlayable.getTitle());
                    }
                    LogUtil.d(TAG, "setURI：" + " set uri is success");
                    LogUtil.d(TAG, "setURI：" + " mNextUriAfterPlay: " + mNextUriAfterPlay);
                }
                play();
            }
        };

        if (PlaybackManager.INSTANCE.controlPoint != null) {
            PlaybackManager.INSTANCE.controlPoint.execute(setAVTransportURI);
        }

    }

    /**播放
     *
     */
    private void play() {
        // Sends Play; its success handler is where the next item is handed to the renderer for
        // gapless playback.
        Play play = new Play(avTransport) {

            @Override
            public void failure(ActionInvocation invocation,
                                UpnpResponse operation,
                                String defaultMsg) {
                LogUtil.e(TAG, "Play is failure： " + defaultMsg);
                LogUtil.e(TAG, "Play is failed " + defaultMsg + " Response " + operation
                        .getResponseDetails());

            }

            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                // Proceeds only when a next URI is pending, the renderer offers
                // SetNextAVTransportURI, and a non-empty next URI is stored.
                if (!mHasPendingNextURI) {
                    return;
                }
                // The node found here is used only for logging.
                DdmsNode currentDdmsNode = DdmsScanner.INSTANCE.getNode(device.getIpAddress());
                LogUtil.v(TAG, "play DdmsNode state is "
                        + (currentDdmsNode != null ? currentDdmsNode.ddmsState : null));
                LogUtil.v(TAG, "play mNextUriAfterPlay is " + mNextUriAfterPlay);

                if (mNextUriServiceEnabled
                        && (!TextUtils.isEmpty(mNextUriAfterPlay))
                        ) {

                    LogUtil.v(TAG, "play currentPlayShuffle is " + PlaybackManager.INSTANCE
                            .currentPlayShuffle);
                    // In SHUFFLE and NORMAL modes nothing follows the last item, so the renderer's
                    // next URI is cleared and the delayed send is skipped. Every other mode falls
                    // through and queues the stored next URI.
                    switch (PlaybackManager.INSTANCE.currentPlayShuffle) {
                        case SHUFFLE:
                        case NORMAL:
                            LogUtil.v(TAG, "play clear the next url in NOT repeat mod ");
                            if (isThisTheLastSong()) {
                                setNextAVTAsNull();
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                    // 延时2秒后设置下一首的uri
                    new Thread() {
                        // The wait runs on a new thread so the control point's callback thread is
                        // not held for two seconds; an interrupt only cuts the wait short and the
                        // send still happens.
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            PlaybackManager.INSTANCE.controlPoint.execute(new
                                    SetNextAVTransportURI
                                    (avTransport,
                                            mNextUriAfterPlay, mNextUriMetaDataAfterPlay) {
                                @Override
                                public void success(ActionInvocation invocation) {
                                    // Clearing the flag marks the queued URI as delivered; on
                                    // failure the flag stays raised.
                                    mHasPendingNextURI = false;

                                    LogUtil.v(TAG, "play Set next URI success: " + invocation
                                            .toString());

                                }

                                @Override
                                public void failure(ActionInvocation invocation,
                                                    UpnpResponse operation,
                                                    String defaultMsg) {
                                    LogUtil.e(TAG, "play Set next URI : failed: "
                                            + defaultMsg);
                                    LogUtil.e(TAG,
                                            "play Set next URI : failed upnpResponse: "
                                                    + operation.getResponseDetails());
                                }
                            });
                        }
                    }.start();


                }

            }
        };
        if (PlaybackManager.INSTANCE.controlPoint != null) {
            PlaybackManager.INSTANCE.controlPoint.execute(play);
        }
    }


    /**
     * Sends Play for whatever URI the renderer already holds, without touching the playlist or
     * queuing a next URI.
     */
    public void dmrPlay() {
        Play play = new Play(avTransport) {

            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                Log.d(TAG, "Play Sucess ");
            }

            @Override
            public void failure(ActionInvocation invocation,
                                UpnpResponse operation,
                                String defaultMsg) {
                Log.e(TAG, "Play is failed" + defaultMsg + "Response" + operation
                        .getResponseDetails());
            }
        };
        if (PlaybackManager.INSTANCE.controlPoint != null) {
            PlaybackManager.INSTANCE.controlPoint.execute(play);
        }
    }

    public void dmrPause() {
        // Returns early when no AVTransport service has been found yet; otherwise the service is
        // looked up again from the current device before Pause is built.
        if (avTransport == null) {
            Log.d(TAG, "dmrPause: avTransport == null");
            return;
        }
        if (device != null) {
            avTransport = device.getDevice().findService(
                    new ServiceType("schemas-upnp-org", "AVTransport"));
        }
        Pause pause = new Pause(avTransport) {
            @Override
            public void success(ActionInvocation invocation) {
                Log.d(TAG, "dmrPause success: ");
                super.success(invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String
                    defaultMsg) {
                Log.e(TAG, "dmrPause failure invocation.getAction() "
                        + invocation.getAction() + " defaultMsg " + defaultMsg);
            }
        };
        if (PlaybackManager.INSTANCE.controlPoint != null) {
            PlaybackManager.INSTANCE.controlPoint.execute(pause);
        }
    }

    /**
     * 播放/暂停切换
     */

    @Override
    public boolean triggerPlayPause() {
        // Picks a LUCI command from the master's last reported play state. Playing, Buffering,
        // Receiving and Connecting get PAUSE, Stopped and Paused get RESUME, and any other state
        // sends nothing and returns false; for example, a node reporting Paused is sent "RESUME".
        // Both commands use the same code and type as STOP, NEXT, PREV and SEEK below.
        LuciMessage command = null;
        // When no metadata has arrived yet, the scanner's current node for the address replaces
        // the master; if the scanner has none, master becomes null and the method returns false.
        if (null == ddmsScene.master.metadata) {
            Log.d(TAG, "triggerPlayPause: ddmsScene.master.metadata == null)");
            ddmsScene.master = DdmsScanner.INSTANCE.getNode(ddmsScene.master.address);
            if (null == ddmsScene.master || null == ddmsScene.master.metadata) {
                return false;
            }
        }
        switch (ddmsScene.master.metadata.playState) {
            case Playing:
                command = new LuciMessage("PAUSE", (short) 40, (byte) 2);
                break;
            case Stopped:
            case Paused:
                command = new LuciMessage("RESUME", (short) 40, (byte) 2);
                break;
            case Buffering:
            case Receiving:
            case Connecting:
                command = new LuciMessage("PAUSE", (short) 40, (byte) 2);
                break;
            default:
                break;
        }
        if (command == null) {
            return false;
        }
        LuciController.send(command, ddmsScene.master);
        Log.d(TAG, "triggerPlayPause: " + new String(command.payload));
        return true;
    }

    @Override
    public void stop() {
        // Stops through LUCI on the master only; the playlist and the active flag are left as they
        // are.
        LuciMessage command = new LuciMessage("STOP", (short) 40, (byte) 2);
        LuciController.send(command, ddmsScene.master);
    }

    @Override
    public boolean next() {
        // Goes forward without a stop first, so the next item's URI is set directly over the
        // current one.
        return next(true, false);
    }

    /**
     * 下一首
     */
    @Override
    public boolean next(boolean isNext, boolean isStopNeed) {
        // When a stop is wanted and this model is not active, the device's own queue is moved with
        // a LUCI NEXT or PREV command and the playlist is untouched. With isStopNeed false, as
        // from next() and onPlaybackEvent(), that branch is never taken, even while inactive.
        // Otherwise the playlist picks the item for the given direction and stop flag, and
        // playItem() starts it. False means there is no playlist or no item to move to; true only
        // means the request was issued, since playback starts asynchronously.
        Log.d(TAG, "next, isNext " + isNext + " active " + active);
        if (isStopNeed && !active) {
            String action = isNext ? "NEXT"
                    : "PREV";
            LuciMessage command = new LuciMessage(action,
                    (short) 40,
                    (byte) 2);
            LuciController.send(command, ddmsScene.master);
            return true;
        }

        if (playlist == null) {
            return false;
        }

        IPlayable nextPlayable = playlist.nextPlayable(isNext, isStopNeed);
        if (nextPlayable == null) {
            return false;
        }
        Log.d(TAG, "next, playItem");

        playItem(nextPlayable, isStopNeed);
        // The loop only logs each title in the playlist.
        List<IPlayable> playables = playlist.getPlaylist();
        for (int i = 0; i < playables.size(); i++) {
            Log.d(TAG, "next: playlist Title" + playables.get(i).getTitle());
        }
        Log.e(TAG, "next: nextPlayable Title" + nextPlayable.getTitle());
        return true;
    }

    @Override
    public boolean seek(long positionMs) {
        // While inactive, the device seeks through a LUCI "SEEK:" command carrying positionMs
        // times 1000; for example, 90000 ms is sent as "SEEK:90000000". While active, the position
        // is turned into a time string and sent as a UPnP Seek.
        if (!active) {
            String action;
            action = String.format(Locale.US,
                    "%s%d", "SEEK:", positionMs * 1000L);
            LuciController.send(
                    new LuciMessage(action,
                            (short) 40, (byte) 2),
                    ddmsScene.master);
            return true;
        }
        String timeString = TimeUtil.toTimeString(positionMs);
        return seek(timeString);
    }

    private boolean seek(String timeString) {
        // Sends a relative-time Seek only when the renderer is ready and the master reports DMR as
        // its play source; otherwise returns false. The AVTransport service is looked up again
        // from the device that isRendererReady() just refreshed. True means only that the action
        // was queued, not that the renderer accepted it.
        if (!(isRendererReady())) {
            return false;
        }
        if (metadata() != null && metadata().playSource.equals(LuciDefines
                .PlaySource.DMR)) {
            Service avTransport = device.getDevice().findService(
                    new ServiceType("schemas-upnp-org", "AVTransport"));
            Seek seek = new Seek(avTransport, SeekMode.REL_TIME, timeString) {

                @Override
                public void failure(ActionInvocation invocation,
                                    UpnpResponse operation,
                                    String defaultMsg) {
                    LogUtil.e(TAG, "seek: failed msg: " + defaultMsg);
                    LogUtil.e(TAG, "seek: failed upnpResponse: "
                            + operation.getResponseDetails());
                }

                @Override
                public void success(ActionInvocation invocation) {
                    LogUtil.d(TAG, "seek: success: ");
                    super.success(invocation);
                }
            };
            if (PlaybackManager.INSTANCE.controlPoint != null) {
                PlaybackManager.INSTANCE.controlPoint.execute(seek);
            }
            return true;
        }
        return false;
    }


    @Override
    public void onPlaybackEvent(String event) {
        // Node events move the playlist only while this model is active: a finished DMR item or a
        // NEXT event goes forward, PREV goes back, both without a stop first. Any other event is
        // ignored.
        if (!active) {
            return;
        }

        if (event.equals("dmrplayback_complete")) {
            LogUtil.d(TAG, "onPlaybackEvent: dmrplayback_complete ");
            next();
        } else if (event.equals("NEXT")) {
            next();
        } else if (event.equals("PREV")) {
            next(false, false);
        }
    }

    @Override
    public void onPlaySourceEvent(LuciDefines.PlaySource event) {
        // Any play source other than DMR clears active, so later stop-first next and previous and
        // seek fall back to LUCI and node events are ignored. A DMR source does not set the flag
        // again; only playContent() does.
        if (!event.equals(LuciDefines.PlaySource.DMR)) {
            active = false;
        }
    }

    private void updateValueForGaplesss(GENASubscription subscription) {
        // Gapless playback counts as possible exactly when the subscribed AVTransport service has
        // a SetNextAVTransportURI action. The result is stored both in this model and in the
        // scanner's shared GAPLESS_ENABLED_MAP under the device's IP, and the matching node is
        // flagged when the scanner has one. Exceptions raised while flagging the node are caught
        // and dropped.
        if (subscription.getService().getAction(NEXT_AV_TRANSPORT_SERVICE) != null) {
            mNextUriServiceEnabled = true;
            LogUtil.d(TAG, "updateValueForGaplesss remote dev added :: " + device.getIpAddress()
                    + "GENA Established is True");
            DdmsScanner.GAPLESS_ENABLED_MAP.put(device.getIpAddress(),
                    mNextUriServiceEnabled);
            DdmsNode mNode;
            try {
                mNode = DdmsScanner.INSTANCE.getNode(device.getIpAddress());
                if (mNode != null) {
                    mNode.setmGaplessPlayBackAllowed(true);
                }
                LogUtil.d(TAG, "updateValueForGaplesss node :: " + mNode.toString());
                LuciMessage commandVolGet = new LuciMessage((short) 51,
                        (byte) 1);
                LuciMessage commandMetaGet = new LuciMessage((short) 50,
                        (byte) 1);
                LogUtil.d(TAG, "updateValueForGaplesss GENA: ");
            } catch (Exception e) {
            }
        } else {
            mNextUriServiceEnabled = false;
            DdmsScanner.GAPLESS_ENABLED_MAP.put(device.getIpAddress(),
                    mNextUriServiceEnabled);

            LogUtil.d(TAG, "updateValueForGaplesss GENA Established is false");
        }
    }

    private void subscriptionEvent() {
        if (avTransport == null) {
            return;
        }
        // Subscribes to AVTransport events with a requested duration of 600 seconds. Establishing,
        // ending and each received event all rerun the gapless check, so the flag follows the
        // service the subscription reports; missed events are ignored. Nothing is subscribed while
        // no AVTransport service is known.
        SubscriptionCallback callback = new SubscriptionCallback(avTransport, 600) {
            @Override
            protected void failed(GENASubscription subscription, UpnpResponse responseStatus,
                                  Exception exception, String defaultMsg) {
                LogUtil.d(TAG, "subscriptionEvent: GENA Failed");
            }

            @Override
            protected void established(GENASubscription subscription) {
                LogUtil.d(TAG, "subscriptionEvent: remote dev added :: GENA Established" +
                        device.getIpAddress());
                updateValueForGaplesss(subscription);
            }

            @Override
            protected void ended(GENASubscription subscription, CancelReason reason,
                                 UpnpResponse responseStatus) {
                LogUtil.d(TAG, "subscriptionEvent: GENA End");
                updateValueForGaplesss(subscription);
            }

            @Override
            protected void eventReceived(GENASubscription subscription) {
                LogUtil.d(TAG, "subscriptionEvent: GENA EventReceived");
                updateValueForGaplesss(subscription);
            }

            @Override
            protected void eventsMissed(GENASubscription subscription, int numberOfMissedEvents) {

            }
        };
        if (PlaybackManager.INSTANCE.controlPoint != null) {
            PlaybackManager.INSTANCE.controlPoint.execute(callback);
        }
    }
    private void setNextURI(String uri, String metaData) {
        // The values are stored even when the renderer lacks SetNextAVTransportURI, so the fields
        // always hold the last requested next item; the action itself is sent only when the
        // renderer supports it and a control point exists.
        mNextUriAfterPlay = uri;
        mNextUriMetaDataAfterPlay = metaData;

        LogUtil.d(TAG, "setNextURI:  " + mNextUriServiceEnabled);
        if (mNextUriServiceEnabled) {
            if (PlaybackManager.INSTANCE.controlPoint != null) {
                PlaybackManager.INSTANCE.controlPoint.execute(new SetNextAVTransportURI
                        (avTransport,
                                mNextUriAfterPlay, mNextUriMetaDataAfterPlay) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        LogUtil.v(TAG, "setNextURI: Set next URI success: " + invocation
                                .toString());

                    }

                    @Override
                    public void failure(ActionInvocation invocation,
                                        UpnpResponse operation,
                                        String defaultMsg) {
                        LogUtil.e(TAG, "setNextURI: Set next URI failed msg: "
                                + defaultMsg);
                        LogUtil.e(TAG,
                                "setNextURI: Set next URI failed upnpResponse: "
                                        + operation.getResponseDetails());
                    }
                });
            }
        }
    }
//判断是否存在下一首
    private boolean isThisTheLastSong() {
        // The current item is last when no index follows it. With size 5, index 4 gives 5 - 1 - 4
        // = 0 and returns true, while index 2 gives 2 and returns false. An empty list gives -1
        // and also counts as last. No playlist, or an exception from the playlist, gives false.
        try {
            if (playlist == null) {
                return false;
            }
            Log.d(TAG, "isThisTheLastSong: Checking for the content inside the playback list");
            int pos = playlist.getCurrentNo();
            int size = playlist.getTotalNo();
            Log.d(TAG, "isThisTheLastSong: size =" + size + ", currentpos " + pos);
            if ((size - 1 - pos) <= 0) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public boolean isThisTheFirstSong() {
        // True only when the current index is 0; no playlist, or an exception from the playlist,
        // gives false.
        boolean ret = false;
        try {
            if (playlist == null) {
                return false;
            }
            if (playlist.getCurrentNo() == 0) {
                ret = true;
            }
        } catch (Exception ex) {
        }
        return ret;
    }

    public void setURIForLastSong(PlayShuffle shuffleMode) {
        // Sets the renderer's next URI to suit the given play mode. NORMAL and SHUFFLE clear it at
        // the last item; otherwise NORMAL queues the playlist's next item and SHUFFLE queues a
        // random index from 0 to the total count minus 1. REPEAT_ALL wraps from the last item to
        // index 0, so index 4 of 5 queues index 0. REPEAT_ONE and SHUFFLE_ONE go through
        // setSameURI(), and SHUFFLE_ALL always takes a random index.
        Log.d(TAG, "setURIForLastSong: target playShuffle is: " + shuffleMode);
        switch (shuffleMode) {
            case NORMAL:
                if (isThisTheLastSong()) {
                    setNextAVTAsNull();
                } else {
                    setNextURI();
                }
                break;
            case SHUFFLE:
                boolean isLastSong = isThisTheLastSong();
                if(isLastSong){
                    setNextAVTAsNull();
                }else{
                    int totalCount = playlist != null ? playlist.getTotalNo() : 0;
                    Log.d(TAG, "shuffle is on. And totalCount is " + totalCount);
                    setNextURI(randomPosition(totalCount, 0));
                }

                break;
            case REPEAT_ONE:
            case SHUFFLE_ONE:
                setSameURI();
                break;
            case REPEAT_ALL:
                isLastSong = isThisTheLastSong();
                if(isLastSong){
                    setNextURI(0);
                }else{
                    setNextURI();
                }
                break;
            case SHUFFLE_ALL:
                int totalCount = playlist != null ? playlist.getTotalNo() : 0;
                Log.d(TAG, "shuffle is on. And totalCount is " + totalCount);
                setNextURI(randomPosition(totalCount, 0));
                break;
            default:
                break;
        }
    }

    private void setSameURI() {
        Log.d(TAG , "setSameURI: playLastSong");
        // Acts only while the master reports DMR as its play source and a playlist exists; it
        // queues the item that getNext() returns, the same call setNextURI() uses.
        if (metadata() != null && metadata().playSource == LuciDefines.PlaySource.DMR) {
            if (playlist == null) {
                return;
            }
            IPlayable prev = playlist.getNext();
            if (prev == null) {
                return;
            }
            setNextURI(prev.getURI(), prev.getMetaData());
        }
    }

    public void setNextURI(boolean isUrlNull) {
        //gets the next song url from the playback list and sets that uri to the dmr
        if(isUrlNull){
            setNextAVTAsNull();
        }else{
            setNextURI();
        }
    }

    private void setNextAVTAsNull(){
        Log.d(TAG, "setNextAVTAsNull: set next URI null");
        setNextURI(null, null);
    }

    @Override
    public void setNextURI() {
        Log.d(TAG, "setNextURI: set next URI");
        // Like the other next-URI setters, this does nothing unless the master's current metadata
        // shows DMR; each metadata() call may replace the master with the scanner's newer node.
        if (metadata() != null && metadata().playSource == LuciDefines.PlaySource.DMR) {
            if (playlist == null) {
                return;
            }
            IPlayable next = playlist.getNext();
            if (next == null) {
                return;
            }
            String mNextUrl = next.getURI();
            String mNextMetaData = next.getMetaData();
            Log.d(TAG, "setNextURI: mNextUrl" + mNextUrl);
            Log.d(TAG, "setNextURI: mNextTitle" + next.getTitle());
            setNextURI(mNextUrl, mNextMetaData);
        }
    }

    public void setNextURI(int pos) {
        Log.d(TAG, "setNextURI: set next URI, pos is " + pos);
        if (metadata() != null && metadata().playSource == LuciDefines.PlaySource.DMR) {
            if (playlist == null) {
                return;
            }
            // The index is passed to the playlist unchecked, and a null result sends nothing.
            IPlayable playable = playlist.getPlayable(pos);
            if (playable == null) {
                return;
            }
            setNextURI(playable.getURI(), playable.getMetaData());
        }
    }

    private int randomPosition(int totalCount, int minPos) {
        // A new Random is made on every call; both callers pass 0 as minPos.
        Random rand = new Random();
        // The result lies in minPos to totalCount - 1, the playlist's indexes. For example,
        // totalCount 5 with minPos 0 gives 0 to 4, and totalCount 0 gives 0.
        int pos = rand.nextInt(Math.max(totalCount - minPos, 1)) + minPos;
        return pos;
    }
}
