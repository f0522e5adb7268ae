/*
 * Builds each row of the timer list from a TimerEntry: the time as the title, an on/off switch,
 * and the label text. A row is inflated once and then reused through a view holder kept in the
 * view's tag. Every call rebinds the text, the switch state, the width and the listeners for the
 * current position. The central area's width is a density-dependent fraction of the screen width,
 * measured from the activity.
 */
package com.norvabex.stucchi.service.timer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.customswitch.CustomSwitch;
import com.norvabex.stucchi.homepage.activity.HomePageActivity;

import java.util.List;

/**
 * Adapter per popolare i singoli controlli della lista TIMER
 */

class TimerListAdapter extends ArrayAdapter<TimerEntry> {
    /**
     * Activity used to measure the screen width for each row's central area.
     */
    final SelectTimerActivity activity;

    TimerListAdapter(SelectTimerActivity activity, Context context, java.util.List<TimerEntry> list) {
        super(context, R.layout.light_control_activity_select_timer_item_list, list);

        this.activity = activity;
    }

    /**
     * Inflates only when convertView is null. A recycled row keeps its holder in the tag, so every
     * field below is set again on each call; otherwise the row would show the previous entry's
     * data.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        TimerEntry device = getItem(position);
        TimerViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new TimerViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.light_control_activity_select_timer_item_list, parent, false);

            viewHolder.titleText = (TextView) convertView.findViewById(R.id.light_control_activity_network_list_layout_item_list_text_view_title);
            viewHolder.contentLayout = (ViewGroup) convertView.findViewById(R.id.light_control_activity_network_list_layout_item_layout_central);
            viewHolder.buttonLayout = (ViewGroup) convertView.findViewById(R.id.light_control_activity_network_list_layout_item_layout_days);
            viewHolder.switchView = (CustomSwitch) convertView.findViewById(R.id.light_control_activity_network_list_switch);
            viewHolder.switchView.initialize();

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TimerViewHolder) convertView.getTag();
        }

        viewHolder.titleText.setTextColor(Color.WHITE);
        // TextView.setTextSize(float) takes sp units, and the value is also divided by
        // LayoutUtils.getDensityScale.
        viewHolder.titleText.setTextSize(18.0f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        viewHolder.titleText.setText(device.toString());

        viewHolder.switchView.setChecked(device.isEnabled());

        float density = HomePageActivity.appContext.getResources().getDisplayMetrics().density;
        // Fraction of the screen width given to the central area: 0.75 at density 1 or below and
        // above 3, 0.67 up to 2, and 0.60 up to 3. For example, density 2.625 gives 0.60, so a
        // 1080-pixel-wide screen gets a 648-pixel central area.
        float dim = 0.75f;

        if (density > 1.0f) {
            if (density <= 2.0f) {
                dim = 0.67f;
            } else if (density <= 3.0f) {
                dim = 0.60f;
            }
        }

        viewHolder.contentLayout.getLayoutParams().width = (int) (dim * LayoutUtils.getScreenWidth(this.activity));
        // New listeners are attached on every bind, so a reused row reports its current position
        // and entry rather than the ones it was first inflated for.
        convertView.setOnClickListener(new TimerItemClickListener(this, position));

        viewHolder.switchView.setOnCheckedChangeListener(new TimerSwitchListener(this, device, position));

        // Set the label with the correct state...
        TextView timerButton = ((TextView) viewHolder.buttonLayout.getChildAt(0));
        // The first child of the days layout must be a TextView. It shows the entry's label,
        // left-aligned, with the same density-scaled sizing as the title.
        timerButton.setTextColor(Color.WHITE);
        timerButton.setTextSize(16.0f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        timerButton.setGravity(Gravity.LEFT);

        timerButton.setText(device.getLabel());
        // Every row gets the first TimerLabel constant as its tag, whatever the label text is.
        timerButton.setTag(TimerLabel.values()[0]);

        return convertView;
    }
}
