/*
 * Holds the DIDLObject list for a delegate-driven grid and supports two updates: replacing the
 * whole list or appending further items to its end.
 */
package com.renridor.primarelinkhd.activity.main.upnpbrowse;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;

import java.util.List;

import org.fourthline.cling.support.model.DIDLObject;

public class UpnpGridDefaultAdapter extends ListDelegationAdapter<List<DIDLObject>> {
    public UpnpGridDefaultAdapter() {
        super();
    }

    public UpnpGridDefaultAdapter(@NonNull AdapterDelegatesManager<List<DIDLObject>> delegatesManager) {
        super(delegatesManager);
    }

    public void setItems(@Nullable List<DIDLObject> items) {
        super.setItems(items);
        notifyDataSetChanged();
    }


    public void addItems(List<DIDLObject> list){
       // items must already be set, because its size is read first. Only the new range is
       // announced, so existing cells stay as they are: with 20 items and 10 appended, positions
       // 20 to 29 are reported as inserted.
       int oldSize = items.size();
        items.addAll(list);
        notifyItemRangeInserted(oldSize, list.size());
    }
}
