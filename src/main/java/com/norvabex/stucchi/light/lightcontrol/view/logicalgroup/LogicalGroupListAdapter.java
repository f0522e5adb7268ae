package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;

import java.util.List;

/**
 *
 * An array adapter that is used to create items in the list view.
 */
class LogicalGroupListAdapter extends ArrayAdapter<LogicalGroupItem> {
    final LogicalGroupListActivity activity;

    LogicalGroupListAdapter(LogicalGroupListActivity activity, Context context, List<LogicalGroupItem> strings) {
        super(context, R.layout.light_control_activity_logical_group_list_item, strings);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        LogicalGroupItem logicalGroupItem = getItem(position);
        ListItemViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {
            // If there's no view to re-use, inflate a brand new view for row
            viewHolder = new ListItemViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.light_control_activity_logical_group_list_item, parent, false);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.light_control_activity_logical_group_item_list_title);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.light_control_activity_logical_group_item_list_image_delete);
            viewHolder.settingsButton = (ImageView) convertView.findViewById(R.id.light_control_activity_logical_group_item_list_image_settings);
            // Cache the viewHolder object inside the fresh view
            convertView.setTag(viewHolder);
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            viewHolder = (ListItemViewHolder) convertView.getTag();
        }
        // Populate the data from the data object via the viewHolder object
        // into the template view.
        viewHolder.titleView.setTextColor(Color.WHITE);
        // Colour and size are reapplied on every bind, so a recycled row keeps no styling from its
        // previous group.
        viewHolder.titleView.setTextSize(16);
        viewHolder.titleView.setText(logicalGroupItem.getName());

        LayoutUtils.setImageResourceScaled(viewHolder.deleteButton, R.drawable.logical_group_list_icon_delete, 0.3, LayoutUtils.getScreenWidth(activity), R.drawable.icon_launcher);
        LayoutUtils.setImageResourceScaled(viewHolder.settingsButton, R.drawable.logical_group_list_icon_settings, 0.3, LayoutUtils.getScreenWidth(activity), R.drawable.icon_launcher);
        // Delete holds the item itself, settings only the position; both are rebuilt on every bind
        // so a recycled row acts on its current group.
        viewHolder.deleteButton.setOnClickListener(new DeleteGroupClickListener(this,logicalGroupItem));
        viewHolder.settingsButton.setOnClickListener(new EditGroupClickListener(this,position));

        return convertView;
    }
}
