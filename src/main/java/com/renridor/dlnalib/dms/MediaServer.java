/*
 * Publishes the device's music library as a DLNA/UPnP media server built on the Cling library. A
 * single instance is created through the static create methods. Its constructor sets up the
 * content tree and HTTP content server, builds the UPnP device description, and then starts a
 * background scan of MediaStore. That scan fills the tree in a fixed order: artists, albums,
 * genres, then tracks. Only after the scan finishes is the device added to the UPnP registry,
 * unless stop() has already set the shared stopped flag under this object's monitor. start()
 * separately launches the HTTP server, and dispose() or stop() tear both down.
 */
package com.renridor.dlnalib.dms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.renridor.dlnalib.HsUtil;
import com.renridor.dlnalib.LogUtil;
import com.renridor.dlnalib.R;
import com.renridor.dlnalib.dms.model.TrackContainer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.UUID;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.support.connectionmanager.ConnectionManagerService;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.WriteStatus;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.container.MusicAlbum;
import org.fourthline.cling.support.model.container.MusicArtist;
import org.fourthline.cling.support.model.container.MusicGenre;
import org.fourthline.cling.support.model.container.StorageFolder;
import org.fourthline.cling.support.model.item.MusicTrack;

/**
 * 本地DLNA媒体服务器: 扫描MediaStore中的音乐, 按 artists / albums / genres / tracks / folder
 * 构建内容树, 并通过 ContentDirectoryService 对外提供.
 */
public class MediaServer {

    private static final String TAG = MediaServer.class.getSimpleName();

    static HashMap<String, String> MIME_TYPES = new HashMap<String, String>();
    static {
        // The table is written as whitespace-separated pairs of file extension and MIME type. Tabs
        // and the trailing spaces both count as delimiters for StringTokenizer.
        final StringTokenizer mimeTypeTokenizer = new StringTokenizer("css		text/css " +
                "js			text/javascript " +
                "htm		text/html " +
                "html		text/html " +
                "txt		text/plain " +
                "asc		text/plain " +
                "gif		image/gif " +
                "jpg		image/jpeg " +
                "jpeg		image/jpeg " +
                "png		image/png " +
                "mp3		audio/mpeg " +
                "wav		audio/wav " +
                "flac		audio/x-flac " +
                "wma		audio/x-ms-wma " +
                "m3u		audio/mpeg-url " +
                "m4a		audio/mp4 " +
                "aac		audio/mp4 " +
                "aiff		audio/x-aiff " +
                "pdf		application/pdf " +
                "doc		application/msword " +
                "ogg		application/ogg " +
                "zip		application/octet-stream " +
                "exe		application/octet-stream " +
                "class		application/octet-stream ");
        // Tokens are read two at a time, so the first token of a pair is the key and the second is
        // the value; for example "mp3" maps to "audio/mpeg". An odd token count would make the
        // final nextToken() throw NoSuchElementException during class initialisation.
        while (mimeTypeTokenizer.hasMoreTokens())
            MIME_TYPES.put(mimeTypeTokenizer.nextToken(), mimeTypeTokenizer.nextToken());
    }
    /**
     * This is the default port used only by the deprecated two-argument create.
     */
    private static int HTTP_PORT = 57421;

    /**
     * This holds the singleton. create fills it only while it is null, and dispose clears it.
     */
    private static MediaServer mediaServer = null;
    private UpnpService upnpService;
    private ContentTree contentTree;
    private LocalDevice localDevice;
    private Context context;

    /**
     * When true, scanAllTracks also files each track under a folder hierarchy built from its file
     * path.
     */
    private boolean showFolderView = false;

    private int httpPort;
    private String wifiIpAddress;
    private String uriPrefix;

    private ContentHttpServer contentServer;

    /**
     * The scan thread and stop() both read or write this flag under the MediaServer monitor. That
     * way, a stop that happens while scanning prevents the device from being registered
     * afterwards.
     */
    private boolean stopped = false;

    private MediaServer() {
    }

    /**
     * Construction order matters here. The tree and the local device must exist before
     * scanMediaStore starts, because the scan thread writes into contentTree and finally registers
     * localDevice.
     */
    private MediaServer(final Context context, final UpnpService upnpService, int httpPort, boolean showFolderView)
            throws ValidationException {
        this.context = context;
        this.upnpService = upnpService;
        this.httpPort = httpPort;
        // The Wi-Fi address is read once. Every URL built later uses this value, even if the
        // address changes afterwards.
        this.wifiIpAddress = HsUtil.getWifiIpv4Address(context);
        this.uriPrefix = "http://" + wifiIpAddress + ":" + httpPort;
        this.showFolderView = showFolderView;
        // The tree is created with the folder-view flag. It must already hold the root nodes that
        // the scan methods look up by path, such as "/external/audio/albums".
        contentTree = new ContentTree(context, showFolderView);
        int port = httpPort;
        // The HTTP server is only constructed here; nothing listens until start() is called.
        contentServer = new ContentHttpServer(port, context);
        LogUtil.d(TAG,"builder, wifiIpAddress is " + wifiIpAddress);
        localDevice = buildLocalDevice();
        LogUtil.d(TAG,"builder, localDevice is " + localDevice.getDisplayString());
        // This returns immediately, because the scan and device registration run on their own
        // thread.
        scanMediaStore(context.getContentResolver());
    }

    private MediaServer(final Context context, final UpnpService upnpService, int httpPort) throws ValidationException {
        this(context, upnpService, httpPort, false);
    }

    /**
     * The four scans run sequentially on one new thread, so the tree fills in the background while
     * create returns.
     */
    private void scanMediaStore(final ContentResolver contentResolver) {

        new Thread(new Runnable() {
            public void run() {
                try {
                    LogUtil.d(TAG,"scanMediaStore");
                    // Artists must come first, because scanAlbums attaches albums to existing
                    // artist nodes and scanAllTracks looks up each artist's all-tracks container.
                    // Genres must precede tracks so that each track can find its genre node.
                    scanArtists(contentResolver);
                    scanAlbums(contentResolver);
                    scanGenres(contentResolver);
                    scanAllTracks(contentResolver);
                    // Checking stopped and adding the device under the same lock as stop() means
                    // the device is either registered before stop() removes all local devices, or
                    // never registered at all.
                    synchronized (MediaServer.this) {
                        if (stopped) {
                            return;
                        }
                        upnpService.getRegistry().addDevice(localDevice);
                    }
                    LogUtil.d(TAG, "Local DMS added, " + localDevice.toString());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * This reads every album row from external MediaStore and creates a MusicAlbum node for each
     * one under the albums root. It also links the album under its artist's node when that artist
     * was already created by scanArtists.
     */
    private void scanAlbums(final ContentResolver contentResolver) {
        Cursor cursor = contentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[] {
                        MediaStore.Audio.Albums._ID,
                        MediaStore.Audio.Albums.ALBUM,
                        MediaStore.Audio.Albums.ARTIST_ID,
                        MediaStore.Audio.Albums.ARTIST,
                        MediaStore.Audio.Albums.ALBUM_ART
                }
                ,
                null
                ,
                null
                ,
                null
        );
        try {
        // A null or empty cursor simply adds no albums. The finally block still closes a non-null
        // cursor.
        if (cursor != null && cursor.moveToFirst()) {
            ContentNode albumsNode = contentTree.getNode("/external/audio/albums");

            final int albumId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID);
            final int albumData = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM);
            final int artistId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST_ID);
            final int artistData = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST);
            final int albumArt = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART);

            do {
                final int tmpAlbumId = cursor.getInt(albumId);
                final String tmpAlbum = cursor.getString(albumData);
                final String tmpArtistId = cursor.getString(artistId);
                final String tmpArtist = cursor.getString(artistData);
                final String tmpAlbumArt = cursor.getString(albumArt);

                LogUtil.v(TAG, "album: " + tmpAlbumId
                        + ", " + tmpAlbum + ", " + tmpArtistId
                        + ", " + tmpArtist + ", " + tmpAlbumArt);

                MusicAlbum album = new MusicAlbum();
                // The album id combines the albums root path with the MediaStore album id through
                // ContentTree.getContentId. scanAllTracks rebuilds exactly this id from a track's
                // ALBUM_ID to find the album.
                album.setId("" + ContentTree.getContentId("/external/audio/albums", "" + tmpAlbumId));
                album.setTitle(tmpAlbum);
                album.setCreator(tmpArtist);
                album.setRestricted(true);
                album.setSearchable(true);
                album.setWriteStatus(WriteStatus.NOT_WRITABLE);
                album.setChildCount(0);
                album.setArtists(new PersonWithRole[] { new PersonWithRole(tmpArtist) });
                // The album-art URL is the HTTP prefix followed directly by the album's content
                // id. The HTTP server therefore has to resolve that id in order to serve the
                // image.
                album.setAlbumArtURIs(new URI[] { URI.create(uriPrefix + album.getId()) });

                // The third argument is MediaStore's ALBUM_ART path, kept on the node for later
                // serving; it may be null.
                ContentNode albumNode = new ContentNode(album.getId(), album, tmpAlbumArt);
                // The artist node lookup uses the same root and id scheme as scanArtists. An
                // artist missing from that scan leaves the album linked only under the albums
                // root.
                if (tmpArtistId != null) {
                    // Artist
                    String artistId1 = ContentTree.getContentId("/external/audio/artists", tmpArtistId);
                    ContentNode artistNode = contentTree.getNode(artistId1);
                    if (artistNode != null) {
                        artistNode.addChild(albumNode);
                    }
                }

                // The album is registered in the tree under its own id with the albums root as
                // parent, so it is reachable both there and, when linked above, under its artist.
                contentTree.addNode(albumNode.getId(), albumNode, albumsNode);
            } while (cursor.moveToNext());
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * This creates one MusicArtist node per MediaStore artist under the artists root. Each artist
     * also gets a child TrackContainer that later receives every track by that artist.
     */
    private void scanArtists(final ContentResolver contentResolver) {
        Cursor cursor = contentResolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[] {
                        MediaStore.Audio.Artists._ID,
                        MediaStore.Audio.Artists.ARTIST
                }
                ,
                null
                ,
                null
                ,
                null
        );
        try {
        if (cursor != null && cursor.moveToFirst()) {
            ContentNode artistsNode = contentTree.getNode("/external/audio/artists");

            final int artistId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID);
            final int artistData = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST);

            do {
                final int tmpArtistId = cursor.getInt(artistId);
                final String tmpArtist = cursor.getString(artistData);
                LogUtil.v(TAG, "artist: " + tmpArtistId + ", " + tmpArtist);

                MusicArtist artist = new MusicArtist();
                artist.setId("" + ContentTree.getContentId("/external/audio/artists", "" + tmpArtistId));
                artist.setTitle(tmpArtist);
                artist.setCreator(tmpArtist);

                artist.setRestricted(true);
                artist.setSearchable(true);
                artist.setWriteStatus(WriteStatus.NOT_WRITABLE);
                artist.setChildCount(0);

                ContentNode artistNode = new ContentNode(artist.getId(), artist);
                contentTree.addNode(artistNode.getId(), artistNode, artistsNode);

                // This is a special container to display all tracks of the artist
                Container allTracks = new TrackContainer();
                // The all-tracks container uses a separate root path keyed by the same MediaStore
                // artist id. scanAllTracks uses this root, not the artist node itself, to place
                // tracks.
                allTracks.setId("" + ContentTree.getContentId("/external/audio/artists/all", "" + tmpArtistId));
                // The title comes from app resources, so it follows the device locale.
                allTracks.setTitle(context.getResources().getString(R.string.content_tree_tracks));
                allTracks.setCreator("Platin MediaServer");
                allTracks.setRestricted(true);
                allTracks.setSearchable(true);
                allTracks.setWriteStatus(WriteStatus.NOT_WRITABLE);
                allTracks.setChildCount(0);

                ContentNode allTracksNode = new ContentNode(allTracks.getId(), allTracks);
                // The container is added with the artist node as parent, giving the layout artist
                // → all tracks → track copies.
                contentTree.addNode(allTracksNode.getId(), allTracksNode, artistNode);

            } while (cursor.moveToNext());
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * This creates one MusicGenre node per MediaStore genre under the genres root. Tracks are
     * attached to these nodes later, using ids rebuilt from queryGenres results.
     */
    private void scanGenres(final ContentResolver contentResolver) {
        Cursor cursor = contentResolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[] {
                        MediaStore.Audio.Genres._ID,
                        MediaStore.Audio.Genres.NAME
                }
                ,
                null
                ,
                null
                ,
                null
        );
        try {
        if (cursor != null && cursor.moveToFirst()) {
            ContentNode genresNode = contentTree.getNode("/external/audio/genres");

            final int genreId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID);
            final int genreData = cursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);

            do {
                final int tmpGenreId = cursor.getInt(genreId);
                final String tmpGenre = cursor.getString(genreData);
                LogUtil.v(TAG, "genres: " + tmpGenreId + ", " + tmpGenre);

                MusicGenre genre = new MusicGenre();
                genre.setId("" + ContentTree.getContentId("/external/audio/genres", "" + tmpGenreId));
                genre.setTitle(tmpGenre);
                genre.setCreator(tmpGenre);

                genre.setRestricted(true);
                genre.setSearchable(true);
                genre.setWriteStatus(WriteStatus.NOT_WRITABLE);
                genre.setChildCount(0);

                ContentNode genreNode = new ContentNode(genre.getId(), genre);
                contentTree.addNode(genreNode.getId(), genreNode, genresNode);

            } while (cursor.moveToNext());
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * This adds one node under the tracks root for each MediaStore row flagged IS_MUSIC=1. It also
     * adds copies of the same track under its album, its artist's all-tracks container and its
     * genre, and optionally under a folder path.
     */
    private void scanAllTracks(final ContentResolver contentResolver) {
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.IS_MUSIC,
                        MediaStore.Audio.Media.MIME_TYPE,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.TRACK,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.COMPOSER,
                        MediaStore.Audio.Media.ARTIST_ID,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.DATA
                }
                ,
                (MediaStore.Audio.Media.IS_MUSIC + "=1")
                ,
                null
                ,
                null
        );
        try {
        if (cursor != null && cursor.moveToFirst()) {
            // Either root may be null if the tree lacks it. The folder branch checks folderNode
            // explicitly before using it.
            ContentNode folderNode = contentTree.getNode("/external/audio/folder");
            ContentNode tracksNode = contentTree.getNode("/external/audio/tracks");

            final int audioId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            final int audioTitle = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            final int audioMime = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE);
            final int audioDuration = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
            final int audioSize = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
            final int audioTrack = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK);
            final int audioDisplayName = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
            final int audioComposer = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.COMPOSER);
            final int audioArtistId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID);
            final int audioArtistData = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
            final int audioAlbumId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
            final int audioAlbumData = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
            final int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);

            do {
                final int tmpAudioId = cursor.getInt(audioId);
                final String tmpAudioTitle = cursor.getString(audioTitle);
                final String tmpAudioMime = cursor.getString(audioMime);
                final long tmpAudioDuration = cursor.getLong(audioDuration);
                final long tmpAudioSize = cursor.getLong(audioSize);
                final int tmpAudioTrack = cursor.getInt(audioTrack);
                final String tmpAudioDisplayName = cursor.getString(audioDisplayName);
                final String tmpAudioComposer = cursor.getString(audioComposer);
                final String tmpAudioArtistId = cursor.getString(audioArtistId);
                final String tmpAudioArtist = cursor.getString(audioArtistData);
                final String tmpAudioAlbumId = cursor.getString(audioAlbumId);
                final String tmpAudioAlbum = cursor.getString(audioAlbumData);
                final String tmpAudioData = cursor.getString(dataIndex);

                // This issues one extra query per track, and only the first genre of a multi-genre
                // track is used.
                String tmpAudioGenreId = queryGenres(contentResolver, tmpAudioId);

                LogUtil.v(TAG, "track: " + tmpAudioId + ", " + tmpAudioTitle + ", " + tmpAudioMime + ", " + tmpAudioDuration
                         + ", " + tmpAudioSize + ", " + tmpAudioTrack + ", \n" +
                        tmpAudioDisplayName + ", " + tmpAudioComposer + ", " + tmpAudioArtistId + ", " + tmpAudioArtist
                         + ", " + tmpAudioAlbumId + ", " + tmpAudioAlbum + ", " + tmpAudioGenreId + ", \n" + tmpAudioData);

                MusicTrack track = new MusicTrack();
                // The base track id comes from the tracks root and the MediaStore audio id. Each
                // copy below derives its own id from its parent's id, so one audio file has a
                // distinct id in every container.
                track.setId("" + ContentTree.getContentId("/external/audio/tracks", "" + tmpAudioId));
                track.setTitle(tmpAudioTitle);
                track.setCreator(tmpAudioArtist);
                track.setRestricted(true);
                track.setWriteStatus(WriteStatus.NOT_WRITABLE);
                track.setOriginalTrackNumber(tmpAudioTrack);
                track.setAlbum(tmpAudioAlbum);
                track.setArtists(new PersonWithRole[] { new PersonWithRole(tmpAudioArtist)});
                // MediaStore reports duration in milliseconds, and the value is divided down to
                // whole seconds before formatting; for example, 215000 ms becomes 215 seconds.
                String duration = ModelUtil.toTimeString(tmpAudioDuration / 1000);
                // The resource URL always points at the base track id, so every copy of this track
                // streams through the same HTTP path. The bitrate is passed as 0.
                Res res = new Res(tmpAudioMime, tmpAudioSize, duration, 0L, URI.create(uriPrefix + track.getId()).toString());

                track.getResources().add(res);
                ContentNode albumNode = null;
                String albumId = "";
                if (tmpAudioAlbumId != null) {
                    albumId = "" + ContentTree.getContentId("/external/audio/albums", "" + tmpAudioAlbumId);
                    // Album art is referenced by the album's content id, matching the URL
                    // scanAlbums sets on the album itself.
                    track.addProperty(new DIDLObject.Property.UPNP.ALBUM_ART_URI(URI.create(uriPrefix + albumId)));
                    albumNode = contentTree.getNode(albumId);
                }

                ContentNode artistNodeTrack = null;
                String artistId = "";
                if (tmpAudioArtistId != null) {
                    // ALL Artist
                    artistId = "" + ContentTree.getContentId("/external/audio/artists/all", tmpAudioArtistId);
                    artistNodeTrack = contentTree.getNode(artistId);
                }

                ContentNode genreNode = null;
                String genreId = "";
                if (tmpAudioGenreId != null) {
                    // Genre
                    genreId = "" + ContentTree.getContentId("/external/audio/genres", tmpAudioGenreId);
                    genreNode = contentTree.getNode(genreId);
                    if (genreNode != null) {
                        // The genre property is taken from the genre node's title and is added
                        // only when the node exists. It is set before any copies are made, so the
                        // copies carry it too.
                        final DIDLObject.Property genre = new DIDLObject.Property.UPNP.GENRE(genreNode.getContainer().getTitle());
                        track.addProperty(genre);
                    }
                }

                // Album
                if (albumNode != null) {

                    // The copy is made after all properties and resources are set on the base
                    // track, so it shares the album art, genre and resource URL.
                    MusicTrack albumTrack = new MusicTrack (track);
                    // For example, an album container id combined with audio id 42 gives this copy
                    // an id distinct from the base track and from the artist and genre copies.
                    albumTrack.setId("" + ContentTree.getContentId(albumId, "" + tmpAudioId));
                    ContentNode albumTrackNode = new ContentNode(albumTrack.getId(), albumTrack, tmpAudioData);
                    albumTrackNode.setFileUri(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(tmpAudioId)));

                    contentTree.addNode(albumTrackNode.getId(), albumTrackNode, albumNode);
                }

                // Artist
                if (artistNodeTrack != null) {

                    MusicTrack artistTrack = new MusicTrack (track);
                    artistTrack.setId("" + ContentTree.getContentId(artistId, "" + tmpAudioId));
                    ContentNode artistTrackNode = new ContentNode(artistTrack.getId(), artistTrack, tmpAudioData);
                    artistTrackNode.setFileUri(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(tmpAudioId)));
                    contentTree.addNode(artistTrackNode.getId(), artistTrackNode, artistNodeTrack);
                }

                // Genre
                if (genreNode != null) {

                    MusicTrack genreTrack = new MusicTrack (track);
                    genreTrack.setId("" + ContentTree.getContentId(genreId, "" + tmpAudioId));
                    ContentNode genreTrackNode = new ContentNode(genreTrack.getId(), genreTrack, tmpAudioData);
                    genreTrackNode.setFileUri(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(tmpAudioId)));
                    contentTree.addNode(genreTrackNode.getId(), genreTrackNode, genreNode);
                }

                // Folder
                if (showFolderView) {
                    if (folderNode != null) {

                        MusicTrack folderTrack = new MusicTrack (track);
                        folderTrack.setId("" + ContentTree.getContentId(folderNode.getId(), "" + track.getId()));
                        ContentNode folderTrackNode = new ContentNode(folderTrack.getId(), folderTrack, tmpAudioData);

                        addToFolder(folderNode, folderTrackNode, tmpAudioData);
                    }

                }
                // The base node is added last, after all the copies, and carries both the file
                // path and the MediaStore content URI for the HTTP server.
                ContentNode trackNode = new ContentNode(track.getId(), track, tmpAudioData);
                trackNode.setFileUri(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(tmpAudioId)));

                contentTree.addNode(trackNode.getId(), trackNode, tracksNode);

            } while (cursor.moveToNext());
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * This returns the first genre id found for the given audio id as a string. It returns null
     * when the track has no genre, the cursor is null, or the query throws.
     */
    private String queryGenres(final ContentResolver contentResolver, final int audioId) {
        String genreId = null;
        Cursor cursor = null;
        try {
            // getContentUriForAudioId lists the genres linked to one audio row on the "external"
            // volume.
            cursor = contentResolver.query(MediaStore.Audio.Genres.getContentUriForAudioId("external", audioId),
                    new String[] {
                            MediaStore.Audio.Genres._ID,
                            MediaStore.Audio.Genres.NAME
                    }
                    ,
                    null
                    ,
                    null
                    ,
                    null
            );

            if (cursor != null && cursor.moveToFirst()) {
                final int genreData = cursor.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID);
                do {
                    final int tmpGenreId = cursor.getInt(genreData);
                    genreId = tmpGenreId + "";
                    // The unconditional break makes the loop read only the first row.
                    break;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Failures are swallowed here, so the track is simply treated as having no genre.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        // A null result makes scanAllTracks skip both the genre property and the genre copy.
        return genreId;
    }

    /**
     * recursive add to the folder hierarchy.
     *
     * @param folderNode
     * @param trackNode
     * @param filePath
     */
    private void addToFolder(ContentNode folderNode, ContentNode trackNode, String filePath) {

        // The leading slash is stripped so that split does not produce an empty first segment.
        // Each recursive call passes a remainder that starts with "/", so this runs on every
        // level.
        if (filePath.startsWith("/")) {
            filePath = filePath.substring(1);
        }

        // For example, "/sdcard/Music/a.mp3" becomes "sdcard/Music/a.mp3" and splits into three
        // parts. That creates or reuses the "sdcard" and then "Music" folders before placing a.mp3
        // inside "Music".
        String[] tmp = filePath.split("/");
        // A single segment is the file name itself, so the track is attached to the current
        // folder.
        if (tmp.length < 2) {
            contentTree.addNode(trackNode.getId(), trackNode, folderNode);
        } else {
            String pathEntry = tmp[0];
            // The remainder keeps its leading "/" and starts at the first slash, which the next
            // call strips.
            String remainPath = filePath.substring(filePath.indexOf('/'));

            String pathId = ContentTree.getContentId(folderNode.getId(), pathEntry);
            // Folder ids are built from the parent folder id plus the segment name, so the same
            // directory reached by two tracks resolves to one shared container.
            if (contentTree.hasNode(pathId)) {
                addToFolder(contentTree.getNode(pathId), trackNode, remainPath);
            } else {
                // A missing directory is created as a StorageFolder under the current folder
                // before recursing into it.
                Container container = new StorageFolder();
                container.setId(pathId);
                container.setTitle(pathEntry);
                container.setCreator("Platin MediaServer");
                container.setRestricted(true);
                container.setSearchable(false);
                container.setWriteStatus(WriteStatus.NOT_WRITABLE);
                container.setChildCount(0);

                ContentNode folder = new ContentNode(container.getId(), container);
                contentTree.addNode(pathId, folder, folderNode);
                addToFolder(folder, trackNode, remainPath);
            }
        }
    }

    /**
     * This assembles the UPnP MediaServer:1 device with a ConnectionManager service and a
     * ContentDirectory service. Cling builds both from their annotations, and each gets a default
     * manager that instantiates the service class.
     */
    private LocalDevice buildLocalDevice() throws ValidationException {
        String deviceModelDescrition = "Media Server (" + Build.MODEL + ")";
        // The UUID is derived only from build properties, so it stays the same across restarts on
        // the same device. The high 64 bits come from the serial's hash. The low 64 bits place the
        // model hash in the upper 32 bits and the fingerprint hash, masked with 0xffffffffL
        // against sign extension, in the lower 32. For example, a model hash of 1 and a
        // fingerprint hash of -1 give 0x1ffffffff.
        UUID deviceUuid = new UUID(Build.SERIAL.hashCode(), (long) Build.MODEL.hashCode() << 32 | (Build.FINGERPRINT.hashCode() & 0xffffffffL));
        LogUtil.d(TAG, "MediaServer buildLocalDevice, deviceUuid is " + deviceUuid);
        UDADeviceType type = new UDADeviceType("MediaServer", 1);
        DeviceDetails details = new DeviceDetails(
                deviceModelDescrition,
                new ManufacturerDetails("Platin"),
                new ModelDetails("Platin Media Server", "Platin Media Server", "1.0.0"));

        LocalService connectionManager = new AnnotationLocalServiceBinder().read(ConnectionManagerService.class);
        connectionManager.setManager(new DefaultServiceManager<>(connectionManager, ConnectionManagerService.class));

        // 注册DLNA内容目录服务
        LocalService contentService = new AnnotationLocalServiceBinder().read(ContentDirectoryService.class);
        contentService.setManager(new DefaultServiceManager<>(contentService, ContentDirectoryService.class));

        // The order of the services array is the order in which they appear in the device
        // description.
        LocalService[] services = new LocalService[] { connectionManager, contentService };

        // The LocalDevice constructor validates the model and throws ValidationException, which
        // propagates out of the MediaServer constructor and create.
        return new LocalDevice(new DeviceIdentity(new UDN(deviceUuid)), type, details, services);
    }

    @Deprecated
    public static void create(Context ctx, UpnpService upnpService) throws ValidationException {
        create(ctx, upnpService, HTTP_PORT);
    }

    /**
     * Only the first call builds the server. Later calls keep the existing instance and ignore the
     * new port until dispose() clears it.
     */
    public static void create(Context ctx, UpnpService upnpService, int httpport) throws ValidationException {
        if (mediaServer == null) {
            LogUtil.d(TAG, "create, httpPort is " + httpport);
            mediaServer = new MediaServer(ctx, upnpService, httpport);
        }
    }

    /**
     * This variant behaves the same way but passes the folder-view flag through, and it does not
     * log the port.
     */
    public static void create(Context ctx, UpnpService upnpService, int httpport, boolean showFolderView) throws ValidationException {
        if (mediaServer == null) {
            mediaServer = new MediaServer(ctx, upnpService, httpport, showFolderView);
        }
    }

    /**
     * This returns null before create or after dispose.
     */
    public static MediaServer getInstance() {
        return mediaServer;
    }

    public static void dispose() {

        LogUtil.d(TAG,"dispose: enter");
        if (mediaServer != null) {
            mediaServer.stop();
            LogUtil.d(TAG,"dispose: stop");
        }
        // The singleton is cleared even if no instance existed, so the next create builds a fresh
        // server.
        mediaServer = null;
    }

    /**
     * A missing id yields null, because the lookup is checked with hasNode first.
     */
    public ContentNode getNode(String id) {
        return contentTree.hasNode(id) ? contentTree.getNode(id) : null;
    }

    /**
     * This only starts the HTTP content server; device announcement happens in the scan thread
     * started by the constructor. An IOException, for example when the port is busy, is logged and
     * the server stays down.
     */
    public void start() {
        LogUtil.d(TAG,"start: enter");
        if (contentServer != null) {
            try {
                contentServer.start();

                LogUtil.d(TAG,"start: done");
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.d(TAG,"start: exp " + e.getMessage());
            }
        }
    }


    /**
     * This replaces the singleton with a new server on a fixed port and starts it. The new
     * instance reuses this object's UpnpService and is built by the three-argument create, so
     * folder view is off.
     */
    public void reStart(Context ctx) {
        try {
            LogUtil.d(TAG,"reStart: enter");
            // dispose() stops this instance before the new one is created; otherwise create would
            // keep the old singleton.
            dispose();

            create(ctx, upnpService, 57920);
            // getInstance() now returns the newly created server, not this one.
            getInstance().start();

        } catch (ValidationException e) {
            e.printStackTrace();
            LogUtil.d(TAG,"reStart: exp " + e.getMessage());
        }

    }
    public void stop() {
        // Setting the flag under the monitor pairs with the check in the scan thread, so a scan
        // that finishes later will not register the device.
        synchronized (this) {
            stopped = true;
        }
        if (contentServer != null) {
            contentServer.stop();
        }

        // This removes every local device from the shared registry, not only this server's device.
        upnpService.getRegistry().removeAllLocalDevices();
    }

    /**
     * @param musicId
     * @return a stream of the album art for the given id, or null if it cannot be opened
     */
    @Deprecated
    public InputStream getAlbumArt( String musicId) {
        // The content URI is built by appending the given id to the media store's external
        // albumart path.
        Uri u = Uri.withAppendedPath(Uri.parse("content://media/external/audio/albumart"), musicId);
        ContentResolver res = context.getContentResolver();
        InputStream in = null;
        try {
            in = res.openInputStream(u);
        } catch (FileNotFoundException e) {
            // no album art available
        }

        // The caller owns the returned stream and must close it.
        return in;

    }
}
