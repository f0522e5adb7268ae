/*
 * Runs one second after FirmwareUpdateClickListener sends its query, and turns the module's reply
 * in the shared bluetoothManager buffer into a firmware version number. Versions from 30.1 to 30.9
 * open BootLoaderDirectActivity. Anything else, including a short or non-matching reply, first
 * sends a three-byte command to the module and then opens BootLoaderActivity. Both paths dim the
 * update item and post a task that restores it after three seconds.
 */
package com.norvabex.stucchi.moduleSettings;

import android.content.Intent;
import android.os.Handler;

import com.norvabex.stucchi.homepage.activity.BootLoaderActivity;
import com.norvabex.stucchi.homepage.activity.BootLoaderDirectActivity;
import com.norvabex.stucchi.homepage.activity.NetworkControlActivity;

import java.util.ArrayList;
import java.util.List;

class FirmwareUpdateCheckTask implements Runnable
{
    final FirmwareUpdateClickListener listener;

    FirmwareUpdateCheckTask(FirmwareUpdateClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        double fwVersion = 0.0D;
        // With fewer than 6 bytes the version stays 0.0, which falls outside the direct range.
        if (NetworkControlActivity.bluetoothManager.getReceivedLength() >= 6)
        {
            List<Byte> fwData = new ArrayList<>();
            NetworkControlActivity.bluetoothManager.copyReceivedData(fwData);
            // Reply holds an ASCII version "3x.y" starting at index 2
            if (fwData.get(2) == 51 && fwData.get(4) == 46)
            {
                // Worked example: bytes '3','0','.','5' (51, 48, 46, 53) give 10*3+0 = 30, plus
                // 5/10, so 30.5, which takes the direct path.
                fwVersion = 10 * (fwData.get(2) - 48) + (fwData.get(3) - 48);
                fwVersion += (fwData.get(5) - 48.0D) / 10.0D;
            } else
            {
                // A reply that doesn't match the pattern gets a fixed version outside 30.1 to
                // 30.9, so it goes to the non-direct path.
                fwVersion = 20.200000762939453D;
            }
        }
        // The buffer is cleared on both outcomes, so the next query starts from an empty reply.
        NetworkControlActivity.bluetoothManager.clearReceivedData();
        if (fwVersion >= 30.1D && fwVersion <= 30.9D)
        {
            Intent intent = new Intent(this.listener.activity, BootLoaderDirectActivity.class);
            intent.putExtra("moduleMac", ModuleSettingsActivity.macAddress);
            intent.putExtra("networkName", this.listener.activity.networkName);
            this.listener.activity.startActivity(intent);
            this.listener.activity.itemTwoLayout.setAlpha(0.3F);
            new Handler().postDelayed(new RestoreDirectUpdateAlphaTask(this), 3000L);
        } else
        {
            byte[] bootCommand = new byte[3];
            bootCommand[0] = -15;
            bootCommand[1] = 11;
            bootCommand[2] = 0;
            NetworkControlActivity.bluetoothManager.writeBytesAsync(bootCommand, ModuleSettingsActivity.macAddress);
            Intent intent = new Intent(this.listener.activity, BootLoaderActivity.class);
            intent.putExtra("moduleMac", ModuleSettingsActivity.macAddress);
            // Only this path sends automaticStart, always false; the direct path passes just the
            // MAC and network name.
            intent.putExtra("automaticStart", false);
            intent.putExtra("networkName", this.listener.activity.networkName);
            this.listener.activity.startActivity(intent);
            this.listener.activity.itemTwoLayout.setAlpha(0.3F);
            new Handler().postDelayed(new RestoreUpdateAlphaTask(this), 3000L);
        }
    }
}
