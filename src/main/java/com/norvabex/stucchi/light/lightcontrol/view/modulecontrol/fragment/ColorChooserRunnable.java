/*
 * Runnable that only forwards to the chooser activity's sendColorCommand, so that call can be
 * posted or scheduled as a task.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

class ColorChooserRunnable implements Runnable {
    final ColorChooserActivity activity;

    ColorChooserRunnable(ColorChooserActivity colorChooserActivity) {
        this.activity = colorChooserActivity;
    }

    @Override
    public void run() {
        this.activity.sendColorCommand();
    }
}
