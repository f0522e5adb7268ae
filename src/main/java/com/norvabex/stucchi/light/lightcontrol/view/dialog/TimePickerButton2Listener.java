/*
 * A click on button 2 runs button2Action if set, then always dismisses the time picker dialog.
 */
package com.norvabex.stucchi.light.lightcontrol.view.dialog;

import android.view.View;

class TimePickerButton2Listener implements View.OnClickListener {

    private final TimePickerDialog dialog;

    TimePickerButton2Listener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.button2Action != null) {
            dialog.button2Action.run();
        }
        dialog.dismiss();
    }
}
