/*
 * Dialog button handler that only closes the dialog it belongs to, whichever button was pressed.
 */
package com.prisara.view;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	final ComposerActivity activity;
	CancelListener(ComposerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
