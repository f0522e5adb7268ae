/*
 * List adapter that renders each LightModel as a row with room name, dimming seek bar, percentage
 * text and an arrow. Rows are recycled through an ItemViewHolder stored as the view tag. Every
 * call rebinds text, sizes, progress and listeners, and the activity supplies the seek listener,
 * the click listener and the control level that decides whether the arrow and row click are
 * active.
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

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.light.lightcontrol.view.item.LightModel;

import java.util.List;

class LogicalGroupAdapter extends ArrayAdapter {

    final LogicalGroupControlActivityCtrl activity;

    LogicalGroupAdapter(final LogicalGroupControlActivityCtrl activity, final Context context, final List items) {
        super(context, R.layout.light_control_activity_module_ctrl_item, items);
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        ItemViewHolder holder;
        final LightModel item = (LightModel) getItem(position);

        // Only a freshly inflated row looks up its children, by positions 0 to 4, so the layout's
        // child order must match these casts.
        if (view == null) {
            holder = new ItemViewHolder(this);
            view = LayoutInflater.from(getContext()).inflate(R.layout.light_control_activity_module_ctrl_item, parent, false);

            holder.title = (TextView) ((ViewGroup) view).getChildAt(0);
            holder.seekBar = (SeekBar) ((ViewGroup) view).getChildAt(1);
            holder.percentText = (TextView) ((ViewGroup) view).getChildAt(2);
            holder.arrowIcon = (ImageView) ((ViewGroup) view).getChildAt(3);
            holder.container = ((ViewGroup) view).getChildAt(4);

            // Fonts are applied once per inflated view; recycled rows keep the font they were
            // given then.
            LayoutUtils.applyFont(activity, (ViewGroup) view);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }

        holder.title.setTextColor(-1);
        // The size is 16 divided by the density scale, so a density scale of 2.0 passes 8.
        holder.title.setTextSize(16.0F / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        holder.title.setText(item.getRoom());
        // The title takes a quarter of the screen width, so a 1080 px screen gives 270.
        holder.title.getLayoutParams().width =  (int) (LayoutUtils.getScreenWidth(activity) * 0.25);

        // The old listener is detached first so that setProgress on a recycled row does not fire
        // it and overwrite the previous item's dimming.
        holder.seekBar.setOnSeekBarChangeListener(null);
        holder.seekBar.setProgress(item.getDimming());
        holder.seekBar.setThumb(activity.getResources().getDrawable(R.drawable.custom_seek_bar_thumb));
        holder.seekBar.setOnSeekBarChangeListener(activity.createItemSeekListener(item));

        holder.percentText.setTextColor(-1);
        holder.percentText.setTextSize(16.0F / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        holder.percentText.setText(item.getDimming() + "%");
        // The percentage text takes 15% of the screen width, so a 1080 px screen gives 162.
        holder.percentText.getLayoutParams().width = (int) (LayoutUtils.getScreenWidth(activity) * 0.15);

        LayoutUtils.setImageResourceScaled(holder.arrowIcon, R.drawable.icon_arrow_right, 0.2, LayoutUtils.getScreenWidth(activity), R.drawable.icon_launcher);

        // A control level of 0 hides the arrow and removes the click listener, so a recycled row
        // does not keep the click target of the item it showed before.
        if (activity.resolveControlLevel(item) != 0) {
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.container.setOnClickListener(activity.createItemClickListener(item));
        } else {
            holder.arrowIcon.setVisibility(View.INVISIBLE);
            holder.container.setOnClickListener(null);
        }

        return view;
    }
}
