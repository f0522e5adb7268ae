/*
 * Caches the five child views of one inflated module control row, so ModuleControlItemAdapter can
 * rebind a recycled row without finding them again.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

class ModuleControlViewHolder {
    TextView nameView;
    SeekBar seekBar;
    TextView valueView;
    ImageView arrowView;
    View rowView;

    final ModuleControlItemAdapter adapter;

    ModuleControlViewHolder(ModuleControlItemAdapter adapter) {
        this.adapter = adapter;
    }
}
