/*
 * Caches the icon and label views of one module row so recycled rows skip the view lookups.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.widget.ImageView;
import android.widget.TextView;

class ModuleViewHolder {
    ImageView icon;
    TextView label;
}
