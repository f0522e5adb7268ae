/*
 * Cache of one network row's child views, stored as the row's tag by NetworkListAdapter so
 * recycled rows skip the lookups.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class NetworkListViewHolder
{

	ViewGroup content; 
	TextView title;
	ImageView checkedIcon;
	ImageView keyIcon;
	ImageView editIcon;
	ImageView deleteIcon;
	View line;
	
}
