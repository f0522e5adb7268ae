/*
 * A single-field input popup built like the confirm dialog. onCreate inflates the layout, styles
 * the field and both buttons, and attaches click listeners that run button1Action or button2Action
 * before dismissing, plus a key listener on the field. Views exist only after onCreate, so every
 * setter needs the dialog created first, and callers read the entered text through getValueField.
 * Only setButton2Action is public, so button1Action can be assigned only from within this package.
 */
package com.norvabex.stucchi.light.lightcontrol.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;

public class EditDialog extends Dialog {

    private TextView titleView;
    private EditText valueField;
    private TextView button1View;
    private TextView button2View;

    Runnable button1Action;
    Runnable button2Action;

    private Activity activity;

    public EditDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.light_control_dialog_edit);
        titleView = (TextView) findViewById(R.id.light_control_dialog_edit_title);
        valueField = (EditText) findViewById(R.id.light_control_dialog_edit_value);
        button1View = (TextView) findViewById(R.id.light_control_dialog_edit_button_1);
        button2View = (TextView) findViewById(R.id.light_control_dialog_edit_button_2);
        titleView.setTextSize(20);
        button1View.setTextSize(18);
        button2View.setTextSize(18);
        valueField.setBackgroundResource(R.drawable.background_white_border_black);
        button1View.setBackgroundResource(R.drawable.background_white_border_black);
        button2View.setBackgroundColor(Color.BLACK);
        button2View.setTextColor(Color.WHITE);

        button1View.setOnClickListener(new EditButton1Listener(this));
        button2View.setOnClickListener(new EditButton2Listener(this));

        // The key listener consumes Enter key-down, so the field itself never handles that press.
        valueField.setOnKeyListener(new EditValueKeyListener(this));
    }

    public EditText getValueField() {
        return valueField;
    }

    public void setButton2Action(Runnable action) {
        this.button2Action = action;
    }

    public void setTitleText(String value) {
        titleView.setText(value);
    }

    public void setValueText(String value) {
        valueField.setText(value);
        // Setting the selection to the text length puts the cursor after the prefilled value; for
        // "abc" that is index 3.
        valueField.setSelection(valueField.getText().length());
    }

    public void setButton1Text(String value) {
        button1View.setText(value);
    }

    public void setButton2Text(String value) {
        button2View.setText(value);
    }
}
