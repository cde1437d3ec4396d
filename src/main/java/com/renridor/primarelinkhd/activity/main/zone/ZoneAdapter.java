/*
 * RecyclerView adapter for the zone list. The delegates manager passed in routes each ZoneItem to
 * the registered delegate whose isForViewType accepts it; the two delegates here accept
 * AllZoneItem and DeviceZoneItem.
 */
package com.renridor.primarelinkhd.activity.main.zone;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;

import java.util.List;

public class ZoneAdapter extends ListDelegationAdapter<List<ZoneItem>> {

    public ZoneAdapter(@NonNull AdapterDelegatesManager<List<ZoneItem>> delegatesManager) {
        super(delegatesManager);
    }

    @Override
    public void setItems(@Nullable List<ZoneItem> items) {
        super.setItems(items);
    }
}
