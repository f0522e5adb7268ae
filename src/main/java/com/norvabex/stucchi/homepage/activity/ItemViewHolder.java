/*
 * Caches the five child views of one list row so LogicalGroupAdapter can rebind a recycled row
 * without looking the children up again.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

class ItemViewHolder {
    final LogicalGroupAdapter adapter;
    TextView percentText;
    SeekBar seekBar;
    TextView title;
    ImageView arrowIcon;
    View container;

    ItemViewHolder(LogicalGroupAdapter adapter) {
        this.adapter = adapter;
    }
}
