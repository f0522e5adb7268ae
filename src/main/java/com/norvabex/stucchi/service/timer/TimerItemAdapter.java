/*
 * ArrayAdapter over SetTimerActivity's ListItems that draws each TimerItem as a row. Each row
 * shows the item's label, a seek bar set to its duration, and a switch set to its enabled flag.
 * Rows are reused through a TimerItemViewHolder kept in the view tag. The seek bar and switch
 * listeners come from the activity's factory methods, one pair per item.
 */
package com.norvabex.stucchi.service.timer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.customswitch.CustomSwitch;
import com.norvabex.stucchi.homepage.activity.HomePageActivity;

import java.util.List;

class TimerItemAdapter extends ArrayAdapter 
{

    final SetTimerActivity activity;

    public TimerItemAdapter(SetTimerActivity activity, Context context, List items) {
        // Passes 0 as the resource, since getView below inflates its own row layout.
        super(context, 0, items);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View listItemView;
        TimerItem currentItem = (TimerItem) getItem(position);
        TimerItemViewHolder viewHolder;
        // A new row is inflated against parent without attaching, so it gets the parent's layout
        // params used below. Its holder goes into the tag for reuse.
        if (view == null) {
            viewHolder = new TimerItemViewHolder(this);
            listItemView = LayoutInflater.from(getContext()).inflate(R.layout.light_control_activity_set_timer_item_list, parent, false);
            viewHolder.nameView = (TextView) listItemView.findViewById(R.id.light_control_activity_set_timer_item_name);
            viewHolder.seekBar = (SeekBar) listItemView.findViewById(R.id.light_control_activity_set_timer_item_seek_bar);
            viewHolder.switchView = (CustomSwitch) listItemView.findViewById(R.id.light_control_activity_set_timer_item_switch);
            viewHolder.switchView.initialize();
            listItemView.setTag(viewHolder);
        } else {
            listItemView = view;
            viewHolder = (TimerItemViewHolder) view.getTag();
        }
        // A recycled row may still show another item, so text, progress, check state and both
        // listeners are set again on each call.
        viewHolder.nameView.setTextColor(-1);
        viewHolder.nameView.setTextSize(18.0f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        viewHolder.nameView.setText(currentItem.getLabel());
        viewHolder.seekBar.setThumb(this.activity.getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
        viewHolder.seekBar.setProgress(currentItem.getDuration());
        viewHolder.seekBar.setOnSeekBarChangeListener(this.activity.createBrightnessListener(currentItem));
        viewHolder.switchView.setChecked(currentItem.isEnabled());
        viewHolder.switchView.setOnCheckedChangeListener(this.activity.createSwitchListener(currentItem));
        // The switch is set up but then hidden on every row, leaving the name and seek bar
        // visible.
        viewHolder.switchView.setVisibility(View.INVISIBLE);
        // Row height is fixed at 50 dp converted to pixels.
        listItemView.getLayoutParams().height = LayoutUtils.dpToPx(50);
        return listItemView;
    }
}
