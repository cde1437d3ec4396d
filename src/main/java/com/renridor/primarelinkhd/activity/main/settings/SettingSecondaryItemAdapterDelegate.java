/*
 * Renders leaf settings rows that show a title and a current value. The adapter calls
 * isForViewType to pick this delegate for SettingSecondaryItem entries, onCreateViewHolder
 * inflates the secondary row layout, and onBindViewHolder writes the item's text and routes a tap
 * on the row container to the ActionListener given at construction.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.primarelinkhd.R;

import java.util.List;

public class SettingSecondaryItemAdapterDelegate extends AbsListItemAdapterDelegate<SettingSecondaryItem, SettingItem,
        SettingSecondaryItemAdapterDelegate.ViewHolder> {


    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_source_item) LinearLayout layoutContent;
        @BindView(R.id.txt_title) TextView txtTitle;
        @BindView(R.id.txt_value) TextView txtValue;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


    }


    ActionListener listener;

    public SettingSecondaryItemAdapterDelegate(ActionListener listener) {
        this.listener = listener;
    }


    @Override
    protected boolean isForViewType(SettingItem item, List<SettingItem> items, int position) {
        return item instanceof SettingSecondaryItem;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The row is inflated against the parent so its layout params apply, but it is not
        // attached; the RecyclerView does that.
        View parentItemView = inflater.inflate(R.layout.view_setting_secondary_menu, parent, false);
        return new ViewHolder(parentItemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull SettingSecondaryItem item, @NonNull ViewHolder vh) {
        vh.txtTitle.setText(item.title);
        // getValue() is null for items built without a value, and setText then shows an empty
        // value.
        vh.txtValue.setText(item.getValue());

        // Rebinding replaces the listener, so a recycled row reports its current item.
        vh.layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(item);
            }
        });
    }

    public interface ActionListener {

        void onItemClick(SettingSecondaryItem item);

    }

}
