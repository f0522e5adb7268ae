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
import com.norvabex.stucchi.customswitch.CustomSwitch;

import java.util.List;

/**
 * Rows of the group editor, each with a lamp icon and an on/off switch for one lamp.
 */
class LogicalGroupEditAdapter extends ArrayAdapter<LampItem> {
    final LogicalGroupEditActivity activity;

    LogicalGroupEditAdapter(LogicalGroupEditActivity activity, Context context, List<LampItem> strings) {
        super(context, R.layout.light_control_activity_logical_group_edit_with_push_light_item, strings);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        LampItem item = getItem(position);
        EditItemViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {
            // If there's no view to re-use, inflate a brand new view for row
        	viewHolder = new EditItemViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.light_control_activity_logical_group_edit_with_push_light_item, parent, false);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.light_control_activity_logical_group_edit_item_text_view_title);
            // Colour, switch setup and font are applied once per inflated view, not again when the
            // row is recycled.
            viewHolder.titleView .setTextColor(Color.WHITE);
            viewHolder.lampView = (ViewGroup) convertView.findViewById(R.id.light_control_activity_logical_group_edit_item_view_lamp);
            viewHolder.switchView = (CustomSwitch) convertView.findViewById(R.id.light_control_activity_logical_group_edit_item_switch);
            viewHolder.switchView .initialize();
            LayoutUtils.applyFont(activity, convertView);
            // Cache the viewHolder object inside the fresh view
            convertView.setTag(viewHolder);
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
        	viewHolder = (EditItemViewHolder) convertView.getTag();
        }
        // Populate the data from the data object via the viewHolder object
        // into the template view.
        viewHolder.titleView .setTextSize(18);
        viewHolder.titleView .setText(item.getName());
        
        // The icon is the first child of the lamp container, so the row layout must keep an
        // ImageView there.
        ImageView lampImage = (ImageView)viewHolder.lampView.getChildAt(0);
    	int iconId = R.drawable.logical_group_edit_icon_lamp_off;
    	// Brightness of 250 or more shows the lit icon, the same threshold the click listener
    	// toggles on.
    	if((item.getBrightness())>=250) {
    		iconId = R.drawable.logical_group_edit_icon_lamp_on;
    	} 
    	LayoutUtils.setImageResourceScaled(lampImage,iconId, 0.2, LayoutUtils.getScreenWidth(activity), R.drawable.icon_launcher);

        // Listeners are rebuilt on every bind so a recycled row acts on its current item, not the
        // one it was inflated for.
        viewHolder.lampView.setOnClickListener(new LampItemClickListener(this,item,viewHolder));

        viewHolder.switchView.setChecked(item.isOn());
        viewHolder.switchView.setOnCheckedChangeListener(new LampSwitchChangeListener(this,item,viewHolder));
        return convertView;
    }
}
