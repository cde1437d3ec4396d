/*
 * Holds a DIDLObject list for a RecyclerView and hands each item to whichever delegate in its
 * AdapterDelegatesManager claims it. Replacing the list through setItems always redraws every row.
 */
package com.renridor.primarelinkhd.activity.main.upnpbrowse;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;

import java.util.List;

import org.fourthline.cling.support.model.DIDLObject;

public class UpnpAlbumAdapter extends ListDelegationAdapter<List<DIDLObject>> {
    public UpnpAlbumAdapter() {
        super();
    }

    public UpnpAlbumAdapter(@NonNull AdapterDelegatesManager<List<DIDLObject>> delegatesManager) {
        super(delegatesManager);
    }

    public void setItems(@Nullable List<DIDLObject> items) {
        super.setItems(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position){
        // Any exception from the manager's type lookup is swallowed, and that position falls back
        // to view type 0 instead of failing the layout pass.
        int type = 0;
        try {
            type = super.getItemViewType(position);
        }catch (Exception ex){
            type = 0;
        }
        return type;
    }
}
