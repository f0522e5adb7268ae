/*
 * Draws each LogicalGroupItem of ModuleControlActivityCtrl as a row with a name, a brightness seek
 * bar, a percentage label and an arrow. Rows are recycled through a ModuleControlViewHolder stored
 * as the view's tag, and the activity supplies the seek bar and row click listeners for each item.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.light.lightcontrol.view.logicalgroup.LogicalGroupItem;

import java.util.List;

class ModuleControlItemAdapter extends ArrayAdapter {
    final ModuleControlActivityCtrl ctrl;

    ModuleControlItemAdapter(ModuleControlActivityCtrl activity, Context context, List list) {
        super(context, R.layout.light_control_activity_module_ctrl_item, list);
        this.ctrl = activity;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup p) {
        LogicalGroupItem item = (LogicalGroupItem)getItem(pos);
        ModuleControlViewHolder holder;
        // A new row is inflated once and its five children are cached by position 0 to 4, so the
        // layout's child order must match these casts.
        if (convertView == null) {
            holder = new ModuleControlViewHolder(this);
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.light_control_activity_module_ctrl_item, p, false);
            holder.nameView = (TextView)((ViewGroup)convertView).getChildAt(0);
            holder.seekBar = (SeekBar)((ViewGroup)convertView).getChildAt(1);
            holder.valueView = (TextView)((ViewGroup)convertView).getChildAt(2);
            holder.arrowView = (ImageView)((ViewGroup)convertView).getChildAt(3);
            holder.rowView = ((ViewGroup)convertView).getChildAt(4);

            LayoutUtils.applyFont(ctrl, (ViewGroup)convertView);
            convertView.setTag(holder);
        } else {
            holder = (ModuleControlViewHolder)convertView.getTag();
        }

        // -1 is the color int for opaque white.
        holder.nameView.setTextColor(-1);
        holder.nameView.setTextSize(16.0F/LayoutUtils.getDensityScale(HomePageActivity.appContext));
        holder.nameView.setText(item.getName());
        // The name takes a quarter of the screen width and the value takes 15%; on a 1080 px
        // screen that is 270 and 162 px.
        holder.nameView.getLayoutParams().width = (int)(LayoutUtils.getScreenWidth(this.ctrl)*0.25);

        holder.seekBar.setOnSeekBarChangeListener(null);
        holder.seekBar.setProgress(item.getBrightness());
        holder.seekBar.setThumb(this.ctrl.getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
        // The listener is cleared before setProgress and set after it, so neither a recycled
        // row's listener nor this item's receives the programmatic progress change.
        holder.seekBar.setOnSeekBarChangeListener(this.ctrl.createSeekBarListener(item));

        holder.valueView.setTextColor(-1);
        holder.valueView.setTextSize(16.0F/LayoutUtils.getDensityScale(HomePageActivity.appContext));
        // Shows the brightness with a percent sign, so 75 becomes 75%.
        holder.valueView.setText(new StringBuilder(String.valueOf(item.getBrightness())).append("%").toString());
        holder.valueView.getLayoutParams().width = (int)(LayoutUtils.getScreenWidth(this.ctrl)*0.15);

        // The arrow is sized from the factor 0.2 and the screen width, with icon_launcher passed
        // as a second resource.
        LayoutUtils.setImageResourceScaled(holder.arrowView, R.drawable.icon_arrow_right, 0.2, LayoutUtils.getScreenWidth(this.ctrl), R.drawable.icon_launcher);

        // the arrow only opens a detail view when the group has something below it
        if ((this.ctrl.classifyGroup(item) == 0) && (item.getItems().size() <= 1)) {
            // INVISIBLE keeps the arrow's space so the rows stay aligned. The click listener is
            // cleared because a recycled row may still hold another item's listener.
            holder.arrowView.setVisibility(View.INVISIBLE);
            holder.rowView.setOnClickListener(null);
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
            // Each bind creates a listener for the current item, so a recycled row never acts on
            // its previous group.
            holder.rowView.setOnClickListener(this.ctrl.createClickListener(item));
        }

        return convertView;
    }
}
