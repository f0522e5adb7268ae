/*
 * Click handler for the splash title image; it keeps the splash activity, and its onClick body is
 * empty.
 */
package com.norvabex.stucchi.splash.activity;

import android.view.View;

class SplashClickListener implements View.OnClickListener {
    final SplashScreenActivity splashActivity;

    SplashClickListener(SplashScreenActivity splashScreenActivity) {
        splashActivity = splashScreenActivity;
    }

    public void onClick(View view) {
    }
}
