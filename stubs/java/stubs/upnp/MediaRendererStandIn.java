package stubs.upnp;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.xml.transform.Source;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.types.ErrorCode;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.avtransport.AVTransportErrorCode;
import org.fourthline.cling.support.avtransport.AVTransportException;
import org.fourthline.cling.support.avtransport.AbstractAVTransportService;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.fourthline.cling.support.connectionmanager.ConnectionManagerService;
import org.fourthline.cling.support.contentdirectory.DIDLParser;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.DIDLObject;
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

/**
 * Stand-in for the UPnP MediaRenderer inside a device, on the device's own loopback address:
 * AVTransport (SetAVTransportURI, SetNextAVTransportURI, Play, Pause, Stop, Seek and the Get
 * queries) and ConnectionManager. It plays nothing aloud: a track "plays" for the duration its DIDL
 * metadata gives, then the renderer moves to the next URI or stops and reports the track finished.
 * Each change goes to the listener, through which the device stand-in shows it on the LUCI side.
 */
public class MediaRendererStandIn {

    /** Events: "playing" (also on a new track), "paused", "stopped", "trackFinished". */
    public interface Listener {
        void onRendererEvent(MediaRendererStandIn renderer, String event);
    }

    public final String address;
    public volatile Listener listener;
    private final UpnpService upnpService;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor();

    public TransportState state = TransportState.NO_MEDIA_PRESENT;
    public String currentUri = "", currentMetaData = "", nextUri = "", nextMetaData = "";
    /** Read from the current track's metadata. */
    public String title, artist, album, albumArtUri;
    public long durationMs;
    private long positionMs, playingSince;

    public MediaRendererStandIn(String address, String name) throws Exception {
        this.address = address;
        upnpService = LoopbackUpnp.start(address);
        LocalService<Transport> avTransport = new AnnotationLocalServiceBinder().read(Transport.class);
        avTransport.setManager(new DefaultServiceManager<Transport>(avTransport, null) {
            @Override
            protected Transport createServiceInstance() {
                return new Transport();
            }
        });
        LocalService<ConnectionManagerService> connectionManager = new AnnotationLocalServiceBinder().read(ConnectionManagerService.class);
        connectionManager.setManager(new DefaultServiceManager<>(connectionManager, ConnectionManagerService.class));
        upnpService.getRegistry().addDevice(new LocalDevice(
                new DeviceIdentity(new UDN(UUID.nameUUIDFromBytes(("renderer " + address).getBytes()))),
                new UDADeviceType("MediaRenderer", 1),
                new DeviceDetails(name, new ManufacturerDetails("Stand-in"), new ModelDetails("Stand-in renderer")),
                new LocalService[]{avTransport, connectionManager}));
        clock.scheduleAtFixedRate(this::tick, 200, 200, TimeUnit.MILLISECONDS);
    }

    public void shutdown() {
        clock.shutdownNow();
        upnpService.shutdown();
    }

    public synchronized long elapsedMs() {
        return state == TransportState.PLAYING ? positionMs + System.currentTimeMillis() - playingSince : positionMs;
    }

    private void event(String event) {
        Listener l = listener;
        if (l != null) l.onRendererEvent(this, event);
    }

    private synchronized void load(String uri, String metaData) {
        currentUri = uri;
        currentMetaData = metaData;
        positionMs = 0;
        playingSince = System.currentTimeMillis();
        title = artist = album = albumArtUri = null;
        durationMs = 0;
        try {
            Item item = new DIDLParser().parse(metaData).getItems().get(0);
            title = item.getTitle();
            artist = item.getCreator();
            album = item instanceof MusicTrack ? ((MusicTrack) item).getAlbum() : null;
            Object art = item.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI.class);
            albumArtUri = art != null ? art.toString() : null;
            durationMs = ModelUtil.fromTimeString(item.getFirstResource().getDuration()) * 1000;
        } catch (Exception e) {
            // No usable metadata: the track has no title and plays until stopped.
        }
    }

    private void tick() {
        String event = null;
        synchronized (this) {
            if (state == TransportState.PLAYING && durationMs > 0 && elapsedMs() >= durationMs) {
                if (!nextUri.isEmpty()) {
                    load(nextUri, nextMetaData);
                    nextUri = nextMetaData = "";
                    event = "playing";
                } else {
                    state = TransportState.STOPPED;
                    positionMs = 0;
                    event = "trackFinished";
                }
            }
        }
        if (event != null) event(event);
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
            synchronized (MediaRendererStandIn.this) {
                load(uri, metaData == null ? "" : metaData);
                if (state == TransportState.NO_MEDIA_PRESENT) state = TransportState.STOPPED;
            }
        }

        @Override
        public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String uri, String metaData) {
            synchronized (MediaRendererStandIn.this) {
                nextUri = uri == null ? "" : uri;
                nextMetaData = metaData == null ? "" : metaData;
            }
        }

        @Override
        public void play(UnsignedIntegerFourBytes instanceId, String speed) throws AVTransportException {
            synchronized (MediaRendererStandIn.this) {
                if (currentUri.isEmpty()) throw new AVTransportException(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE);
                if (state != TransportState.PLAYING) {
                    state = TransportState.PLAYING;
                    playingSince = System.currentTimeMillis();
                }
            }
            event("playing");
        }

        @Override
        public void pause(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            synchronized (MediaRendererStandIn.this) {
                if (state != TransportState.PLAYING) throw new AVTransportException(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE);
                positionMs = elapsedMs();
                state = TransportState.PAUSED_PLAYBACK;
            }
            event("paused");
        }

        @Override
        public void stop(UnsignedIntegerFourBytes instanceId) {
            synchronized (MediaRendererStandIn.this) {
                positionMs = 0;
                state = currentUri.isEmpty() ? TransportState.NO_MEDIA_PRESENT : TransportState.STOPPED;
            }
            event("stopped");
        }

        @Override
        public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) throws AVTransportException {
            synchronized (MediaRendererStandIn.this) {
                if (!unit.endsWith("_TIME") || currentUri.isEmpty()) throw new AVTransportException(AVTransportErrorCode.SEEKMODE_NOT_SUPPORTED);
                positionMs = ModelUtil.fromTimeString(target) * 1000;
                playingSince = System.currentTimeMillis();
            }
        }

        @Override
        public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) {
            synchronized (MediaRendererStandIn.this) {
                return new MediaInfo(currentUri, currentMetaData, nextUri, nextMetaData, new UnsignedIntegerFourBytes(currentUri.isEmpty() ? 0 : 1),
                        ModelUtil.toTimeString(durationMs / 1000), StorageMedium.NETWORK);
            }
        }

        @Override
        public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) {
            return new TransportInfo(state);
        }

        @Override
        public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) {
            synchronized (MediaRendererStandIn.this) {
                String elapsed = ModelUtil.toTimeString(elapsedMs() / 1000);
                return new PositionInfo(1, ModelUtil.toTimeString(durationMs / 1000), currentMetaData, currentUri, elapsed, elapsed, Integer.MAX_VALUE, Integer.MAX_VALUE);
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
            switch (state) {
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
