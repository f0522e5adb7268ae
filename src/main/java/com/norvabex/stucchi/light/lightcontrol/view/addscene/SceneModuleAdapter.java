/*
 * Renders each ModuleEntry of a list as a row with a scaled module icon and the entry's name in
 * white 16-unit text. A row is inflated, and its two child views are cached in a ModuleViewHolder,
 * only when no recycled view is given. A recycled view reuses the holder stored in its tag. The
 * fragment supplies the activity used for the font and the screen width.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.homepage.activity.ModuleEntry;

import java.util.List;

class SceneModuleAdapter extends ArrayAdapter {

    final AddSceneSummaryFragment summaryFragment;


    SceneModuleAdapter(AddSceneSummaryFragment fragment, Context context, List list) {
        super(context, R.layout.light_control_activity_add_scene_item_module, list);
        this.summaryFragment = fragment;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        ModuleViewHolder holder;
        // Every list item must be a ModuleEntry, or this cast throws ClassCastException.
        ModuleEntry entry = (ModuleEntry) getItem(position);

        if (convertView == null) {

            holder = new ModuleViewHolder();
            convertView = LayoutInflater.from(getContext())
                    .inflate(
                            R.layout.light_control_activity_add_scene_item_module, parent,
                            false);

            holder.icon = (ImageView) convertView.findViewById(R.id.light_control_activity_add_scene_item_module_image_view);
            holder.label = (TextView) convertView.findViewById(R.id.light_control_activity_add_scene_item_module_text_view);

            // The font is applied only at inflation, because a recycled view keeps the font it
            // already has.
            LayoutUtils.applyFont(this.summaryFragment.getActivity(), convertView);

            // Storing the holder in the tag is what lets the else branch find the row's child
            // views again without findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ModuleViewHolder) convertView.getTag();
        }

        // Icon, name, size and color are set on every call, because a recycled row may still show
        // another entry's content.
        LayoutUtils.setImageResourceScaled(holder.icon, R.drawable.add_scene_icon_module, 0.20, LayoutUtils.getScreenWidth(this.summaryFragment.getActivity()), R.drawable.icon_launcher);

        holder.label.setText(entry.getName());
        holder.label.setTextSize(16.0f);

        // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
        holder.label.setTextColor(-1);

        return convertView;
    }
}
