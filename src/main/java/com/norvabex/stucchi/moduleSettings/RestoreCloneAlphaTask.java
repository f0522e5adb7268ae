/*
 * Posted by CloneNetworkClickListener; three seconds after a tap it sets the clone item back to
 * full opacity.
 */
package com.norvabex.stucchi.moduleSettings;

class RestoreCloneAlphaTask implements Runnable
{
    final CloneNetworkClickListener listener;

    RestoreCloneAlphaTask(CloneNetworkClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        this.listener.activity.itemFiveLayout.setAlpha(1.0F);
    }
}
