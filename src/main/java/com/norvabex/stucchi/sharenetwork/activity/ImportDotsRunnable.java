/*
 * Rebuilds the dots at the bottom of the import screen, one per entry in activity.groups. An empty
 * group gets the empty dot drawable and any other group the full one, each scaled through
 * LayoutUtils by a factor of 0.3 against the screen width.
 */
package com.norvabex.stucchi.sharenetwork.activity;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aaglight.R;

class ImportDotsRunnable implements Runnable {
    final ImportNetworkActivity activity;

    ImportDotsRunnable(ImportNetworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        ViewGroup container = (ViewGroup) this.activity.findViewById(R.id.light_control_activity_import_network_view_bottom);

        // The dots live in the first child of the bottom view. Removing that child's views first
        // keeps a rerun from adding a second set.
        container = (ViewGroup) container.getChildAt(0);
        container.removeAllViews();

        for (int views = 0; views < this.activity.groups.size(); views++) {

            ImageView dot = new ImageView(this.activity);
            dot.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            LayoutUtils.setImageResourceScaled(dot, (this.activity.groups.get(views).isEmpty()) ? R.drawable.tutorial_icon_dot_empty : R.drawable.tutorial_icon_dot_full, 0.3, LayoutUtils.getScreenWidth(this.activity), R.drawable.icon_launcher);
            container.addView(dot);
        }
    }
}
