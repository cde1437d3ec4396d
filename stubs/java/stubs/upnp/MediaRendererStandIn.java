/*
 * Every renderer action locks the DeviceState and works from the current and next URI. The
 * transport state depends on whether the device plays source DMR with currentUri as its play URL,
 * so once another source or URI takes over, the renderer reports STOPPED. start() hands the URI,
 * with the DIDL item's title, creator, album and duration, to DeviceState.play.
 */
package stubs.upnp;

import com.renridor.librecontroller.luci.LuciDefines.PlaySource;

import javax.xml.transform.Source;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.types.ErrorCode;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.avtransport.AVTransportErrorCode;
import org.fourthline.cling.support.avtransport.AVTransportException;
import org.fourthline.cling.support.avtransport.AbstractAVTransportService;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.fourthline.cling.support.contentdirectory.DIDLParser;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.model.DeviceCapabilities;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PlayMode;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.StorageMedium;
import org.fourthline.cling.support.model.TransportAction;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportSettings;
import org.fourthline.cling.support.model.TransportState;
import org.fourthline.cling.support.model.item.Item;
import org.fourthline.cling.support.model.item.MusicTrack;

import stubs.device.DeviceState;

/**
 * Stand-in for the UPnP MediaRenderer inside a stand-in device, on the device's own loopback
 * address: AVTransport (SetAVTransportURI, SetNextAVTransportURI, Play, Pause, Stop, Seek and the
 * Get queries) and ConnectionManager. What it plays is the device's: each action goes to the
 * device's DeviceState, which shows it on the LUCI side (play source DMR, now playing from the DIDL
 * metadata, elapsed time) and keeps the time. At a track's end the renderer moves to the next URI,
 * or stops the device, which reports "dmrplayback_complete". The device's monitor guards all state.
 */
public class MediaRendererStandIn implements DeviceState.TrackEndListener {

    private final DeviceState device;
    private String currentUri = "", currentMetaData = "", nextUri = "", nextMetaData = "";

    public MediaRendererStandIn(DeviceState device) throws Exception {
        this.device = device;
        LoopbackUpnp.addDevice(LoopbackUpnp.start(device.getAddress()), device.getAddress(), "MediaRenderer", device.getName(), device.getModel(),
                Transport.class, Transport::new);
        device.setTrackEndListener(this);
    }

    public String getNextUri() {
        synchronized (device) {
            return nextUri;
        }
    }

    /** Whether the device plays (or pauses) this renderer's current track */
    private boolean active() {
        return device.getSource() == PlaySource.DMR && currentUri.equals(device.getPlayUrl());
    }

    private void start(String uri, String metaData) {
        currentUri = uri;
        currentMetaData = metaData;
        String title = null, artist = null, album = null;
        long durationMs = 0;
        try {
            Item item = new DIDLParser().parse(metaData).getItems().get(0);
            title = item.getTitle();
            artist = item.getCreator();
            album = item instanceof MusicTrack ? ((MusicTrack) item).getAlbum() : null;
            durationMs = ModelUtil.fromTimeString(item.getFirstResource().getDuration()) * 1000;
        } catch (Exception e) {
            // No usable metadata: the track has no title and plays until stopped.
        }
        device.play(PlaySource.DMR, uri, title == null ? "" : title, artist == null ? "" : artist, album == null ? "" : album, durationMs);
    }

    @Override
    public void onTrackEnd(DeviceState state) {
        synchronized (device) {
            if (!nextUri.isEmpty()) {
                String uri = nextUri, metaData = nextMetaData;
                nextUri = nextMetaData = "";
                start(uri, metaData);
            } else {
                device.stop();
                device.pushPlaybackEvent("dmrplayback_complete");
            }
        }
    }

    private TransportState transportState() {
        if (currentUri.isEmpty()) return TransportState.NO_MEDIA_PRESENT;
        if (!active()) return TransportState.STOPPED;
        switch (device.getPlayState()) {
            case Playing:
                return TransportState.PLAYING;
            case Paused:
                return TransportState.PAUSED_PLAYBACK;
            default:
                return TransportState.STOPPED;
        }
    }

    public class Transport extends AbstractAVTransportService {

        Transport() {
            // The library ships no schema for LastChange: build its parser without one.
            super(new LastChange(new AVTransportLastChangeParser() {
                @Override
                protected Source[] getSchemaSources() {
                    return null;
                }
            }));
        }

        @Override
        public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String uri, String metaData) {
            synchronized (device) {
                boolean playing = transportState() == TransportState.PLAYING;
                currentUri = uri;
                currentMetaData = metaData == null ? "" : metaData;
                if (playing) start(currentUri, currentMetaData);
            }
        }

        @Override
        public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String uri, String metaData) {
            synchronized (device) {
                nextUri = uri == null ? "" : uri;
                nextMetaData = metaData == null ? "" : metaData;
            }
        }

        @Override
        public void play(UnsignedIntegerFourBytes instanceId, String speed) throws AVTransportException {
            synchronized (device) {
                TransportState state = transportState();
                if (state == TransportState.NO_MEDIA_PRESENT) throw new AVTransportException(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE);
                if (state == TransportState.PAUSED_PLAYBACK) {
                    device.resume();
                } else if (state == TransportState.STOPPED) {
                    start(currentUri, currentMetaData);
                }
            }
        }

        @Override
        public void pause(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            synchronized (device) {
                if (transportState() != TransportState.PLAYING) throw new AVTransportException(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE);
                device.pause();
            }
        }

        @Override
        public void stop(UnsignedIntegerFourBytes instanceId) {
            synchronized (device) {
                if (active()) device.stop();
            }
        }

        @Override
        public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) throws AVTransportException {
            synchronized (device) {
                // Only units ending in _TIME pass, so REL_TIME and ABS_TIME are both taken as a
                // position in the current track; AVTransport's other seek units, such as TRACK_NR,
                // are refused here.
                if (!unit.endsWith("_TIME") || !active()) throw new AVTransportException(AVTransportErrorCode.SEEKMODE_NOT_SUPPORTED);
                device.seek(ModelUtil.fromTimeString(target) * 1000);
            }
        }

        @Override
        public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) {
            synchronized (device) {
                return new MediaInfo(currentUri, currentMetaData, nextUri, nextMetaData, new UnsignedIntegerFourBytes(currentUri.isEmpty() ? 0 : 1),
                        ModelUtil.toTimeString(active() ? device.getDurationMs() / 1000 : 0), StorageMedium.NETWORK);
            }
        }

        @Override
        public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) {
            synchronized (device) {
                return new TransportInfo(transportState());
            }
        }

        @Override
        public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) {
            synchronized (device) {
                boolean active = active();
                String elapsed = ModelUtil.toTimeString(active ? device.getElapsedMs() / 1000 : 0);
                // Integer.MAX_VALUE is AVTransport's value for counters a renderer does not keep;
                // here both counts are always that fixed value.
                return new PositionInfo(1, ModelUtil.toTimeString(active ? device.getDurationMs() / 1000 : 0), currentMetaData, currentUri,
                        elapsed, elapsed, Integer.MAX_VALUE, Integer.MAX_VALUE);
            }
        }

        @Override
        public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) {
            return new DeviceCapabilities(new StorageMedium[]{StorageMedium.NETWORK});
        }

        @Override
        public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) {
            return new TransportSettings(PlayMode.NORMAL);
        }

        @Override
        protected TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) {
            switch (getTransportInfo(instanceId).getCurrentTransportState()) {
                case PLAYING:
                    return new TransportAction[]{TransportAction.Stop, TransportAction.Pause, TransportAction.Seek};
                case NO_MEDIA_PRESENT:
                    return new TransportAction[0];
                default:
                    return new TransportAction[]{TransportAction.Play, TransportAction.Stop, TransportAction.Seek};
            }
        }

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
        }

        @Override
        public void record(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
        }

        @Override
        public void next(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
        }

        @Override
        public void previous(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
        }

        @Override
        public void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode) throws AVTransportException {
            throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
        }

        @Override
        public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode) throws AVTransportException {
            throw new AVTransportException(ErrorCode.OPTIONAL_ACTION);
        }
    }
}
