/*
 * Builds one row per LogicalGroupItem, showing the name, a brightness seek bar, and delete and
 * settings icons. Inflated rows are reused through their ItemViewHolder tags. Each bind attaches
 * fresh listeners tied to the row's current item and position. The activity supplies the
 * long-click and seek bar listeners, and its selectedItem decides which row gets a white border.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;

import java.util.List;

class LogicalGroupAdapter extends ArrayAdapter
{
    /**
     * The owning list screen. Row listeners reach its settings, networkMac and sendBrightness
     * through this field.
     */
    final LogicalGroupListActivityCtrl activity;

    LogicalGroupAdapter(LogicalGroupListActivityCtrl activity, Context context, List data) {
        super(context, R.layout.light_control_activity_logical_group_ctrl_list_item, data);
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Each item is cast to LogicalGroupItem, so the backing list must hold only those.
        final LogicalGroupItem item = (LogicalGroupItem) getItem(position);

        ItemViewHolder holder;

        // View recycling
        if(convertView == null)
        {
            // Get item view
            holder = new ItemViewHolder();

            convertView =
                    LayoutInflater.from(getContext()).inflate(R.layout.light_control_activity_logical_group_ctrl_list_item, parent, false);

            // Get item's view components
            holder.title = (TextView) convertView.findViewById(R.id.light_control_activity_logical_group_item_list_title);
            holder.seekBar = (SeekBar) convertView.findViewById(R.id.light_control_activity_logical_group_item_list_seek_bar);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.light_control_activity_logical_group_item_list_image_delete);
            holder.settingsButton = (ImageView) convertView.findViewById(R.id.light_control_activity_logical_group_item_list_image_settings);

            // The holder is stored as the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        }
        else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // This is an identity comparison, so only the exact selected object gets the border.
        // Resource 0 clears the background; without it, a recycled row could keep the border drawn
        // for another item.
        if(item == activity.selectedItem) {
            convertView.setBackgroundResource(R.drawable.background_transparent_border_white);
        } else {
            convertView.setBackgroundResource(0);
        }

        // Listeners are replaced on every bind because a recycled row moves between positions. The
        // long-click listener captures the current position.
        holder.title.setOnLongClickListener(activity.createLongClickListener(position));
        holder.title.setTextColor(Color.WHITE);
        holder.title.setTextSize(16f);
        holder.title.setText(item.getName());
        final ViewGroup.LayoutParams params= holder.title.getLayoutParams();
        // The title gets a quarter of the screen width, for example 270 px on a 1080 px screen.
        // The params object is changed in place.
        params.width = (int)(LayoutUtils.getScreenWidth(activity) * 0.25);

        // Set custom seek bar thumb
        holder.seekBar.setThumb(activity.getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
        // The listener is attached before setProgress, so it also receives this programmatic
        // change, with fromUser false.
        holder.seekBar.setOnSeekBarChangeListener(activity.createSeekBarListener(item));
        // The brightness is a percent, as the module screen's list holds it.
        holder.seekBar.setProgress(item.getBrightness());

        // Scale images accordingly to their image
        LayoutUtils.setImageResourceScaled(holder.deleteButton, R.drawable.logical_group_list_icon_delete, 0.3, LayoutUtils.getScreenWidth(activity),
                R.drawable.icon_launcher);
        LayoutUtils.setImageResourceScaled(holder.settingsButton, R.drawable.logical_group_list_icon_settings, 0.3, LayoutUtils.getScreenWidth(activity),
                R.drawable.icon_launcher);

        // Set listeners
        holder.deleteButton.setOnClickListener( new DeleteClickListener(this, item));
        // The settings listener gets the position rather than the item, and passes it on as the
        // edit screen's itemModelIndex.
        holder.settingsButton.setOnClickListener( new SettingsClickListener(this, position));

        return convertView;
    }
}
