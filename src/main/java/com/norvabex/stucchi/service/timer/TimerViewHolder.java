/*
 * Holds one timer row's title text, custom switch and two layout groups. The protected constructor
 * limits creation to this package and subclasses.
 */
package com.norvabex.stucchi.service.timer;

import android.view.ViewGroup;
import android.widget.TextView;

import com.norvabex.stucchi.customswitch.CustomSwitch;

/**
 * Data structure representing a timer entry.
 */
public class TimerViewHolder {
    TextView titleText;
    CustomSwitch switchView;
    ViewGroup contentLayout;
    ViewGroup buttonLayout;

    protected TimerViewHolder() {
    }
}
