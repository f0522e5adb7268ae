/*
 * Holds one timer row's label, hour, minute and on/off flag. The list adapter shows toString as
 * the row title and the label beside it, and the sync thread overwrites labels with ones read from
 * the device.
 */
package com.norvabex.stucchi.service.timer;

class TimerEntry {
    final SelectTimerActivity activity;
    private int hour;
    private int minute;
    private boolean enabled;
    private String label;

    public TimerEntry(SelectTimerActivity activity, String label, int hour, int minute, boolean enabled) {
        this.activity = activity;

        this.label = label;
        this.hour = hour;
        this.minute = minute;
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Zero-pads both fields to two digits, so hour 7 and minute 5 give "07:05". Values are not
     * range-checked, so an hour of 123 prints as "123".
     */
    public String toString() {
        return String.format("%02d:%02d", hour, minute);
    }
}
