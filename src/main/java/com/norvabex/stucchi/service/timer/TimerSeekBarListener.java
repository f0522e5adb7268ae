/*
 * Drives the broadcast brightness slider, which applies one level to all timers at once. Dragging
 * sends the level to activity.macHex live. Releasing sends it again, copies the progress into
 * every ListItems duration, fills the dimming table for each timer's days and refreshes the list.
 * With the broadcast switch off, the activity's broadcast seek bar is reset to 0 instead.
 */
package com.norvabex.stucchi.service.timer;

import android.util.Log;
import android.widget.SeekBar;
import android.widget.Toast;

class TimerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SetTimerActivity activity;

    TimerSeekBarListener(SetTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (activity.switchActivityTimerBroadcast.isChecked()) {
                try {
                    // Failures while dragging are swallowed; the release handler sends the same
                    // level and reports its errors.
                    SetTimerActivity.serviceClient.setMode((byte) 1, activity.macHex, (byte) 65, (int) (seekBar.getProgress() * 2.5), (int) (0), (int) (0), (int) (0), 0);
                } catch (Exception e) {
                }
            } else {
                activity.SeekBarBroadcastSeekLight.setProgress(0);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @SuppressWarnings("unused")
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.switchActivityTimerBroadcast.isChecked()) {
            try {
                SetTimerActivity.serviceClient.setMode((byte) 1, activity.macHex, (byte) 65, (int) (seekBar.getProgress() * 2.5), (int) (0), (int) (0), (int) (0), 0);
                // setMode runs first, so if it throws, none of the durations or dimming values
                // below change. Dimming uses the same formula as the per-timer slider: progress
                // 120 gives 270, capped to 254, and progress 50 gives 200.
                for (byte i = 0; i < activity.ListItems.size(); i++) {//Update timerItem
                    activity.ListItems.get(i).setDuration(seekBar.getProgress());
                    for (byte j = 0; j < activity.ListItems.get(i).getDays().size(); j++) {
                        int index = activity.ListItems.get(i).getDays().get(j);
                        int newDim = (seekBar.getProgress() > 0) ? (seekBar.getProgress() + 150) : 0;
                        if (newDim >= 250) newDim = 254;
                        activity.dimmingLampAddressValue[index] = newDim;
                    }
                }
                activity.adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.e("TimerSeekBarListener", "Failed to apply broadcast light level", e);
                Toast.makeText(activity, "Could not apply light level", Toast.LENGTH_SHORT).show();
            }
        } else activity.SeekBarBroadcastSeekLight.setProgress(0);
    }
}
