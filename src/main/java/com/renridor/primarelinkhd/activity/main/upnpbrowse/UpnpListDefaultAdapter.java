/*
 * Holds the DIDL objects shown in the browse list and hands each row to whichever registered
 * delegate claims it. setItems replaces the list and redraws everything; addItems appends a page
 * and announces only the new rows.
 */
package com.renridor.primarelinkhd.activity.main.upnpbrowse;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;

import java.util.List;

import org.fourthline.cling.support.model.DIDLObject;

public class UpnpListDefaultAdapter extends ListDelegationAdapter<List<DIDLObject>> {
    public UpnpListDefaultAdapter() {
    }

    public UpnpListDefaultAdapter(AdapterDelegatesManager<List<DIDLObject>> delegatesManager) {
        super(delegatesManager);
    }

    @Override
    public void setItems(List<DIDLObject> items) {
        super.setItems(items);
        notifyDataSetChanged();
    }

    public void addItems(List<DIDLObject> addItems) {
        // Example: with 20 items and 10 appended, rows 20 to 29 are announced as inserted. The
        // list from setItems must already be set and must accept addAll.
        int positionStart = items.size();
        items.addAll(addItems);
        notifyItemRangeInserted(positionStart,addItems.size());
    }
}
