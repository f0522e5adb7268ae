/*
 * Adapter that builds each network list row from a NetworkListEntry. New rows are inflated once
 * and their views cached in a NetworkListViewHolder stored as the row tag; recycled rows reuse
 * that holder. Each bind sets title, colours and icons from the entry's state and attaches edit
 * and delete listeners for that entry. The adapter also owns the stored NETWORK_ASSOCIATED count,
 * which NetworkDeleteTask lowers through decrementAssociatedCount.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;

import java.util.List;

class NetworkListAdapter extends ArrayAdapter<NetworkListEntry>
{
	final NetworkListActivity activity; 

	NetworkListAdapter(NetworkListActivity outstack, Context context, List<NetworkListEntry> networks) 
	{
		// The entries list is handed to ArrayAdapter, so remove() and getItem() act on it
		// directly.
		super(context, R.layout.light_control_activity_network_list_layout_item_list, networks);
		
		this.activity = outstack;
				
	}

	private byte readAssociatedCount()
	{
		return (byte) activity.appController.getInt2("NETWORK_ASSOCIATED");
	}
	
	/**
	 * Reads the stored count and writes back one less, for example 3 becomes 2; the value passes
	 * through a byte both ways.
	 */
	final void decrementAssociatedCount()
	{
		byte associatedCount = readAssociatedCount();
		activity.appController.putInt("NETWORK_ASSOCIATED", (byte) (associatedCount - 1));
	}
	
		@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		final NetworkListEntry entry = getItem(position);
		
		NetworkListViewHolder viewHolder;

		// A null convertView means no row can be recycled, so one is inflated and its child views
		// are looked up once.
		if (convertView == null) 
		{
			viewHolder = new NetworkListViewHolder();
			
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.light_control_activity_network_list_layout_item_list, parent, false);
			
			viewHolder.content = (ViewGroup) convertView.findViewById(R.id.light_control_activity_network_list_layout_item_list_content);
			viewHolder.title = (TextView) convertView.findViewById(R.id.light_control_activity_network_list_layout_item_list_title);
			viewHolder.checkedIcon = (ImageView) convertView.findViewById(R.id.light_control_activity_network_list_layout_item_list_image_checked);
			viewHolder.keyIcon = (ImageView) convertView.findViewById(R.id.light_control_activity_network_list_layout_item_list_image_key);
			viewHolder.editIcon = (ImageView) convertView.findViewById(R.id.light_control_activity_network_list_layout_item_list_image_edit);
			viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.light_control_activity_network_list_layout_item_list_image_delete);
			viewHolder.line = (View) convertView.findViewById(R.id.light_control_activity_network_list_layout_item_list_line);
			
			
			// The font is applied only when a row is first inflated; recycled rows keep it.
			com.norvabex.stucchi.aagLightapp.LayoutUtils.applyFont(activity, convertView);
			
			// The holder stored as the tag lets later binds skip findViewById.
			convertView.setTag(viewHolder);
			
		}
		else 
		{
			// Every field below is reset on each bind, because a recycled row may still show
			// another entry's state.
			viewHolder = (NetworkListViewHolder) convertView.getTag();
		}
		
		
		// Populate the data into the template view using the data object
		
		boolean enabled = entry.isActive();
		boolean checked = entry.isSelected();
		boolean locked = entry.isLocked();

		viewHolder.title.setText(entry.getName());
		viewHolder.title.setTextSize(18);
		viewHolder.title.setTextColor(enabled ? Color.WHITE : Color.GRAY);

		// The scaling call is given the on icon and then replaced by the checked or unchecked icon
		// chosen on the next line.
		com.norvabex.stucchi.aagLightapp.LayoutUtils.setImageResourceScaled(viewHolder.checkedIcon, R.drawable.network_list_icon_checked_on, 0.4, com.norvabex.stucchi.aagLightapp.LayoutUtils.getScreenWidth(activity), R.drawable.icon_launcher); 
		
		viewHolder.checkedIcon.setImageResource(checked ? R.drawable.network_list_icon_checked_on : R.drawable.network_list_icon_checked_off);
		
		com.norvabex.stucchi.aagLightapp.LayoutUtils.setImageResourceScaled(viewHolder.keyIcon, R.drawable.network_list_icon_key_on, 0.4, com.norvabex.stucchi.aagLightapp.LayoutUtils.getScreenWidth(activity), R.drawable.icon_launcher); 
		// Unlocked entries get resource 0, which clears the key icon; locked ones show on or off
		// by whether the entry is active.
		viewHolder.keyIcon.setImageResource(locked ? (enabled ? R.drawable.network_list_icon_key_on : R.drawable.network_list_icon_key_off) : 0);
		
		// The edit icon is hidden and the delete icon is invisible but still takes its space; both
		// still get click listeners below.
		viewHolder.editIcon.setVisibility(View.GONE);

		com.norvabex.stucchi.aagLightapp.LayoutUtils.setImageResourceScaled(viewHolder.deleteIcon, R.drawable.network_list_icon_delete, 0.4, com.norvabex.stucchi.aagLightapp.LayoutUtils.getScreenWidth(activity), R.drawable.icon_launcher); 
		viewHolder.deleteIcon.setVisibility(View.INVISIBLE);
		viewHolder.line.setBackgroundColor(enabled ? Color.WHITE : Color.GRAY);

		// Button click listeners

		viewHolder.editIcon.setOnClickListener(new NetworkEditClickListener(this, entry));
		
		// New listeners are attached on every bind, so a recycled row always acts on the entry it
		// currently shows.
		viewHolder.deleteIcon.setOnClickListener(new NetworkDeleteClickListener(this, entry));
			
		return convertView;
		
	}
	

}
