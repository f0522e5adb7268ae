/*
 * Button handler that runs an optional action, where null is allowed, then dismisses the dialog;
 * if the action throws, the dismiss is skipped.
 */
package com.prisara.view;

import android.content.DialogInterface;

class RunThenDismissListener implements DialogInterface.OnClickListener {
	private final Runnable action;
	RunThenDismissListener(Runnable action) {
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(action != null)
			action.run();
		dialog.dismiss();
	}
}
