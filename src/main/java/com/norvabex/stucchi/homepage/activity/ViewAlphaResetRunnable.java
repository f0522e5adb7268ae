/*
 * ModuleClickListener posts this 3000 ms after it dims a module tile to 0.2, and it sets that
 * view's alpha back to 1.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;

class ViewAlphaResetRunnable implements Runnable {

    private final View view;
    final ModuleClickListener clickListener;

    ViewAlphaResetRunnable(ModuleClickListener clickListener, View view) {
        this.clickListener = clickListener;
        this.view = view;
    }

    @Override
    public void run() {
        view.setAlpha(1.0f);
    }
}
