package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.view.KeyEvent;
import android.view.View;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;

/**
 * Hide the keyboard when submitting by tapping on the "enter" key.
 */
class EnterKeyListener implements View.OnKeyListener {
    final AddSceneNameSceneFragment fragment;

    EnterKeyListener(AddSceneNameSceneFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only the Enter key-down is consumed. Enter key-up and every other key return false and keep
     * their normal handling.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        //If the event is a key-down event on the "enter" button
        if (       event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_ENTER) {

            //Hide the keyboard
            LayoutUtils.hideKeyboard(fragment.getActivity());

            return true;
        }

        return false;
    }
}
