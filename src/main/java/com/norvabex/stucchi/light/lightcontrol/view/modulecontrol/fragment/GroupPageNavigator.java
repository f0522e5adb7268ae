/*
 * Drives the left and right paging footer of the group fragment. It tracks the current page, fills
 * the labels and arrows for the neighbouring pages, and asks the fragment to bind that page.
 * bindViews must run before update, since update writes to the four views that bindViews looks up.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;

class GroupPageNavigator {
    GroupModuleControlFragment fragment;
    private TextView leftLabel;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView rightLabel;
    private int page;

    GroupPageNavigator(GroupModuleControlFragment fragment, View view) {
        this.fragment = fragment;
        this.page = 0;
    }

    void bindViews(View view) {
        this.leftLabel = (TextView) view.findViewById(R.id.light_control_fragment_single_module_control_layout_bottom_text_view_left);
        this.leftArrow = (ImageView) view.findViewById(R.id.light_control_fragment_single_module_control_layout_bottom_image_view_left);
        this.rightArrow = (ImageView) view.findViewById(R.id.light_control_fragment_single_module_control_layout_bottom_image_view_right);
        this.rightLabel = (TextView) view.findViewById(R.id.light_control_fragment_single_module_control_layout_bottom_text_view_right);
    }

    // Pages hold four items each; labels show the item ranges of the neighbouring pages
    final void update() {
        // Page 0 has no previous page, so the left label is blanked and resource id 0 clears the
        // arrow image.
        if (this.page == 0) {
            this.leftLabel.setText("");
            this.leftArrow.setImageResource(0);
        } else {
            // Example: on page 2 the left label reads "4 - 7".
            this.leftLabel.setText(new StringBuilder().append((this.page - 1) * 4).append(" - ").append(((this.page - 1) * 4) + 3).toString());
            this.leftArrow.setImageResource(R.drawable.module_control_icon_arrow_left);
        }
        if (this.page + 1 == this.fragment.pages.size()) {
            this.rightLabel.setText("");
            this.rightArrow.setImageResource(0);
        } else {
            this.rightArrow.setImageResource(R.drawable.module_control_icon_arrow_right);
            int from = (this.page + 1) * 4;
            // The upper bound is capped at the last item index. Page 1 with 10 items gives from 8
            // and to min(11, 9) = 9, so the label reads "8 - 9".
            int to = Math.min(((this.page + 1) * 4) + 3, GroupModuleControlFragment.itemModels.size() - 1);
            // With no items, to is -1, so the right side is blanked.
            if (to < 0) {
                this.rightLabel.setText("");
                this.rightArrow.setImageResource(0);
            } else if (from == to) {
                this.rightLabel.setText(Integer.toString(from));
            } else {
                this.rightLabel.setText(new StringBuilder().append(from).append(" - ").append(to).toString());
            }
        }
        // The fragment binds the page only after both labels are set.
        GroupModuleControlFragment.callBindPage(this.fragment, this.page);
    }
}
