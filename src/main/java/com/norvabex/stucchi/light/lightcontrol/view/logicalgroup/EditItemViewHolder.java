/*
 * Caches the title, lamp icon container and switch of one edit-list row, so recycled views skip
 * repeated lookups.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.view.ViewGroup;
import android.widget.TextView;

import com.norvabex.stucchi.customswitch.CustomSwitch;

class EditItemViewHolder {
    TextView titleView;
    ViewGroup lampView;
    CustomSwitch switchView;
}
