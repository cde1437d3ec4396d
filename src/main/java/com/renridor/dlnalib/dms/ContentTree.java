/*
 * Keeps the local media server's objects by id and builds the fixed top of the tree. The
 * constructor registers root "0" and one container each for albums, artists, genres and tracks,
 * plus folders when asked for. Titles come from string resources. addNode registers a node and,
 * when a parent is given, links it into that parent's DIDL container, which updates the parent's
 * child count.
 */
package com.renridor.dlnalib.dms;

import android.content.Context;

import com.renridor.dlnalib.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.fourthline.cling.support.model.WriteStatus;
import org.fourthline.cling.support.model.container.Container;

/**
 * The local media server's objects by id. The root is "0"; under it stand the albums, artists,
 * genres and tracks (and the folders when asked for), and a child's id is its parent's id, "/" and
 * its own part.
 */
public class ContentTree {
    public static final String ROOT_ID = "0";

    /**
     * A concurrent map, since browse requests and HTTP requests read it on other threads.
     */
    private final Map<String, ContentNode> nodes = new ConcurrentHashMap<>();

    public ContentTree(Context context, boolean showFolderView) {
        // The root's parent id is "-1"; only the root is put in directly, without a parent.
        ContentNode root = new ContentNode(ROOT_ID, container(ROOT_ID, "-1", context.getString(R.string.app_name)));
        nodes.put(ROOT_ID, root);
        // The top containers use their own path as id and go through addNode, so the root lists
        // them and its child count grows.
        addNode("/external/audio/albums", new ContentNode("/external/audio/albums", container("/external/audio/albums", ROOT_ID, context.getString(R.string.content_tree_albums))), root);
        addNode("/external/audio/artists", new ContentNode("/external/audio/artists", container("/external/audio/artists", ROOT_ID, context.getString(R.string.content_tree_artists))), root);
        addNode("/external/audio/genres", new ContentNode("/external/audio/genres", container("/external/audio/genres", ROOT_ID, context.getString(R.string.content_tree_genres))), root);
        addNode("/external/audio/tracks", new ContentNode("/external/audio/tracks", container("/external/audio/tracks", ROOT_ID, context.getString(R.string.content_tree_tracks))), root);
        if (showFolderView) {
            addNode("/external/audio/folder", new ContentNode("/external/audio/folder", container("/external/audio/folder", ROOT_ID, context.getString(R.string.content_tree_folder))), root);
        }
    }

    private static Container container(String id, String parentId, String title) {
        Container container = new Container();
        container.setClazz(new Container.Class("object.container"));
        container.setId(id);
        container.setParentID(parentId);
        container.setTitle(title);
        // Every container is marked restricted and not writable, so clients cannot change it.
        container.setRestricted(true);
        container.setWriteStatus(WriteStatus.NOT_WRITABLE);
        container.setChildCount(0);
        return container;
    }

    /**
     * Example: ("/external/audio/albums", "7") gives "/external/audio/albums/7".
     */
    public static String getContentId(String parentId, String child) {
        return parentId + "/" + child;
    }

    public ContentNode getNode(String id) {
        return nodes.get(id);
    }

    public boolean hasNode(String id) {
        return nodes.containsKey(id);
    }

    /**
     * A node added with a null parent is reachable by id but listed in no container.
     */
    public void addNode(String id, ContentNode node, ContentNode parent) {
        nodes.put(id, node);
        if (parent != null) {
            parent.addChild(node);
        }
    }
}
