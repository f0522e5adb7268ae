/*
 * Keeps the current page of the single-module light list and draws the bottom bar that moves
 * between pages of four lights. bindViews finds the bar's views, styles them and attaches the
 * previous and next listeners. Those listeners change the page and call refresh, which sets the
 * side labels and then asks the fragment to show that page. bindViews has to run before refresh,
 * because the constructor leaves every view field null.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.homepage.activity.HomePageActivity;

class SingleModulePageNavigator {
	
	final SingleModuleControlFragment fragment;
	private TextView textLeft;
	private ImageView iconLeft;
	private TextView textRight;
	private ImageView iconRight;
	private View buttonLeft;
	private View buttonRight;
	/**
	 * Zero-based page index, changed by the previous and next listeners; fragment.itemRows.size()
	 * gives the page count.
	 */
	int page;
	
	public SingleModulePageNavigator(SingleModuleControlFragment fragment, View parent) {
		
		this.fragment = fragment;
		page = 0;
		
	}
	
	final void refresh() {
		
		if (page == 0) {
			
			textLeft.setText("");
			iconLeft.setImageResource(0);
			
		} else {
			
			// The left label names the previous page's lights, four per page, so on page 2 it
			// reads 4 - 7.
			int pageStart = ((page - 1) * 4);
			int pageEnd = ((page - 1) * 4) + 3;
			
			textLeft.setText("" + pageStart + " - " + pageEnd);
			iconLeft.setImageResource(R.drawable.module_control_icon_arrow_left);
			
		}
		
		if ((page + 1) == fragment.itemRows.size()) {
			
			textRight.setText("");
			iconRight.setImageResource(0);
			
		} else {
			
			iconRight.setImageResource(R.drawable.module_control_icon_arrow_right);
			
			// The right label names the next page, cut off at the last light. On page 0 with six
			// lights it reads 4 - 5, and with five lights just 4. With no lights pageEnd is -1 and
			// that side is cleared.
			int pageStart =  ((page + 1) * 4);
			int pageEnd = Math.min(((page + 1) * 4) + 3, SingleModuleControlFragment.lightItems.size() - 1);
			
			if (pageEnd < 0) {
				
				textRight.setText("");
				iconRight.setImageResource(0);
				
			} else {
				
				if (pageStart == pageEnd) {
					
					textRight.setText("" + pageStart);
					
				} else {
					
					textRight.setText("" + pageStart + " - " + pageEnd);
					
				}
				
			}
				
		}
		
		
		fragment.showPage(page);
		
	}
	
	
	public void bindViews(View parent) {
		
		buttonLeft = parent.findViewById(R.id.light_control_fragment_single_module_control_layout_bottom_button_left);
		textLeft = (TextView) parent.findViewById(R.id.light_control_fragment_single_module_control_layout_bottom_text_view_left);
		iconLeft = (ImageView) parent.findViewById(R.id.light_control_fragment_single_module_control_layout_bottom_image_view_left);
		
		buttonRight = parent.findViewById(R.id.light_control_fragment_single_module_control_layout_bottom_button_right);
		iconRight = (ImageView) parent.findViewById(R.id.light_control_fragment_single_module_control_layout_bottom_image_view_right);
		textRight = (TextView) parent.findViewById(R.id.light_control_fragment_single_module_control_layout_bottom_text_view_right);
		
		textLeft.setTextColor(Color.WHITE);
		// 18 is divided by the LayoutUtils density scale, so the text size set here depends on the
		// screen density.
		textLeft.setTextSize(18/LayoutUtils.getDensityScale(HomePageActivity.appContext));
		
		textRight.setTextColor(Color.WHITE);
		textRight.setTextSize(18/LayoutUtils.getDensityScale(HomePageActivity.appContext));
		
		LayoutUtils.setImageResourceScaled(iconLeft, R.drawable.module_control_icon_arrow_left, 0.35, LayoutUtils.getDensityScale(fragment.getContext()), R.drawable.icon_launcher);
		LayoutUtils.setImageResourceScaled(iconRight, R.drawable.module_control_icon_arrow_right, 0.35, LayoutUtils.getDensityScale(fragment.getContext()), R.drawable.icon_launcher);
		
		buttonLeft.setOnClickListener(new SingleModulePrevClickListener(this));
		buttonRight.setOnClickListener(new SingleModuleNextClickListener(this));
		
	}

}
