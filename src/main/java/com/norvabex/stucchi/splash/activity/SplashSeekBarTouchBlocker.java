package com.norvabex.stucchi.splash.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the splash loading bar, so the bar only shows progress set in code.
 */
class SplashSeekBarTouchBlocker implements View.OnTouchListener {
    final SplashScreenActivity splashActivity;

    SplashSeekBarTouchBlocker(SplashScreenActivity splashScreenActivity) {
        splashActivity = splashScreenActivity;
    }

    // Consumes every touch so the loading bar cannot be moved by the user
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
