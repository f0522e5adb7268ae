/*
 * Single-constant enum whose value carries the text "Timer" in a private field.
 */
package com.norvabex.stucchi.service.timer;

enum TimerLabel {
    TIMER_NAME("Timer");

    private final String label;

    TimerLabel(String label) {
        this.label = label;
    }
}
