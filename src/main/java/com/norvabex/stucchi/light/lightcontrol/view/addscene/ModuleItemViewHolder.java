/*
 * Caches the views of one add-scene module row. ModulesAdapter fills them once when the row is
 * inflated and reads them back from the view tag when the row is reused.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.customswitch.CustomSwitch;

class ModuleItemViewHolder{
	ImageView icon;
	TextView label;
	ImageView singleIcon;
	ImageView groupIcon;
	ImageView broadcastIcon;
	SeekBar seekBar;
	CustomSwitch toggle;

	ModuleItemViewHolder() {
	}
}
