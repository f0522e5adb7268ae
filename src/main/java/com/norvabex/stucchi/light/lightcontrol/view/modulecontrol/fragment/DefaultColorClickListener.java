/*
 * Click handler that selects preset 7 in the chooser. This is the same index the long-press
 * listeners send as presetIndex when a slot's icon is not an asset path.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.view.View;

class DefaultColorClickListener implements View.OnClickListener {
    final ColorChooserActivity activity;

    DefaultColorClickListener(ColorChooserActivity colorChooserActivity) {
        this.activity = colorChooserActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.imageIndex = 7;
        this.activity.selectPreset(7);
    }
}
