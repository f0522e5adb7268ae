/*
 * Binds LogicalGroupItem entries to the rows of the module control screen. Each row shows the item
 * name, a brightness slider and a percentage label; its arrow icon is hidden and any click
 * listener on the row is cleared. Rows are recycled through a holder kept in the view tag. Slider
 * changes go to a listener that the owning activity builds for each item and position.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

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
import com.norvabex.stucchi.homepage.activity.HomePageActivity;
import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem;

import java.util.List;

class ModuleControlAdapter extends ArrayAdapter<LogicalGroupItem> {

	final ModuleControlActivityLogicalGroupScene activity;

	ModuleControlAdapter(ModuleControlActivityLogicalGroupScene moduleController,Context context, List<LogicalGroupItem> modules) {
		super(context, R.layout.light_control_activity_module_ctrl_item, modules);
        activity = moduleController;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		LogicalGroupItem module = getItem(position);
		ModuleControlViewHolder moduleControlViewHolder;
		// A row is inflated only when no recycled view is offered. Its children are read by index,
		// so the layout's child order (title, slider, percent, arrow, row) must stay as it is.
		if (convertView==null){
			moduleControlViewHolder = new ModuleControlViewHolder(this);
			LayoutInflater layoutInflater =  LayoutInflater.from(getContext());
			convertView = layoutInflater.inflate(R.layout.light_control_activity_module_ctrl_item, parent, false);
			moduleControlViewHolder.title=(TextView)((ViewGroup)convertView).getChildAt(0);
			moduleControlViewHolder.seekBar=(SeekBar)((ViewGroup)convertView).getChildAt(1);
			moduleControlViewHolder.percentText=(TextView)((ViewGroup)convertView).getChildAt(2);
			moduleControlViewHolder.arrowIcon = (ImageView)((ViewGroup)convertView).getChildAt(3);
			moduleControlViewHolder.row=((ViewGroup)convertView).getChildAt(4);
			// The font is applied once per inflated view, not on every rebind.
			LayoutUtils.applyFont(activity, (ViewGroup)convertView);
			convertView.setTag(moduleControlViewHolder);

		}else{
			moduleControlViewHolder = (ModuleControlViewHolder) convertView.getTag();
		}
		moduleControlViewHolder.title.setTextColor(Color.WHITE);
		// The size of 16 is divided by the density scale, so a scale of 2 gives a size of 8.
		moduleControlViewHolder.title.setTextSize(16f/LayoutUtils.getDensityScale(HomePageActivity.appContext));
		moduleControlViewHolder.title.setText(module.getName());
		ViewGroup.LayoutParams params = moduleControlViewHolder.title.getLayoutParams();
		// The title width is a quarter of the screen width, for example 270 px on a 1080 px
		// screen. The existing params object is changed in place.
		params.width = (int)(LayoutUtils.getScreenWidth(activity) * .25);

		moduleControlViewHolder.seekBar.setThumb(activity.getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
		// The new listener is attached before setProgress, so restoring the brightness reaches
		// this item's listener rather than one left over from the row's previous item.
		moduleControlViewHolder.seekBar.setOnSeekBarChangeListener(activity.createGroupSeekBarListener(module,position));
		moduleControlViewHolder.seekBar.setProgress(module.getBrightness());
		//mettere percentuale
		moduleControlViewHolder.percentText.setTextColor(Color.WHITE);
		moduleControlViewHolder.percentText.setTextSize(16f/LayoutUtils.getDensityScale(HomePageActivity.appContext));
		// The label shows the brightness number followed by a percent sign, so 40 becomes "40%".
		moduleControlViewHolder.percentText.setText(module.getBrightness()+"%");
		// The percent label is 15 percent of the screen width, 162 px on a 1080 px screen.
		moduleControlViewHolder.percentText.getLayoutParams().width = (int) (LayoutUtils.getScreenWidth(activity)*.15);
		LayoutUtils.setImageResourceScaled(moduleControlViewHolder.arrowIcon, R.drawable.icon_arrow_right,0.2,LayoutUtils.getScreenWidth(activity),R.drawable.icon_launcher);
		moduleControlViewHolder.arrowIcon.setVisibility(View.INVISIBLE);
		// Clearing the listener drops any click handler a recycled row may still carry.
		moduleControlViewHolder.row.setOnClickListener(null);
		return convertView;
	}
}
