/*
 * Rebuilds the light service's code list from the chooser's static colorValues, then refreshes the
 * color preview.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

class ColorListRefreshRunnable implements Runnable {
    final ColorChooserActivity activity;

    ColorListRefreshRunnable(ColorChooserActivity colorChooserActivity) {
        this.activity = colorChooserActivity;
    }

    @Override
    public void run() {
        this.activity.lightService.clearCodes();
        for (byte i = (byte) 0; i < ColorChooserActivity.colorValues.size(); i = (byte) (i + 1)) {
            // Each entry is turned into text and parsed back, so it must print as plain integer
            // digits (5 gives "5", then 5), or Integer.valueOf throws NumberFormatException.
            this.activity.lightService.addCode(Integer.valueOf(new StringBuilder().append(ColorChooserActivity.colorValues.get(i)).toString()).intValue());
        }
        this.activity.updateColorPreview();
    }
}
