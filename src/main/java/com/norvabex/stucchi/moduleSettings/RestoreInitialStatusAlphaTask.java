/*
 * Posted by InitialStatusClickListener; three seconds after a tap it sets the initial-status item
 * back to full opacity.
 */
package com.norvabex.stucchi.moduleSettings;

class RestoreInitialStatusAlphaTask implements Runnable
{
    final InitialStatusClickListener listener;

    RestoreInitialStatusAlphaTask(InitialStatusClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        this.listener.activity.itemThreeLayout.setAlpha(1.0F);
    }
}
