/*
 * Restores the settings button to full opacity; ModuleSettingsClickListener posts it five seconds
 * after dimming the button to 0.2.
 */
package com.norvabex.stucchi.homepage.activity;

class ModuleSettingsResetTask implements Runnable {
    final ModuleSettingsClickListener listener;

    ModuleSettingsResetTask(final ModuleSettingsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.settingsButton.setAlpha(1.0F);
    }
}
