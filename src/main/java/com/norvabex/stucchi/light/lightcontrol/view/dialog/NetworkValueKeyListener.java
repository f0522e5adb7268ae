/*
 * Returns true only for Enter key-down in the value field, consuming that event; every other key
 * event passes through to the field.
 */
package com.norvabex.stucchi.light.lightcontrol.view.dialog;

import android.view.KeyEvent;
import android.view.View;

class NetworkValueKeyListener implements View.OnKeyListener {

    private final NetworkParametersDialog dialog;

    NetworkValueKeyListener(NetworkParametersDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER;
    }
}
