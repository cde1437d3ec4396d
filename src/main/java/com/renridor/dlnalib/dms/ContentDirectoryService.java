/*
 * Answers ContentDirectory Browse requests for the local media server. browse looks up the
 * requested id through the current MediaServer. It builds one DIDL list, either the object itself
 * or its children, and then cuts out the requested page. It returns that page as DIDL XML together
 * with the count returned and the total available.
 */
package com.renridor.dlnalib.dms;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.support.contentdirectory.AbstractContentDirectoryService;
import org.fourthline.cling.support.contentdirectory.ContentDirectoryErrorCode;
import org.fourthline.cling.support.contentdirectory.ContentDirectoryException;
import org.fourthline.cling.support.contentdirectory.DIDLParser;
import org.fourthline.cling.support.model.BrowseFlag;
import org.fourthline.cling.support.model.BrowseResult;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.SortCriterion;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.item.Item;

/**
 * The ContentDirectory of the local media server: Browse over its content tree, a page at a time.
 */
public class ContentDirectoryService extends AbstractContentDirectoryService {

    /**
     * Filter and sort criteria are accepted but not applied; children come containers first, then
     * items, in the order their container holds them.
     */
    @Override
    public BrowseResult browse(String objectID, BrowseFlag browseFlag, String filter, long firstResult,
                               long maxResults, SortCriterion[] orderby) throws ContentDirectoryException {
        ContentNode node = getNode(objectID);
        if (node == null) {
            // An unknown id, or no running MediaServer, is reported as NO_SUCH_OBJECT.
            throw new ContentDirectoryException(ContentDirectoryErrorCode.NO_SUCH_OBJECT);
        }
        DIDLContent didl = new DIDLContent();
        List<DIDLObject> objects = new ArrayList<>();
        if (browseFlag == BrowseFlag.METADATA) {
            objects.add(node.isItem() ? node.getItem() : node.getContainer());
        } else if (!node.isItem()) {
            objects.addAll(node.getContainer().getContainers());
            objects.addAll(node.getContainer().getItems());
        }
        // A count of 0 asks for all that follow the first.
        long end = maxResults == 0 ? objects.size() : Math.min(objects.size(), firstResult + maxResults);
        // Example: with 5 children, firstResult 2 and maxResults 2, indexes 2 and 3 are sent and
        // the total is 5; with maxResults 0, indexes 2 to 4 are sent. A firstResult past the end
        // sends nothing.
        for (long i = firstResult; i < end; i++) {
            DIDLObject object = objects.get((int) i);
            if (object instanceof Item) {
                didl.addItem((Item) object);
            } else {
                didl.addContainer((Container) object);
            }
        }
        try {
            return new BrowseResult(new DIDLParser().generate(didl), didl.getCount(), objects.size());
        } catch (Exception e) {
            // A failure while writing the DIDL XML is reported as CANNOT_PROCESS with the
            // exception text.
            throw new ContentDirectoryException(ContentDirectoryErrorCode.CANNOT_PROCESS, e.toString());
        }
    }

    /**
     * Looks up the MediaServer singleton on every call, so nodes added after startup are visible.
     */
    protected ContentNode getNode(String id) {
        MediaServer server = MediaServer.getInstance();
        return server == null ? null : server.getNode(id);
    }
}
