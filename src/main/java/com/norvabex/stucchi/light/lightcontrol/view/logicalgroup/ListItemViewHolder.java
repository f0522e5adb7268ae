/*
 * Caches the title and the delete and settings icons of one group-list row, stored in the row
 * view's tag.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.widget.ImageView;
import android.widget.TextView;

public class ListItemViewHolder {
    TextView titleView;
    ImageView deleteButton;
    ImageView settingsButton;

    protected ListItemViewHolder() {}
}
