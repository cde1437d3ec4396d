/*
 * Renders top-level settings rows in a list that mixes several item kinds. The adapter asks
 * isForViewType which delegate owns each SettingItem, this delegate inflates its row layout, and
 * binding copies the title and action icon into the holder's views. A tap on either the action
 * button or the whole row goes to the ActionListener given at construction, which decides how the
 * item expands.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates2.AbsListItemAdapterDelegate;
import com.renridor.primarelinkhd.R;

import java.util.List;

public class SettingPrimaryItemAdapterDelegate extends AbsListItemAdapterDelegate<SettingPrimaryItem, SettingItem, SettingPrimaryItemAdapterDelegate.ViewHolder> {


    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_source_item) RelativeLayout layoutContent;
        @BindView(R.id.btn_startAction) ImageButton btnStartAction;
        @BindView(R.id.txt_title) TextView txtTitle;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


    }


    ActionListener listener;

    public SettingPrimaryItemAdapterDelegate(ActionListener listener) {
        this.listener = listener;
    }


    @Override
    protected boolean isForViewType(SettingItem item, List<SettingItem> items, int position) {
        // Only SettingPrimaryItem instances match; the list and position are not consulted.
        return item instanceof SettingPrimaryItem;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself; passing the
        // parent still lets the layout's own layout params apply.
        View parentItemView = inflater.inflate(R.layout.view_setting_primary_menu, parent, false);
        return new ViewHolder(parentItemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull SettingPrimaryItem item, @NonNull ViewHolder vh) {
        vh.txtTitle.setText(item.title);
        vh.btnStartAction.setImageResource(item.getStartActionIcon());
        // Listeners are replaced on every bind, so a recycled holder reports the item it currently
        // shows rather than an earlier one.
        vh.btnStartAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onExpandAction(item);
            }
        });
        vh.layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExpandAction(item);
            }
        });

    }


    public interface ActionListener {

        void onExpandAction(SettingPrimaryItem item);

    }

}
