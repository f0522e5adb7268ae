/*
 * Builds one list row per SensorSettingsItem, showing the group name, a seek bar, a percent label
 * and an enable switch. Rows are inflated once and then recycled through a
 * SensorSettingsViewHolder stored in the view tag. Every bind attaches listeners that the activity
 * creates for that row's item.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.customswitch.CustomSwitch;

import java.util.List;

class SensorSettingsAdapter extends ArrayAdapter {
	final SensorSettingsActivity settingsActivity;

	SensorSettingsAdapter(SensorSettingsActivity activity, Context context,
			List items) {
		super(context, R.layout.light_control_activity_sensor_settings_item,items);
		this.settingsActivity = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SensorSettingsItem item = (SensorSettingsItem) this.getItem(position);
		SensorSettingsViewHolder viewHolder;
		// A fresh row is inflated and its four children are cached by position, so the layout must
		// keep the title, seek bar, value label and switch in that order.
		if (convertView == null) {
			viewHolder = new SensorSettingsViewHolder(this);
			convertView = ((ViewGroup) LayoutInflater.from(this.getContext())
					.inflate(R.layout.light_control_activity_sensor_settings_item,
							parent, false));
			viewHolder.titleView = ((TextView) ((ViewGroup) convertView)
					.getChildAt(0));
			viewHolder.seekBar = ((SeekBar) ((ViewGroup) convertView)
					.getChildAt(1));
			viewHolder.valueView = ((TextView) ((ViewGroup) convertView)
					.getChildAt(2));
			viewHolder.switchView = ((CustomSwitch) ((ViewGroup) convertView)
					.getChildAt(3));
			viewHolder.switchView.initialize();
			LayoutUtils.applyFont(this.settingsActivity, null);
			((View) convertView).setTag(viewHolder);
		} else {
			// A recycled row reuses the views cached when it was created.
			viewHolder = (SensorSettingsViewHolder) ((View) convertView)
					.getTag();
		}

		viewHolder.titleView.setTextColor(Color.WHITE);
		// The text size is 18 divided by the density scale from LayoutUtils.
		viewHolder.titleView.setTextSize(18.0f / LayoutUtils
				.getDensityScale(HomePageActivity.appContext));
		viewHolder.titleView.setText(item.getName());

		viewHolder.seekBar.setProgress(item.getValue());
		viewHolder.seekBar.setThumb(this.settingsActivity.getResources()
				.getDrawable(R.drawable.custom_seek_bar_thumb));
		// Listeners are replaced on every bind because a recycled row may still hold the listeners
		// of the item it showed before.
		viewHolder.seekBar
				.setOnSeekBarChangeListener(this.settingsActivity
						.createSeekListener(item));
		viewHolder.switchView.setChecked(item.isEnabled());
		viewHolder.switchView
				.setOnCheckedChangeListener(this.settingsActivity
						.createSwitchListener(item));
		viewHolder.valueView.setTextColor(Color.WHITE);
		viewHolder.valueView.setTextSize(18.0f / LayoutUtils
				.getDensityScale(HomePageActivity.appContext));
		// Shows the raw item value with a percent sign, e.g. 40 becomes "40%".
		viewHolder.valueView.setText(item.getValue() + "%");
		return convertView;
	}
}
