/*
 * Runnable that acts on the shared static activeFlag of BootLoaderDirectActivity. Value 2 clears
 * the flag, sets step to 1, starts the update on the scheduler's activity and shows a short toast.
 * Value 1 starts the state machine, and any other value does nothing.
 */
package com.norvabex.stucchi.homepage.activity;

import android.widget.Toast;

import com.norvabex.stucchi.aaglight.R;

class BootLoaderControlTask implements Runnable {

	final BootLoaderScheduler loader;


	BootLoaderControlTask(final BootLoaderScheduler loader) {
		this.loader = loader;
	}


	@Override public void run() {
		if (BootLoaderDirectActivity.activeFlag == 2) {
			// The flag is cleared before startUpdate, so a later run skips this branch unless the
			// flag is set to 2 again; step 1 keeps BootLoaderRetryTask active.
			BootLoaderDirectActivity.activeFlag = 0;
			BootLoaderDirectActivity.step = 1;
			this.loader.activity.startUpdate();
			Toast.makeText(this.loader.activity, this.loader.activity.getString(R.string.light_control_activity_bootloader_control_button), Toast.LENGTH_SHORT).show();
		}
		else if (BootLoaderDirectActivity.activeFlag == 1) {
			this.loader.activity.startStateMachine();
		}
	}


}
