/*
 * Posted with a five-second delay by LogicalGroupListClickListener, it restores the add-group
 * button to full opacity.
 */
package com.norvabex.stucchi.homepage.activity;

class LogicalGroupListResetTask implements Runnable {
    final LogicalGroupListClickListener listener;

    LogicalGroupListResetTask(final LogicalGroupListClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.addGroupButton.setAlpha(1.0F);
    }
}
