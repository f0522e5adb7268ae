/*
 * Toggling the box switches the password field between plain text and masked password input, then
 * moves the selection to the end of the text; for an eight-character password that is index 8.
 */
package com.norvabex.stucchi.light.lightcontrol.view.dialog;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordShowCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final NetworkParametersDialog dialog;

    PasswordShowCheckListener(NetworkParametersDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dialog.passwordField.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialog.passwordField.setSelection(dialog.passwordField.getText().length());
    }
}
