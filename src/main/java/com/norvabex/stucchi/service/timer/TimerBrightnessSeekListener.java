/*
 * Handles one timer row's brightness slider. While the user drags, it sends a level to the module
 * and stores the progress as the timer's duration. On release, it also fills the activity's
 * dimming table for each of the timer's days. Both callbacks share activity.id so the day codes
 * are not resent each time, and a disabled timer has its duration forced to 0 and the list
 * refreshed instead.
 */
package com.norvabex.stucchi.service.timer;

import android.util.Log;
import android.widget.SeekBar;

import com.norvabex.stucchi.homepage.activity.ModuleControlActivityCtrl;

class TimerBrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SetTimerActivity activity;
    private final TimerItem timer;

    TimerBrightnessSeekListener(SetTimerActivity activity, TimerItem timer) {
        this.activity = activity;
        this.timer = timer;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (this.timer.isEnabled()) {
                timer.setDuration(seekBar.getProgress());
                try {
                    // Day codes are resent only when this timer differs from the last one sent.
                    // activity.id then remembers it, so further drags on the same row only call
                    // setMode.
                    if (activity.id != timer.getId()) {
                        SetTimerActivity.serviceClient.clearCodes();
                        for (byte i = 0; i < timer.getDays().size(); i++) {
                            int index = timer.getDays().get(i);
                            SetTimerActivity.serviceClient.addCode(index);
                        }
                        activity.id = timer.getId();
                    }

                    // The level is the progress times 2.5, truncated to int: progress 100 gives
                    // 250 and progress 3 gives 7.
                    SetTimerActivity.serviceClient.setMode((byte) 6, ModuleControlActivityCtrl.moduleMacAddress, (byte) 255, (int) (seekBar.getProgress() * 2.5), (int) (0), (int) (0), (int) (0), 0);
                } catch (Exception e) {
                    Log.e("TimerBrightnessSeek", "Failed to set timer brightness targets", e);
                }
            } else {
                timer.setDuration(0);
                activity.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @SuppressWarnings("unused")
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.timer.isEnabled()) {
            try {
                for (byte i = 0; i < timer.getDays().size(); i++) {//Update timerItem
                    int index = timer.getDays().get(i);
                    // The dimming value is progress plus 150, or 0 at progress 0. Any result of
                    // 250 or more becomes 254, so progress 99 stores 249 but progress 100 stores
                    // 254.
                    int newDim = (seekBar.getProgress() > 0) ? (seekBar.getProgress() + 150) : 0;
                    if (newDim >= 250) newDim = 254;
                    activity.dimmingLampAddressValue[index] = newDim;
                }

                SetTimerActivity.serviceClient.setMode((byte) 6, ModuleControlActivityCtrl.moduleMacAddress, (byte) 255, (int) (seekBar.getProgress() * 2.5), (int) (0), (int) (0), (int) (0), 0);
            } catch (Exception e) {
            }
            // The duration is stored even if setMode threw, because the exception is swallowed
            // above.
            timer.setDuration(seekBar.getProgress());
        } else {
            timer.setDuration(0);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
