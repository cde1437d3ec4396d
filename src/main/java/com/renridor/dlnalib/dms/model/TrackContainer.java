package com.renridor.dlnalib.dms.model;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.container.Container;

/**
 * A plain container that lists tracks, such as all the tracks of one artist.
 */
public class TrackContainer extends Container {

    public TrackContainer() {
        setClazz(new DIDLObject.Class("object.container"));
    }
}
