/*
 * When BootLoaderActivity.step is nonzero, calls the activity's scheduleTick and lowers
 * pendingReply by one, never going below zero.
 */
package com.norvabex.stucchi.homepage.activity;

class BootLoaderCountdownRunnable implements Runnable {

	
	final BootLoaderPollRunnable owner;
	
	BootLoaderCountdownRunnable(BootLoaderPollRunnable owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if (BootLoaderActivity.step != 0) {
			owner.activity.scheduleTick();
			if (owner.activity.pendingReply > 0) {
				owner.activity.pendingReply--;
			}
		}
	}
}
