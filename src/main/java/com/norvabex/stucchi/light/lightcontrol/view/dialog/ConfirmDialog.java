/*
 * A two-button confirmation popup. onCreate inflates the layout, gives the first button a white
 * bordered background and the second a black background with white text, and gives each button a
 * listener that runs the matching Runnable and then dismisses. The view fields are assigned only
 * in onCreate, so the text setters and button getters work only after the dialog has been created,
 * usually by show(). Actions can be set at any time because the listeners read them at click time.
 */
package com.norvabex.stucchi.light.lightcontrol.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;

public class ConfirmDialog extends Dialog {

    private TextView titleView;
    private TextView button1View;
    private TextView button2View;

    /**
     * These fields are package-private so the listeners in this package can read them; a null
     * action means the button only dismisses.
     */
    Runnable button1Action;
    Runnable button2Action;

    private Activity activity;

    public ConfirmDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.light_control_dialog_confirm);
        titleView = (TextView) findViewById(R.id.light_control_dialog_confirm_title);
        button1View = (TextView) findViewById(R.id.light_control_dialog_confirm_button_1);
        button2View = (TextView) findViewById(R.id.light_control_dialog_confirm_button_2);
        titleView.setTextSize(20);
        button1View.setTextSize(18);
        button2View.setTextSize(18);
        getButton1().setBackgroundResource(R.drawable.background_white_border_black);
        getButton2().setBackgroundColor(Color.BLACK);
        getButton2().setTextColor(Color.WHITE);

        button1View.setOnClickListener(new ConfirmButton1Listener(this));
        button2View.setOnClickListener(new ConfirmButton2Listener(this));
    }

    public TextView getButton1() {
        return button1View;
    }

    public void setButton1Action(Runnable action) {
        this.button1Action = action;
    }

    public void setTitleText(String value) {
        titleView.setText(value);
    }

    public TextView getButton2() {
        return button2View;
    }

    public void setButton2Action(Runnable action) {
        this.button2Action = action;
    }

    public void setButton1Text(String value) {
        button1View.setText(value);
    }

    public void setButton2Text(String value) {
        button2View.setText(value);
    }
}
