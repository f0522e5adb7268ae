/*
 * Click handler for one preset image in the color chooser. It finds that image's position in
 * presetViews, stores the position as imageIndex and selects that preset.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.view.View;
import android.widget.ImageView;

class ColorIndexClickListener implements View.OnClickListener {
    final ColorChooserActivity activity;
    private final ImageView indexView;

    ColorIndexClickListener(ColorChooserActivity colorChooserActivity, ImageView imageView) {
        this.activity = colorChooserActivity;
        this.indexView = imageView;
    }

    @Override
    public void onClick(View view) {
        // If the view is not in presetViews, indexOf yields -1, and that value is stored and
        // passed on to selectPreset.
        this.activity.imageIndex = this.activity.presetViews.indexOf(this.indexView);
        this.activity.selectPreset(this.activity.imageIndex);
    }
}
