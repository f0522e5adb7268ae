/*
 * Posted by FirmwareUpdateCheckTask on the non-direct path; after three seconds it returns the
 * update item to full opacity.
 */
package com.norvabex.stucchi.moduleSettings;

class RestoreUpdateAlphaTask implements Runnable
{
    final FirmwareUpdateCheckTask task;

    RestoreUpdateAlphaTask(FirmwareUpdateCheckTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        this.task.listener.activity.itemTwoLayout.setAlpha(1.0F);
    }
}
