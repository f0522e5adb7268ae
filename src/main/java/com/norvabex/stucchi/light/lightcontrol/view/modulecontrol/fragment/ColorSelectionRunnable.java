/*
 * Reads the chooser view's selected x and y and formats both through the activity. It then hands
 * the two strings to a CoordinatesTextRunnable posted to the UI thread, which shows them and
 * stores the coordinates in the color model.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

class ColorSelectionRunnable implements Runnable {
    final ColorChooserActivity activity;

    ColorSelectionRunnable(ColorChooserActivity colorChooserActivity) {
        this.activity = colorChooserActivity;
    }

    @Override
    public void run() {
        String formatValue = this.activity.formatValue(this.activity.chooserView.getSelectedX());
        String formatValue2 = this.activity.formatValue(this.activity.chooserView.getSelectedY());
        this.activity.runOnUiThread(new CoordinatesTextRunnable(this, formatValue, formatValue2));
    }
}
