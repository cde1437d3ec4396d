/*
 * Draws SettingInputItem rows in the settings list; isForViewType claims an entry only when it is
 * an instance of SettingInputItem. Each row shows the source name, adds the alias when there is
 * one, and reports a tap on the row to ActionListener with the bound item.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.primarelinkhd.R;

import java.util.List;

public class SettingInputItemAdapterDelegate extends AbsListItemAdapterDelegate<SettingInputItem, SettingItem, SettingInputItemAdapterDelegate.ViewHolder> {

    public interface ActionListener {
        void onItemClick(SettingInputItem item);
    }

    ActionListener listener;

    public SettingInputItemAdapterDelegate(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(SettingItem item, List<SettingItem> items, int position) {
        return item instanceof SettingInputItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_setting_secondary_menu, parent, false);
        return new ViewHolder(v);
    }

    /**
     * The alias is added only when it is non-empty and differs from the name. For example, name
     * "Optical" with alias "TV" shows "Optical (TV)", while alias "Optical" or "" shows just
     * "Optical". getName and getAlias must both return non-null here.
     */
    @Override
    protected void onBindViewHolder(final SettingInputItem item, ViewHolder holder) {
        holder.txtTitle.setText(item.input.getName());
        String alias = item.input.getAlias();
        if (!item.input.getName().equals(alias) && !alias.isEmpty()) {
            holder.txtTitle.setText(item.input.getName() + " (" + alias + ")");
        }
        // The listener is replaced on every bind, so a recycled row reports the item it shows now.
        holder.layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_source_item)
        LinearLayout layoutContent;
        @BindView(R.id.txt_title)
        TextView txtTitle;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
