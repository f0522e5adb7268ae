/*
 * Drives one channel group's dimming slider. User moves send mode 6 to the network with the
 * progress scaled by 2.5, and release also copies the raw progress into lampBrightness for each
 * channel of the group. A disabled group snaps its slider back to 0 and sends nothing. The drag
 * start resets lastSelection, which makes the first move reload the service's code list with this
 * group's channels.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Iterator;

class SensorChannelSeekBarListener implements SeekBar.OnSeekBarChangeListener {
  private final SensorSettingsItem channel;
  final SensorSettingsActivity     activity;

  SensorChannelSeekBarListener(SensorSettingsActivity sensorsettingsactivity, SensorSettingsItem sensorchannelstate) {
    super();
    activity = sensorsettingsactivity;
    channel = sensorchannelstate;
  }

  @Override
  public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
    // Programmatic changes, including the setProgress(0) below, arrive with this flag false and
    // are ignored, so the reset does not recurse.
    if (flag) {
      if (channel.isEnabled()) {
        try {
          // The controller's code list is rebuilt only when a different group is touched or a new
          // drag starts; moves within one drag reuse it.
          if (activity.lastSelection != channel.getIndex()) {
            SensorSettingsActivity.service.clearCodes();
            activity.lastSelection = channel.getIndex();
            for (byte byte0 = 0; byte0 < channel.getChannels().size(); byte0++) {
              int k = ((Integer) channel.getChannels().get(byte0)).intValue();
              SensorSettingsActivity.service.addCode(k);
            }

          }
          // Example: progress 40 sends 100.
          SensorSettingsActivity.service.setMode((byte) 6,
                                                           activity.networkMac,
                                                           (byte) -1,
                                                           (int) (seekbar.getProgress() * 2.5D),
                                                           0,
                                                           0,
                                                           0,
                                                           0);
        } catch (Exception exception) {
          // A failed send is dropped and the value and label below are still updated.
          ;
        }
      } else {
        seekbar.setProgress(0);
        i = 0;
      }
      // The percent label is the parent's child at index 2, so the row layout must keep a TextView
      // there.
      channel.setValue(i);
      ((TextView) ((ViewGroup) seekbar.getParent()).getChildAt(2)).setText((new StringBuilder(String.valueOf(channel.getValue()))).append("%").toString());
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekbar) {
    activity.lastSelection = -1;
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekbar) {
    boolean flag = channel.isEnabled();
    try {
      if (flag) {
        Integer integer;
        // On release each channel in the group stores the raw, unscaled progress, so channel
        // numbers must be valid lampBrightness indexes.
        for (Iterator iterator = channel.getChannels().iterator(); iterator.hasNext(); activity.lampBrightness[integer.intValue()] = seekbar.getProgress()) {
          integer = (Integer) iterator.next();
        }

        SensorSettingsActivity.service.setMode((byte) 6,
                                                         activity.networkMac,
                                                         (byte) -1,
                                                         (int) (seekbar.getProgress() * 2.5D),
                                                         0,
                                                         0,
                                                         0,
                                                         0);
        return;
      }
    } catch (Exception exception) {
      ;
    }
  }

}
