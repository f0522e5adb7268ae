/*
 * OK-button handler for the export name prompt. It builds a remote path from the text the user
 * typed and starts the upload of the "composer_data" data, passing the success and failure
 * runnables to CloudStorage to report the result.
 */
package com.prisara.view;

import android.content.DialogInterface;
import android.widget.EditText;

import com.cloud.CloudStorage;

class ExportFileNameListener implements DialogInterface.OnClickListener {
	final ComposerActivity activity;
	private final EditText fileNameInput;
	private final Runnable onSuccess;
	private final Runnable onFailure;

	ExportFileNameListener(ComposerActivity activity, EditText fileNameInput, Runnable onSuccess, Runnable onFailure) {
		this.activity = activity;
		this.fileNameInput = fileNameInput;
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Typing "backup" gives the path "/composer/composer_data-backup".
		String fileName = "/composer/composer_data-" + fileNameInput.getText().toString();
		CloudStorage.instance.uploadFile("composer_data", fileName, onSuccess, onFailure);
		// The prompt closes as soon as the upload starts; the outcome is reported only through the
		// runnables.
		dialog.dismiss();
	}
}
