/*
 * Starts HomePageActivity from the stored application context with an explicit flag value, then
 * kills this process by its own pid and finishes the activity.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Intent;

class DelayedFinishTask implements Runnable {
    final BootLoaderActivity activity;

    DelayedFinishTask(BootLoaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(HomePageActivity.appContext, HomePageActivity.class);
        intent.setFlags(268435456);
        HomePageActivity.appContext.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        activity.finish();
    }
}
