/*
 * Checking the box greys out and disables the password field and shows "Free" in it. Unchecking
 * re-enables the field with a transparent white-bordered background and puts back
 * dialog.passwordValue, so text typed before checking is replaced by the last value given to
 * setPasswordText.
 */
package com.norvabex.stucchi.light.lightcontrol.view.dialog;

import android.graphics.Color;
import android.widget.CompoundButton;

import com.norvabex.stucchi.aaglight.R;

class PasswordFreeCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final NetworkParametersDialog dialog;

    PasswordFreeCheckListener(NetworkParametersDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            dialog.passwordField.setBackgroundColor(Color.LTGRAY);
            dialog.passwordField.setText("Free");
        } else {
            dialog.passwordField.setBackgroundResource(R.drawable.background_transparent_border_white);
            dialog.passwordField.setText(dialog.passwordValue);
        }
        dialog.passwordField.setEnabled(!isChecked);
    }
}
