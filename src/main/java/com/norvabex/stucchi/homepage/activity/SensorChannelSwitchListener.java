/*
 * Handles the enable switch of one channel group, acting only when the third argument is true. It
 * stores the new state on the group, reads both lamp masks from the activity, sets or clears one
 * bit per channel and writes the masks out as eight bytes.
 */
package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.customswitch.CheckedChangeListener;
import com.norvabex.stucchi.customswitch.CustomSwitch;

/**
 * Switch for one channel group. It updates the low and high channel masks and writes them into
 * settingsValues[8..15].
 */
class SensorChannelSwitchListener implements CheckedChangeListener {
  private final SensorSettingsItem channel;
  final SensorSettingsActivity     activity;

  SensorChannelSwitchListener(SensorSettingsActivity sensorsettingsactivity, SensorSettingsItem sensorchannelstate) {
    super();
    activity = sensorsettingsactivity;
    channel = sensorchannelstate;
  }

  @Override
  public void onCheckedChanged(CustomSwitch customswitch, boolean flag, boolean flag1) {
    if (flag1) {
      channel.setEnabled(flag);
      long l = activity.readLampMaskHigh();
      long l1 = activity.readLampMaskLow();
      if (flag) {
        for (byte byte0 = 0; byte0 < channel.getChannels().size(); byte0++) {
          // The shift is done in int, which uses only the low 5 bits of the distance, so channel
          // 33 sets bit 1 of the high mask and channel 5 sets bit 5 of the low mask.
          long l3 = 1 << ((Integer) channel.getChannels().get(byte0)).intValue();
          if (((Integer) channel.getChannels().get(byte0)).intValue() > 31) {
            l |= l3;
          } else {
            l1 |= l3;
          }
        }

      } else {
        for (byte byte1 = 0; byte1 < channel.getChannels().size(); byte1++) {
          long l2 = 1 << ((Integer) channel.getChannels().get(byte1)).intValue();
          if (((Integer) channel.getChannels().get(byte1)).intValue() > 31) {
            l &= ~l2;
          } else {
            l1 &= ~l2;
          }
        }

      }
      // Each mask goes out low byte first: a low mask of 0x0102 gives index 8 the value 2 and
      // index 9 the value 1.
      activity.settingsValues[8] = (int) (l1 & 255L);
      activity.settingsValues[9] = (int) (255L & l1 >> 8);
      activity.settingsValues[10] = (int) (255L & l1 >> 16);
      activity.settingsValues[11] = (int) (255L & l1 >> 24);
      activity.settingsValues[12] = (int) (255L & l);
      activity.settingsValues[13] = (int) (255L & l >> 8);
      activity.settingsValues[14] = (int) (255L & l >> 16);
      activity.settingsValues[15] = (int) (255L & l >> 24);
    }
  }

}
