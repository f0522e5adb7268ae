/*
 * Ends editing of a text field when Enter is pressed: it hides the soft keyboard and drops focus
 * from the field.
 */
package com.norvabex.stucchi.moduleSettings;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;

class EnterKeyListener implements View.OnKeyListener
{
    final ModuleInformationActivity activity;
    private final EditText editText;

    EnterKeyListener(ModuleInformationActivity activity, EditText editText)
    {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Only the key-down of Enter is consumed; its key-up and every other key return false and
        // reach the field as usual.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
        {
            LayoutUtils.hideKeyboard(this.activity);
            this.editText.clearFocus();
            return true;
        }
        return false;
    }
}
