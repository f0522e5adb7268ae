/*
 * Caches the four views of one group row so that getView looks them up only once per inflated row.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class ItemViewHolder {
    TextView title;
    SeekBar seekBar;
    ImageView deleteButton;
    ImageView settingsButton;

    protected ItemViewHolder() {
    }
}
