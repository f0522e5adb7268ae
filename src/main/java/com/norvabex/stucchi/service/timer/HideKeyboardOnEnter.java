/*
 * Key listener for the timer name field: on an Enter key-down it hides the soft keyboard and
 * consumes the event; any other key or action is passed on.
 */
package com.norvabex.stucchi.service.timer;

import android.view.KeyEvent;
import android.view.View;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;

class HideKeyboardOnEnter implements View.OnKeyListener {

    final SetTimerActivity activity;

    HideKeyboardOnEnter(SetTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != 0 || keyCode != 66) {
            return false;
        }
        LayoutUtils.hideKeyboard(this.activity);
        return true;
    }
}
