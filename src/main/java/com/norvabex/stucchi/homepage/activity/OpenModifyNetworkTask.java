/*
 * Delayed step of ModifyButtonClickListener: when run, it starts ModifyNetworkListActivity from
 * that listener's home page activity, without extras.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Intent;

import com.norvabex.stucchi.modify.fixture.network.activity.ModifyNetworkListActivity;

class OpenModifyNetworkTask implements Runnable {
	final ModifyButtonClickListener task;

	OpenModifyNetworkTask(final ModifyButtonClickListener task) {
		this.task = task;
	}

	@Override public void run() {
		final Intent intent = new Intent(this.task.activity, ModifyNetworkListActivity.class);
		this.task.activity.startActivity(intent);
	}
}
