/*
 * Posted five seconds after a timer-button click, it sets that button's alpha back to 1.0.
 */
package com.norvabex.stucchi.homepage.activity;

class SelectTimerResetTask implements Runnable {
    final SelectTimerClickListener listener;

    SelectTimerResetTask(final SelectTimerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.timerButton.setAlpha(1.0F);
    }
}
