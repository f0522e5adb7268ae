/*
 * Holds one timer entry together with the SetTimerActivity that created it. After construction
 * only the duration and enabled state can change. The days list is stored and returned as the same
 * reference the caller passed, so any edits to that list show through this item.
 */
package com.norvabex.stucchi.service.timer;

import java.util.List;

class TimerItem {
    final SetTimerActivity activity;
    private int id;
    /**
     * This is a raw List, while getDays returns it as List<Integer> without a check, so a
     * non-Integer element fails only when a caller reads it as an Integer.
     */
    private List days;
    private String label;
    private int duration;
    private boolean enabled;

    public TimerItem(SetTimerActivity setTimerActivity, int id, List days, String label, int duration, boolean enabled) {
        this.activity = setTimerActivity;
        this.id = id;
        this.days = days;
        this.label = label;
        this.duration = duration;
        this.enabled = enabled;
    }

    public int getId() {
        return this.id;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<Integer> getDays() {
        return this.days;
    }

    public String getLabel() {
        return this.label;
    }

    public int getDuration() {
        return this.duration;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
