/*
 * Save action for the time picker: copies the picked hour and minute into SetTimerActivity, where
 * the close action later returns them.
 */
package com.norvabex.stucchi.service.timer;

import com.norvabex.stucchi.light.lightcontrol.view.dialog.TimePickerDialog;

class TimePickerApplyTask implements Runnable {

    final TimeFieldClickListener listener;
    private final TimePickerDialog dialog;

    TimePickerApplyTask(TimeFieldClickListener timeFieldClickListener, TimePickerDialog timePickerDialog) {
        this.listener = timeFieldClickListener;
        this.dialog = timePickerDialog;
    }

    @Override
    public void run() {
        this.listener.activity.hour = this.dialog.getTimePicker().getCurrentHour().intValue();
        this.listener.activity.minute = this.dialog.getTimePicker().getCurrentMinute().intValue();
        // Uses the same %02d:%02d format as initTimeField, so 7 and 5 show as 07:05.
        this.listener.activity.tvtimer.setText(String.format("%02d:%02d", Integer.valueOf(this.listener.activity.hour), Integer.valueOf(this.listener.activity.minute)));
    }
}
