/*
 * Upload-success callback that shows the export-succeeded message; unlike the error path, it
 * leaves the stored token and the cloud connection untouched.
 */
package com.prisara.view;

import com.norvabex.stucchi.aaglight.R;

class ExportSuccessRunnable implements Runnable {
	final ComposerActivity activity;
	ExportSuccessRunnable(ComposerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ComposerActivity.showMessage(activity, activity.getString(R.string.composer_dialog_export_data_success_title), activity.getString(R.string.composer_dialog_export_data_success_text));
	}
}
