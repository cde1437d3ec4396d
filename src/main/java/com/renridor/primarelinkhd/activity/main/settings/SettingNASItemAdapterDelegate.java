/*
 * Draws SettingNASItem rows in the settings list; isForViewType claims an entry only when it is an
 * instance of SettingNASItem. Each bind sets the title and connects both the row and its end
 * button to the same ActionListener call with the bound item. The start button is bound but gets
 * no listener or content here.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.primarelinkhd.R;

import java.util.List;

public class SettingNASItemAdapterDelegate extends AbsListItemAdapterDelegate<SettingNASItem, SettingItem, SettingNASItemAdapterDelegate.ViewHolder> {

    public interface ActionListener {
        void onItemClick(SettingNASItem item);
    }

    ActionListener listener;

    public SettingNASItemAdapterDelegate(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(SettingItem item, List<SettingItem> items, int position) {
        return item instanceof SettingNASItem;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_setting_nas_menu, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Listeners are replaced on every bind, so a recycled row reports the item it shows now and
     * not the one it showed before.
     */
    @Override
    protected void onBindViewHolder(final SettingNASItem item, ViewHolder holder) {

        holder.txtTitle.setText(item.getTitle());

        holder.layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });

        // The end button makes the same onItemClick call as a tap on the row.
        holder.btnEndAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_source_item)
        LinearLayout layoutContent;
        @BindView(R.id.btn_startAction)
        ImageButton btnStartAction;
        @BindView(R.id.txt_title)
        TextView txtTitle;
        @BindView(R.id.btn_endAction)
        ImageButton btnEndAction;



        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
