/*
 * Caches the five child views of one module control row, so ModuleControlAdapter fills them
 * through fields instead of looking them up on each rebind.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

class ModuleControlViewHolder {
    TextView title;
    SeekBar seekBar;
    ImageView arrowIcon;
    View row;
    TextView percentText;

    final ModuleControlAdapter adapter;

    ModuleControlViewHolder(ModuleControlAdapter modulecontroladapter) {
        adapter = modulecontroladapter;
    }
}
