/*
 * Runnable posted by FixtureButtonClickListener after its 300 ms delay; it starts
 * selectFixtureNetworkActivity from that listener's home page activity, with no extras.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Intent;

import com.norvabex.stucchi.fixture.network.activity.selectFixtureNetworkActivity;

class OpenFixtureNetworkTask implements Runnable {
    final FixtureButtonClickListener task;

    OpenFixtureNetworkTask(final FixtureButtonClickListener task) {
        this.task = task;
    }

    @Override public void run() {
        final Intent intent = new Intent(this.task.activity, selectFixtureNetworkActivity.class);
        this.task.activity.startActivity(intent);
    }
}
