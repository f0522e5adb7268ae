/*
 * Draws the range labels and arrows for the previous and next pages under a logical group page,
 * and moves between pages. bindViews looks up the footer views and wires the two buttons to
 * PreviousPageListener and NextPageListener. It must run before update, because update writes to
 * those views. The listeners change the page within bounds and call update, which also reloads the
 * fragment's preset icons for the new page.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.homepage.activity.HomePageActivity;

class LogicalGroupPageNavigator {

    private View leftButton;
    private TextView leftText;
    private ImageView leftArrow;
    private View rightButton;
    private ImageView rightArrow;
    final LogicalGroupModuleControlFragment fragment;
    private TextView rightText;
    /**
     * Current page, starting at 0; both page listeners read and change it.
     */
    public int page;
    
    public LogicalGroupPageNavigator(final LogicalGroupModuleControlFragment fragment, final View view) {
        this.fragment = fragment;
        this.page = 0;
    }
    
    final void update() {
        // The left label shows four numbers for the previous page: on page 2, n is 4 and the text
        // reads 4 - 7. Page 0 has no previous page, so the label and arrow are cleared.
        if (this.page == 0) {
            this.leftText.setText("");
            this.leftArrow.setImageResource(0);
        }
        else {
            final int n = (this.page - 1) * 4;
            this.leftText.setText(new StringBuilder().append(n).append(" - ").append(n + 3).toString());
            this.leftArrow.setImageResource(R.drawable.module_control_icon_arrow_left);
        }
        // The right label starts at the first index of the next page and is capped at the index of
        // the last group. With 6 groups on page 0 it reads 4 - 5. With 5 groups the cap equals the
        // start, so it reads just 4. With no groups the cap is -1, and the label and arrow are
        // cleared.
        if (this.page + 1 == this.fragment.groupPages.size()) {
            this.rightText.setText("");
            this.rightArrow.setImageResource(0);
        }
        else {
            this.rightArrow.setImageResource(R.drawable.module_control_icon_arrow_right);
            final int n2 = (this.page + 1) * 4;
            final int min = Math.min(n2 + 3, LogicalGroupModuleControlFragment.logicalGroups.size() - 1);
            if (min < 0) {
                this.rightText.setText("");
                this.rightArrow.setImageResource(0);
            }
            else if (n2 == min) {
                this.rightText.setText(Integer.toString(n2));
            }
            else {
                this.rightText.setText(new StringBuilder().append(n2).append(" - ").append(min).toString());
            }
        }
        LogicalGroupModuleControlFragment.loadPresetIcons(this.fragment, this.page);
    }
    
    public void bindViews(final View view) {
        this.leftButton = view.findViewById(R.id.light_control_fragment_single_module_control_layout_bottom_button_left);
        this.leftText = (TextView)view.findViewById(R.id.light_control_fragment_single_module_control_layout_bottom_text_view_left);
        this.leftArrow = (ImageView)view.findViewById(R.id.light_control_fragment_single_module_control_layout_bottom_image_view_left);
        this.rightButton = view.findViewById(R.id.light_control_fragment_single_module_control_layout_bottom_button_right);
        this.rightArrow = (ImageView)view.findViewById(R.id.light_control_fragment_single_module_control_layout_bottom_image_view_right);
        this.rightText = (TextView)view.findViewById(R.id.light_control_fragment_single_module_control_layout_bottom_text_view_right);
        this.leftText.setTextColor(-1);
        // A text size of 18 is divided by the density scale.
        this.leftText.setTextSize(18.0f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        this.rightText.setTextColor(-1);
        this.rightText.setTextSize(18.0f / LayoutUtils.getDensityScale(HomePageActivity.appContext));
        LayoutUtils.setImageResourceScaled(this.leftArrow, R.drawable.module_control_icon_arrow_left, 0.35, LayoutUtils.getDensityScale(this.fragment.getActivity()), R.drawable.icon_launcher);
        LayoutUtils.setImageResourceScaled(this.rightArrow, R.drawable.module_control_icon_arrow_right, 0.35, LayoutUtils.getDensityScale(this.fragment.getActivity()), R.drawable.icon_launcher);
        this.leftButton.setOnClickListener(new PreviousPageListener(this));
        this.rightButton.setOnClickListener(new NextPageListener(this));
    }
}
