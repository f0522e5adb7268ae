/*
 * Starts the firmware-update flow: it sends a three-byte query to the module over the shared
 * bluetoothManager and schedules FirmwareUpdateCheckTask to read the answer one second later.
 */
package com.norvabex.stucchi.moduleSettings;

import android.os.Handler;
import android.view.View;

import com.norvabex.stucchi.homepage.activity.NetworkControlActivity;

class FirmwareUpdateClickListener implements View.OnClickListener
{
    final ModuleSettingsActivity activity;

    FirmwareUpdateClickListener(ModuleSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        byte[] commandData = new byte[3];
        commandData[0] = -17;
        commandData[1] = 2;
        commandData[2] = 0;
        // Clearing first keeps stale bytes out of the reply that the check task reads.
        NetworkControlActivity.bluetoothManager.clearReceivedData();
        NetworkControlActivity.bluetoothManager.writeBytesAsync(commandData, ModuleSettingsActivity.macAddress);
        new Handler().postDelayed(new FirmwareUpdateCheckTask(this), 1000L);
    }
}
