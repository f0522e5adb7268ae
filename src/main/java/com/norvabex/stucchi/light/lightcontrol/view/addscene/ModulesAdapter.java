/*
 * Binds ModuleEntry items to the rows of the add-scene module list. Each row shows a module icon,
 * the module name, an on/off toggle and three control icons, of which only the group icon is
 * visible; the slider is sized but hidden. Every bind attaches fresh listeners to the icons,
 * slider and toggle. Each listener captures the current entry and position, so after binding a
 * recycled row acts on its new entry.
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
import com.norvabex.stucchi.customswitch.CustomSwitch;
import com.norvabex.stucchi.homepage.activity.ModuleEntry;

import java.util.List;

class ModulesAdapter extends ArrayAdapter{

	final AddSceneSelectModulesFragment fragment;


	ModulesAdapter(AddSceneSelectModulesFragment addsceneselectmodulesfragment, Context context, List list) {
		super(context, R.layout.light_control_activity_add_scene_item_module_controllable, list);
		fragment=addsceneselectmodulesfragment;
	}



	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		ModuleEntry moduleentry = (ModuleEntry)getItem(position);
		ModuleItemViewHolder moduleitemviewholder;
		// View lookups and toggle.initialize run only when a row is inflated. A recycled view
		// reuses the holder stored in its tag.
		if(view == null) {
			moduleitemviewholder = new ModuleItemViewHolder();
			LayoutInflater layoutinflater = LayoutInflater.from(getContext());
			view = layoutinflater.inflate(R.layout.light_control_activity_add_scene_item_module_controllable, viewgroup, false);
			moduleitemviewholder.icon = (ImageView)view.findViewById(R.id.light_control_activity_add_scene_item_module_image_view);
			moduleitemviewholder.label = (TextView)view.findViewById(R.id.light_control_activity_add_scene_item_module_text_view);
			moduleitemviewholder.singleIcon = (ImageView)view.findViewById(R.id.light_control_activity_add_scene_item_module_image_view_single_module_control);
			moduleitemviewholder.groupIcon = (ImageView)view.findViewById(R.id.light_control_activity_add_scene_item_module_image_view_group_module_control);
			moduleitemviewholder.broadcastIcon = (ImageView)view.findViewById(R.id.light_control_activity_add_scene_item_module_image_view_broadcast_module_control);
			moduleitemviewholder.seekBar = (SeekBar)view.findViewById(R.id.light_control_activity_add_scene_item_module_seek_bar);
			moduleitemviewholder.toggle = (CustomSwitch)view.findViewById(R.id.light_control_activity_add_scene_item_module_switch);
			moduleitemviewholder.toggle.initialize();
			LayoutUtils.applyFont(fragment.getActivity(), view);
			view.setTag(moduleitemviewholder);
		} else
		{
			moduleitemviewholder = (ModuleItemViewHolder)view.getTag();
		}
		// 8 is View.GONE. The slider, the single icon and the broadcast icon take no space,
		// leaving the group icon as the only visible control.
		moduleitemviewholder.seekBar.setVisibility(8);
		moduleitemviewholder.singleIcon.setVisibility(8);
		moduleitemviewholder.groupIcon.setVisibility(View.VISIBLE);
		moduleitemviewholder.broadcastIcon.setVisibility(8);
		// Images are scaled against the screen width: 0.2 for the module icon and 0.15 for the
		// control icons, with icon_launcher passed as the last argument.
		LayoutUtils.setImageResourceScaled(moduleitemviewholder.icon,R.drawable.add_scene_icon_module, 0.2, LayoutUtils.getScreenWidth(fragment.getActivity()),R.drawable.icon_launcher);
		moduleitemviewholder.label.setText(moduleentry.getName());
		moduleitemviewholder.label.setTextSize(16f);
		moduleitemviewholder.label.setTextColor(Color.WHITE);
		// The single icon's on or off image follows the control mode, even though the icon itself
		// is hidden.
		LayoutUtils.setImageResourceScaled(moduleitemviewholder.singleIcon, moduleentry.getControlMode() == ModuleEntry.SINGLE_CONTROL ? R.drawable.add_scene_icon_single_on : R.drawable.add_scene_icon_single_off, 0.15,LayoutUtils.getScreenWidth(fragment.getActivity()),R.drawable.icon_launcher);
		ImageView imageview = moduleitemviewholder.groupIcon;
		if(moduleentry.getControlMode() == ModuleEntry.GROUP_CONTROL) {
			
		}
			
		// The group icon gets the group_on image whatever the control mode.
		int i = R.drawable.add_scene_icon_group_on;
		LayoutUtils.setImageResourceScaled(imageview, i, 0.15, LayoutUtils.getScreenWidth(fragment.getActivity()), R.drawable.icon_launcher);
		LayoutUtils.setImageResourceScaled(moduleitemviewholder.broadcastIcon,moduleentry.getControlMode() == ModuleEntry.BROADCAST_CONTROL ? R.drawable.add_scene_icon_broadcast_on : R.drawable.add_scene_icon_broadcast_off, 0.15,LayoutUtils.getScreenWidth(fragment.getActivity()),R.drawable.icon_launcher);
		moduleitemviewholder.singleIcon.setOnClickListener(new ModuleSingleClickListener(this));
		// Of the three icon listeners, only the group icon's does anything, and only for a checked
		// entry.
		moduleitemviewholder.groupIcon.setOnClickListener(new ModuleDelayedClickListener(this, moduleentry, position));
		moduleitemviewholder.broadcastIcon.setOnClickListener(new ModuleGroupClickListener(this));
		ViewGroup.LayoutParams layoutparams = moduleitemviewholder.seekBar.getLayoutParams();
		// The slider width is 40 percent of the screen width, for example 432 px on a 1080 px
		// screen.
		layoutparams.width = (int)((double)LayoutUtils.getScreenWidth(fragment.getActivity()) * 0.40000000000000002D);
		moduleitemviewholder.seekBar.setThumb(fragment.getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
		// setProgress and setChecked run before the new listeners are attached. Any callback they
		// trigger therefore reaches the listeners left from the row's previous binding.
		moduleitemviewholder.seekBar.setProgress(moduleentry.getProgress());
		moduleitemviewholder.toggle.setChecked(moduleentry.isChecked());
		moduleitemviewholder.seekBar.setOnSeekBarChangeListener(new LampSeekBarListener(this, moduleentry, position));
		moduleitemviewholder.toggle.setOnCheckedChangeListener(new ModuleSwitchListener(this, moduleitemviewholder, moduleentry, position));
		return view;
	}

}
