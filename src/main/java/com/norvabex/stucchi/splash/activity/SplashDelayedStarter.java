/*
 * Runs once after the splash delay: it stops the progress timer first and then starts the home
 * page activity.
 */
package com.norvabex.stucchi.splash.activity;

class SplashDelayedStarter implements Runnable {
    final SplashScreenActivity splashActivity;

    SplashDelayedStarter(SplashScreenActivity splashScreenActivity) {
        splashActivity = splashScreenActivity;
    }

    public void run() {
        splashActivity.progressThread.stopThread();
        splashActivity.openHomePage();
    }
}
