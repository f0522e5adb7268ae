/*
 * Opens SensorSettingsActivity for the current module, passing only its MAC under the key
 * NetWorkMac. It then dims the sensor item until RestoreSensorAlphaTask restores it three seconds
 * later.
 */
package com.norvabex.stucchi.moduleSettings;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.norvabex.stucchi.homepage.activity.SensorSettingsActivity;

class SensorSettingsClickListener implements View.OnClickListener
{
    final ModuleSettingsActivity activity;

    SensorSettingsClickListener(ModuleSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(this.activity, SensorSettingsActivity.class);
        intent.putExtra("NetWorkMac", ModuleSettingsActivity.macAddress);
        // Can run only for the two sensor board codes, since ModuleSettingsActivity hides item
        // four otherwise.
        this.activity.startActivity(intent);
        this.activity.itemFourLayout.setAlpha(0.3F);
        new Handler().postDelayed(new RestoreSensorAlphaTask(this), 3000L);
    }
}
