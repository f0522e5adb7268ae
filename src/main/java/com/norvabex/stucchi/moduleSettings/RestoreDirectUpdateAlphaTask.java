/*
 * Posted by FirmwareUpdateCheckTask on the direct-bootloader path; after three seconds it returns
 * the update item to full opacity.
 */
package com.norvabex.stucchi.moduleSettings;

class RestoreDirectUpdateAlphaTask implements Runnable
{
    final FirmwareUpdateCheckTask task;

    RestoreDirectUpdateAlphaTask(FirmwareUpdateCheckTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        this.task.listener.activity.itemTwoLayout.setAlpha(1.0F);
    }
}
