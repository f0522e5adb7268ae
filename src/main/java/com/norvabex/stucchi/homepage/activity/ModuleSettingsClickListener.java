/*
 * Click handler that dims the settings button, opens ModuleSettingsActivity with the module MAC,
 * index, board type and firmware version, and schedules ModuleSettingsResetTask to restore the
 * button five seconds later.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.norvabex.stucchi.moduleSettings.ModuleSettingsActivity;

class ModuleSettingsClickListener implements View.OnClickListener {
    final ModuleControlActivity activity;

    ModuleSettingsClickListener(final ModuleControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.settingsButton.setAlpha(0.2F);
        final Intent intent = new Intent(activity, ModuleSettingsActivity.class);
        intent.putExtra("ModuleMacAddress", ModuleControlActivity.moduleMacAddress);
        intent.putExtra("moduleIndex", activity.moduleIndex);
        intent.putExtra("TypeBoard", activity.typeBoard);
        intent.putExtra("fwVersion", activity.firmwareVersion);
        // The Handler below binds to the looper of the thread handling the click, so the alpha
        // reset runs on that same thread.
        activity.startActivity(intent);
        (new Handler()).postDelayed(new ModuleSettingsResetTask(this), 5000L);
    }
}
