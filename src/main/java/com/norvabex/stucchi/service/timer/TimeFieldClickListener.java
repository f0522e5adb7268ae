/*
 * Opens a TimePickerDialog when the time label is tapped. Its title and button texts come from
 * string resources, and the picker is preset to the activity's current hour and minute. Its save
 * button runs TimePickerApplyTask, which writes the picked time back.
 */
package com.norvabex.stucchi.service.timer;

import android.view.View;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.light.lightcontrol.view.dialog.TimePickerDialog;

class TimeFieldClickListener implements View.OnClickListener {

    final SetTimerActivity activity;

    TimeFieldClickListener(SetTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TimePickerDialog workspaceDialog = new TimePickerDialog(this.activity);
        workspaceDialog.show();
        workspaceDialog.setTitleText(this.activity.getString(R.string.light_control_activity_select_timer_dialog_title));
        workspaceDialog.setButton1Text(this.activity.getString(R.string.light_control_activity_select_timer_dialog_close));
        workspaceDialog.setButton2Text(this.activity.getString(R.string.light_control_activity_select_timer_dialog_save));
        // Preset from the activity's fields, so the picker opens on the time shown in tvtimer.
        workspaceDialog.getTimePicker().setCurrentMinute(Integer.valueOf(this.activity.minute));
        workspaceDialog.getTimePicker().setCurrentHour(Integer.valueOf(this.activity.hour));
        workspaceDialog.setButton2Action(new TimePickerApplyTask(this, workspaceDialog));
    }
}
