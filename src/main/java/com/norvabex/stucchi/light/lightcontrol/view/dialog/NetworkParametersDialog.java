/*
 * A popup with a value field, a password field, a checkbox that marks the entry as password-free
 * and a checkbox that reveals the password. onCreate sizes the window to 75% of the screen width,
 * inflates and styles the views, and wires the fields, buttons and checkboxes to listeners in this
 * package; the button listeners run the optional actions and then dismiss. passwordValue keeps the
 * password last set through setPasswordText so that unchecking the password-free box can restore
 * it. All setters need onCreate to have run first.
 */
package com.norvabex.stucchi.light.lightcontrol.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aaglight.R;

public class NetworkParametersDialog extends Dialog {

    private TextView titleView;
    private EditText valueField;
    private CheckBox checkBox;
    /**
     * This field is package-private because both checkbox listeners change it directly.
     */
    EditText passwordField;
    private CheckBox showPasswordCheckBox;
    private TextView button1View;
    private TextView button2View;

    /**
     * Only onCreate (which clears it to empty) and setPasswordText change this field, so typing in
     * the field does not update it.
     */
    String passwordValue;

    Runnable button1Action;
    Runnable button2Action;

    private Activity activity;

    public NetworkParametersDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.light_control_dialog_network_parameters);
        // A 1080-pixel-wide screen gives 810; the int cast drops fractions, and the height wraps
        // the content.
        getWindow().setLayout((int) (LayoutUtils.getScreenWidth(activity) * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        // This is cleared on every creation, so setPasswordText must be called after onCreate.
        passwordValue = "";
        titleView = (TextView) findViewById(R.id.light_control_dialog_network_parameters_title);
        valueField = (EditText) findViewById(R.id.light_control_dialog_network_parameters_value);
        checkBox = (CheckBox) findViewById(R.id.light_control_dialog_network_parameters_check_box);
        passwordField = (EditText) findViewById(R.id.light_control_dialog_network_parameters_password);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.light_control_dialog_network_parameters_password_show);
        button1View = (TextView) findViewById(R.id.light_control_dialog_network_parameters_button_1);
        button2View = (TextView) findViewById(R.id.light_control_dialog_network_parameters_button_2);
        titleView.setTextSize(20);
        button1View.setTextSize(18);
        button2View.setTextSize(18);
        valueField.setBackgroundResource(R.drawable.background_white_border_black);
        passwordField.setBackgroundResource(R.drawable.background_white_border_black);
        button1View.setBackgroundResource(R.drawable.background_white_border_black);
        button2View.setBackgroundColor(Color.BLACK);
        button2View.setTextColor(Color.WHITE);

        // The fields must be focusable in touch mode for setValueText's requestFocus to take
        // effect while in touch mode.
        valueField.setFocusableInTouchMode(true);
        passwordField.setFocusableInTouchMode(true);
        valueField.setOnKeyListener(new NetworkValueKeyListener(this));
        passwordField.setOnKeyListener(new NetworkPasswordKeyListener(this));
        button1View.setOnClickListener(new NetworkButton1Listener(this));
        button2View.setOnClickListener(new NetworkButton2Listener(this));
        checkBox.setOnCheckedChangeListener(new PasswordFreeCheckListener(this));
        showPasswordCheckBox.setOnCheckedChangeListener(new PasswordShowCheckListener(this));
    }

    public EditText getValueField() {
        return valueField;
    }

    public void setButton2Action(Runnable action) {
        this.button2Action = action;
    }

    public void setValueText(String value) {
        valueField.setText(value);
        valueField.setSelection(valueField.getText().length());
        valueField.requestFocus();
    }

    /**
     * setChecked fires PasswordFreeCheckListener when the state changes, so checking the box swaps
     * the password text to "Free"; set the password first so that unchecking can restore it.
     */
    public void setCheckBoxChecked(boolean value) {
        checkBox.setChecked(value);
    }

    public EditText getPasswordField() {
        return passwordField;
    }

    public void setPasswordText(String value) {
        passwordField.setText(value);
        // The value is read back from the field rather than stored directly, so passwordValue
        // matches what the EditText holds; a null value becomes "".
        this.passwordValue = passwordField.getText().toString();
    }

    public void setCheckBoxText(String value) {
        checkBox.setText(value);
    }

    public void setShowPasswordText(String value) {
        showPasswordCheckBox.setText(value);
    }

    public void setButton1Text(String value) {
        button1View.setText(value);
    }

    public void setButton2Text(String value) {
        button2View.setText(value);
    }
}
