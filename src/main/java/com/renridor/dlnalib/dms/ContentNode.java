package com.renridor.dlnalib.dms;

import android.net.Uri;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.item.Item;
import org.fourthline.cling.support.model.item.MusicTrack;

/**
 * One object of the local media server: a container, or a track with its file; an album keeps the
 * path of its art.
 */
public class ContentNode {
    private final String id;
    private Container container;
    private Item item;
    /** The track's file, or the album's art. */
    private String fullPath;
    private Uri fileUri;

    public ContentNode(String id, Container container) {
        this.id = id;
        this.container = container;
    }

    public ContentNode(String id, Container container, String albumArtPath) {
        this(id, container);
        this.fullPath = albumArtPath;
    }

    public ContentNode(String id, MusicTrack item, String filePath) {
        this.id = id;
        this.item = item;
        this.fullPath = filePath;
    }

    public String getId() {
        return id;
    }

    public Container getContainer() {
        return container;
    }

    public Item getItem() {
        return item;
    }

    public boolean isItem() {
        return item != null;
    }

    public String getFullPath() {
        return fullPath;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    /**
     * Lists the child in this container's DIDL and makes this its parent.
     */
    public void addChild(ContentNode child) {
        DIDLObject object = child.isItem() ? child.getItem() : child.getContainer();
        object.setParentID(id);
        if (child.isItem()) {
            container.addItem(child.getItem());
        } else {
            container.addContainer(child.getContainer());
        }
        container.setChildCount(container.getContainers().size() + container.getItems().size());
    }
}
