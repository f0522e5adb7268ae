/*
 * Adapter that shows one ImageView per entry of IconIds.mainIcons, reusing recycled views where it
 * can. Positions are the only identity it offers, since getItem returns null and every id is 0.
 */
package com.prisara.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prisara.icons.IconIds;

class ImageAdapter extends BaseAdapter {
	final ComposerActivity activity;
	private Context context;

	public ImageAdapter(ComposerActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return IconIds.mainIcons.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// New views get an 85 by 85 pixel size and 8 px padding; a recycled view keeps those
		// settings and only has its image replaced.
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(85, 85));
			imageView.setPadding(8, 8, 8, 8);
		} else {
			imageView = (ImageView) convertView;
		}

		imageView.setImageResource(IconIds.mainIcons[position]);
		return imageView;
	}
}
