/*
 * On the Enter key's down event, hides the soft keyboard and consumes the event. Every other key,
 * and Enter's up event, returns false so the view handles it normally.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.view.KeyEvent;
import android.view.View;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;

class EnterKeyListener implements View.OnKeyListener {
    final LogicalGroupEditActivity activity;

    EnterKeyListener(final LogicalGroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            LayoutUtils.hideKeyboard(activity);
            return true;
        }
        return false;
    }
}
