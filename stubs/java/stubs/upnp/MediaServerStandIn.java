/*
 * Runs a UPnP media server on one loopback address: the constructor first starts an HTTP server on
 * a free port so that makeLibrary can build every resource and cover URL from it, then fills the
 * shared nodes map and registers the ContentDirectory device, whose Browse looks objects up in
 * that same map.
 */
package stubs.upnp;

import com.renridor.dlnalib.dms.ContentDirectoryService;
import com.renridor.dlnalib.dms.ContentNode;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.support.contentdirectory.ContentDirectoryException;
import org.fourthline.cling.support.model.BrowseFlag;
import org.fourthline.cling.support.model.BrowseResult;
import org.fourthline.cling.support.model.SortCriterion;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.ProtocolInfo;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.container.MusicAlbum;
import org.fourthline.cling.support.model.container.MusicArtist;
import org.fourthline.cling.support.model.container.StorageFolder;
import org.fourthline.cling.support.model.item.MusicTrack;

/**
 * Stand-in for a UPnP MediaServer on the LAN, on a loopback address. At start it makes a small
 * library in a temporary folder (three artists with an album each, four short WAV tones per album,
 * a plain-colour PNG cover per album), answers ContentDirectory Browse with paging over
 * Albums / Artists / All tracks, and serves the files over HTTP.
 */
public class MediaServerStandIn {
    private static final String[][] ALBUMS = {
            {"Ada Lake", "Northern Lights", "Aurora", "Polar Night", "Midnight Sun", "Snowfall"},
            {"Ben Stone", "Desert Roads", "Mirage", "Dust Devil", "Oasis", "Sandstorm"},
            {"Cleo Reed", "City Nights", "Neon", "Last Train", "Rooftops", "Streetlight"},
    };
    private static final Color[] COVERS = {new Color(0x1e88e5), new Color(0xf4511e), new Color(0x8e24aa)};

    private static final int PAGE = 5;

    private final File folder;
    final Map<String, ContentNode> nodes = new ConcurrentHashMap<>();

    public MediaServerStandIn(String address, String name) throws Exception {
        folder = Files.createTempDirectory("media-server-stand-in").toFile();
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(address, 0), 0);
        httpServer.createContext("/media/", exchange -> {
            File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".png") ? "image/png" : "audio/wav");
                boolean head = "HEAD".equals(exchange.getRequestMethod());
                exchange.sendResponseHeaders(200, head ? -1 : file.length());
                if (!head) Files.copy(file.toPath(), exchange.getResponseBody());
            }
            exchange.close();
        });
        httpServer.start();
        makeLibrary("http://" + address + ":" + httpServer.getAddress().getPort() + "/media/");

        LoopbackUpnp.addDevice(LoopbackUpnp.start(address), address, "MediaServer", name, "Stand-in media server", Directory.class, Directory::new);
    }

    public class Directory extends ContentDirectoryService {
        /** As many servers do, it answers a Browse with at most a page of objects, whatever the count asked */
        @Override
        public BrowseResult browse(String objectID, BrowseFlag browseFlag, String filter, long firstResult,
                                   long maxResults, SortCriterion[] orderby) throws ContentDirectoryException {
            // The ContentDirectory rule is that a requested count of 0 asks for every match, but
            // here 0 and any count above 5 are both passed on as 5. So a request for 0 or for 20
            // items under All tracks, which holds 12 tracks (three albums with four tracks each),
            // is capped at 5.
            return super.browse(objectID, browseFlag, filter, firstResult, maxResults == 0 ? PAGE : Math.min(maxResults, PAGE), orderby);
        }

        @Override
        protected ContentNode getNode(String id) {
            return nodes.get(id);
        }
    }

    private ContentNode add(String parentId, Container container) {
        container.setId(parentId.equals("0") ? container.getTitle() : parentId + "/" + container.getTitle());
        container.setCreator(container.getCreator() == null ? "Stand-in" : container.getCreator());
        container.setChildCount(0);
        ContentNode node = new ContentNode(container.getId(), container);
        nodes.put(node.getId(), node);
        if (nodes.containsKey(parentId)) nodes.get(parentId).addChild(node);
        return node;
    }

    private void addTrack(ContentNode parent, MusicTrack track) {
        MusicTrack copy = new MusicTrack(track);
        copy.setId(parent.getId() + "/" + track.getId());
        ContentNode node = new ContentNode(copy.getId(), copy, null);
        nodes.put(node.getId(), node);
        parent.addChild(node);
    }

    private void makeLibrary(String prefix) throws Exception {
        Container root = new StorageFolder();
        root.setId("0");
        root.setParentID("-1");
        root.setTitle("Root");
        nodes.put("0", new ContentNode("0", root));
        ContentNode albums = add("0", folder("Albums"));
        ContentNode artists = add("0", folder("Artists"));
        ContentNode allTracks = add("0", folder("All tracks"));
        for (int a = 0; a < ALBUMS.length; a++) {
            String artist = ALBUMS[a][0], albumTitle = ALBUMS[a][1];
            File cover = new File(folder, "cover" + a + ".png");
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, COVERS[a].getRGB());
            ImageIO.write(image, "png", cover);
            URI art = URI.create(prefix + cover.getName());

            MusicAlbum album = new MusicAlbum();
            album.setTitle(albumTitle);
            album.setCreator(artist);
            album.setArtists(new PersonWithRole[]{new PersonWithRole(artist)});
            album.setAlbumArtURIs(new URI[]{art});
            ContentNode albumNode = add(albums.getId(), album);
            MusicArtist musicArtist = new MusicArtist();
            musicArtist.setTitle(artist);
            musicArtist.setCreator(artist);
            ContentNode artistNode = add(artists.getId(), musicArtist);

            for (int t = 2; t < ALBUMS[a].length; t++) {
                int seconds = 2 + (a + t) % 3;
                File wav = new File(folder, "track" + a + "-" + t + ".wav");
                writeTone(wav, 220 * (a + 1) + 55 * t, seconds);
                MusicTrack track = new MusicTrack();
                track.setId("track" + a + "-" + t);
                track.setTitle(ALBUMS[a][t]);
                track.setCreator(artist);
                track.setArtists(new PersonWithRole[]{new PersonWithRole(artist)});
                track.setAlbum(albumTitle);
                track.setGenres(new String[]{"Stand-in"});
                track.setOriginalTrackNumber(t - 1);
                track.addProperty(new DIDLObject.Property.UPNP.ALBUM_ART_URI(art));
                Res res = new Res(new ProtocolInfo("http-get:*:audio/wav:*"), wav.length(), prefix + wav.getName());
                res.setDuration(ModelUtil.toTimeString(seconds));
                res.setSampleFrequency(8000L);
                res.setNrAudioChannels(1L);
                res.setBitrate(8000L);
                track.addResource(res);
                addTrack(albumNode, track);
                addTrack(artistNode, track);
                addTrack(allTracks, track);
            }
        }
    }

    private static Container folder(String title) {
        Container container = new StorageFolder();
        container.setTitle(title);
        return container;
    }

    /** An 8 kHz, 8-bit mono WAV file holding a sine tone. */
    private static void writeTone(File file, int hz, int seconds) throws Exception {
        int samples = 8000 * seconds;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int i = 0; i < samples; i++) data.write((int) (128 + 100 * Math.sin(2 * Math.PI * hz * i / 8000.0)));
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("RIFF".getBytes());
            writeInt(out, 36 + samples, 4);
            out.write("WAVEfmt ".getBytes());
            writeInt(out, 16, 4);
            writeInt(out, 1, 2);
            writeInt(out, 1, 2);
            writeInt(out, 8000, 4);
            writeInt(out, 8000, 4);
            writeInt(out, 1, 2);
            writeInt(out, 8, 2);
            out.write("data".getBytes());
            writeInt(out, samples, 4);
            data.writeTo(out);
        }
    }

    private static void writeInt(OutputStream out, int value, int bytes) throws Exception {
        for (int i = 0; i < bytes; i++) out.write(value >> (8 * i));
    }
}
