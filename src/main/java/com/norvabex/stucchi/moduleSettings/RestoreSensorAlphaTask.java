/*
 * Posted by SensorSettingsClickListener; three seconds after a tap it sets the sensor-settings
 * item back to full opacity.
 */
package com.norvabex.stucchi.moduleSettings;

class RestoreSensorAlphaTask implements Runnable
{
    final SensorSettingsClickListener listener;

    RestoreSensorAlphaTask(SensorSettingsClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        this.listener.activity.itemFourLayout.setAlpha(1.0F);
    }
}
