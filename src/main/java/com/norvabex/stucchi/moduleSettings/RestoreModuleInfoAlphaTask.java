/*
 * Posted by OpenModuleInfoListener; three seconds after a tap it returns the module-information
 * item to full opacity.
 */
package com.norvabex.stucchi.moduleSettings;

class RestoreModuleInfoAlphaTask implements Runnable
{
    final OpenModuleInfoListener listener;

    RestoreModuleInfoAlphaTask(OpenModuleInfoListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        this.listener.activity.itemOneLayout.setAlpha(1.0F);
    }
}
