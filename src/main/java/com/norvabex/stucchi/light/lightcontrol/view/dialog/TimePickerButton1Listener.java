/*
 * A click on button 1 runs button1Action if set, then always dismisses the time picker dialog.
 */
package com.norvabex.stucchi.light.lightcontrol.view.dialog;

import android.view.View;

class TimePickerButton1Listener implements View.OnClickListener {

    private final TimePickerDialog dialog;

    TimePickerButton1Listener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.button1Action != null) {
            dialog.button1Action.run();
        }
        dialog.dismiss();
    }
}
