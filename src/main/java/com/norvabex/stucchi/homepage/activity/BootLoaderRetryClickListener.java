/*
 * Dialog button handler that makes the activity's read progress bar visible again and then
 * restarts Bluetooth setup through initBluetooth.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.DialogInterface;
import android.view.View;

class BootLoaderRetryClickListener implements DialogInterface.OnClickListener {
	final BootLoaderActivity activity;
	
	BootLoaderRetryClickListener(BootLoaderActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.readProgressBar.setVisibility(View.VISIBLE);
		this.activity.initBluetooth();
	}
}
