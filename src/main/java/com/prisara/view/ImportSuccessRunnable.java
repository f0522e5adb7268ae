/*
 * Download-success callback. It reloads the items through the activity before showing the success
 * message, so the canvas reflects the imported data.
 */
package com.prisara.view;

import com.norvabex.stucchi.aaglight.R;

class ImportSuccessRunnable implements Runnable {
	final ComposerActivity activity;
	ImportSuccessRunnable(ComposerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadItems();
		ComposerActivity.showMessage(activity, activity.getString(R.string.composer_dialog_import_data_success_title), activity.getString(R.string.composer_dialog_import_data_success_text));
	}
}
