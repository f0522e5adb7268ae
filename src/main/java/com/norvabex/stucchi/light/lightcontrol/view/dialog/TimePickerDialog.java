/*
 * A 24-hour time picker popup. onCreate sizes the window to 75% of the screen width, inflates the
 * layout, styles the title and both buttons, and wires the buttons to listeners that run
 * button1Action or button2Action and then dismiss. Its last step recolours the pickers' selection
 * dividers. Callers read the chosen time through getTimePicker, and the views, and so the setters
 * and getters, are usable only after onCreate. Only setButton2Action is public, so button1Action
 * can be assigned only within this package.
 */
package com.norvabex.stucchi.light.lightcontrol.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aaglight.R;

import java.lang.reflect.Field;

public class TimePickerDialog extends Dialog {

    private TextView titleView;
    private TimePicker timePicker;
    private TextView button1View;
    private TextView button2View;

    Runnable button1Action;
    Runnable button2Action;

    private Activity activity;

    public TimePickerDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Replaces the picker's mSelectionDivider drawable with solid black through reflection and
     * redraws the picker. If the field is absent or cannot be set, the exception is ignored and
     * the default divider stays.
     */
    private void hideDivider(NumberPicker numberPicker){
        int count = numberPicker.getChildCount();
        for(int i=0;i<count;i++){
            try{
                Field dividerField = numberPicker.getClass().getDeclaredField("mSelectionDivider");
                // The field is not public, so reflection has to make it accessible before it can
                // be set.
                dividerField.setAccessible(true);
                dividerField.set(numberPicker,new ColorDrawable(Color.BLACK));
                numberPicker.invalidate();
            }catch(NoSuchFieldException | IllegalAccessException | IllegalArgumentException e){
            }

        }
    }

    /**
     * Resolves the framework's ids for the hour, minute and AM/PM pickers by name from system
     * resources at run time, then recolours each one's divider.
     */
    private void hideDividers(TimePickerDialog dialog) {
        Resources system = Resources.getSystem();
        int hourNumberPickerId = system.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = system.getIdentifier("minute", "id", "android");
        int amPmNumberPickerId = system.getIdentifier("amPm", "id", "android");

        NumberPicker hourNumberPicker = (NumberPicker) dialog.findViewById(hourNumberPickerId);
        NumberPicker minuteNumberPicker = (NumberPicker) dialog.findViewById(minuteNumberPickerId);
        NumberPicker amPmNumberPicker = (NumberPicker) dialog.findViewById(amPmNumberPickerId);

        hideDivider(hourNumberPicker);
        hideDivider(minuteNumberPicker);
        hideDivider(amPmNumberPicker);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.light_control_dialog_time_picker);
        // A 720-pixel-wide screen gives 540.
        getWindow().setLayout((int) (LayoutUtils.getScreenWidth(activity)*0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView = (TextView) findViewById(R.id.light_control_dialog_time_picker_title);
        timePicker = (TimePicker) findViewById(R.id.light_control_dialog_time_picker_time_picker);
        button1View = (TextView) findViewById(R.id.light_control_dialog_time_picker_button_1);
        button2View = (TextView) findViewById(R.id.light_control_dialog_time_picker_button_2);
        titleView.setTextSize(20);
        button1View.setTextSize(18);
        button2View.setTextSize(18);

        // Hours run from 0 to 23, so no AM/PM choice is shown.
        timePicker.setIs24HourView(true);

        getButton1().setBackgroundResource(R.drawable.background_white_border_black);
        getButton2().setBackgroundColor(Color.BLACK);
        getButton2().setTextColor(Color.WHITE);

        button1View.setOnClickListener(new TimePickerButton1Listener(this));
        button2View.setOnClickListener(new TimePickerButton2Listener(this));
        // This runs last because it finds the pickers by id, which works only once setContentView
        // has inflated the TimePicker.
        hideDividers(this);
    }

    public TimePicker getTimePicker() {
        return timePicker;
    }

    public void setButton2Action(Runnable action) {
        this.button2Action = action;
    }

    public void setTitleText(String value) {
        titleView.setText(value);
    }

    public TextView getButton1() {
        return button1View;
    }

    public void setButton1Text(String value) {
        button1View.setText(value);
    }

    public TextView getButton2() {
        return button2View;
    }

    public void setButton2Text(String value) {
        button2View.setText(value);
    }
}
