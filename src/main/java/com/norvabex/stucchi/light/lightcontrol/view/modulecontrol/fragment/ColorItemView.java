/*
 * Wraps one colour-item view group so its icon, label and border can switch between selected and
 * unselected looks. The group must have a RelativeLayout as child 0, holding an ImageView as its
 * own child 0, and a TextView as child 1. Any other layout fails the casts in the constructor.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;

public class ColorItemView {
	
	private ViewGroup container;
	private RelativeLayout background;
	private ImageView icon;
	private TextView label;
	private int normalIconRes;
	private int selectedIconRes;
	private boolean selected;
	
	/**
	 * Both icon resources are 0 here, so setSelected leaves the icon without an image until
	 * copyStateFrom supplies real ones.
	 */
	public ColorItemView(ViewGroup item) {
		
		this(item, 0, 0);
		
	}
	
	public ColorItemView(ViewGroup item, int normalIconRes, int selectedIconRes) {
		
		container = item;
		background = (RelativeLayout) item.getChildAt(0);
		icon = (ImageView) background.getChildAt(0);
		label = (TextView) item.getChildAt(1);
		this.normalIconRes = normalIconRes;
		this.selectedIconRes = selectedIconRes;
		
	}
	
	public ViewGroup getContainer() {
		
		return container;
		
	}
	
	/**
	 * Takes the source's icon resources and label text, then always shows this item as selected,
	 * whatever the source's state.
	 */
	public void copyStateFrom(ColorItemView source) {
		
		normalIconRes = source.normalIconRes;
		selectedIconRes = source.selectedIconRes;
		
		label.setText(source.getLabel().getText());
		
		setSelected(true);
		
	}
	
	/**
	 * Passing 0 to setBackgroundResource removes the background, so an unhighlighted item shows no
	 * border.
	 */
	public void setHighlighted(boolean highlighted) {
		
		if (highlighted) {
			
			background.setBackgroundResource(R.drawable.background_transparent_border_white);
			
		} else {
			
			background.setBackgroundResource(0);
			
		}
		
	}
	
	public ImageView getIcon() {
		
		return icon;
		
	}
	
	public void setSelected(boolean selected) {
		
		this.selected = selected;
		
		if (selected) {
			
			icon.setImageResource(selectedIconRes);
			label.setTextColor(Color.WHITE);
			
		} else {
			
			icon.setImageResource(normalIconRes);
			label.setTextColor(Color.GRAY);
			
		}
		
	}
	
	public TextView getLabel() {
		
		return label;
		
	}
	
	public boolean isSelected() {
		
		return selected;
		
	}

}
