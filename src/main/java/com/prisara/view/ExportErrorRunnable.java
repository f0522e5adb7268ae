/*
 * Runs when a cloud upload fails. It shows the export error message, clears the stored Dropbox
 * access token from the activity's private preferences, and disconnects the shared CloudStorage,
 * so the next attempt has to log in again.
 */
package com.prisara.view;

import android.content.Context;

import com.norvabex.stucchi.aaglight.R;
import com.cloud.CloudStorage;

class ExportErrorRunnable implements Runnable {
	final ComposerActivity activity;
	ExportErrorRunnable(ComposerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ComposerActivity.showMessage(activity, activity.getString(R.string.composer_dialog_export_data_error_title), activity.getString(R.string.composer_dialog_export_data_error_text));
		activity.getPreferences(Context.MODE_PRIVATE).edit().putString("dropbox-access-token", null).apply();
		CloudStorage.instance.disconnect();
	}
}
