/*
 * OpenModuleControlRunnable posts this 5000 ms after it opens the module screen, and it sets the
 * given view's alpha back to 1.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;

class DelayedAlphaResetRunnable implements Runnable {

    private final View view;
    final OpenModuleControlRunnable launcher;

    DelayedAlphaResetRunnable(OpenModuleControlRunnable launcher, View view) {
        this.launcher = launcher;
        this.view = view;
    }

    @Override
    public void run() {

        view.setAlpha(1.0f);
    }
}
