/*
 * Returns true only for Enter key-down, which marks that event as handled so the field never
 * processes it; every other key event passes through.
 */
package com.norvabex.stucchi.light.lightcontrol.view.dialog;

import android.view.KeyEvent;
import android.view.View;

class EditValueKeyListener implements View.OnKeyListener {

    private final EditDialog dialog;

    EditValueKeyListener(EditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER;
    }
}
