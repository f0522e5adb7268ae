/*
 * Callback for a cloud file listing. getResult is expected to hold a List of file names. An empty
 * list shows a no-file message; otherwise a dialog lists the names, and picking one starts a
 * download through ImportFileSelectListener with the same success and failure runnables.
 */
package com.prisara.view;

import android.app.AlertDialog;
import android.text.Html;

import com.norvabex.stucchi.aaglight.R;
import com.cloud.ResultCallback;
import com.prisara.util.DialogHelper;

import java.util.List;

class ImportFileListTask extends ResultCallback {
	final ComposerActivity activity;
	private final Runnable onSuccess;
	private final Runnable onFailure;

	ImportFileListTask(ComposerActivity activity, Runnable onSuccess, Runnable onFailure) {
		this.activity = activity;
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}

	@Override
	public void run() {
		// A null result would throw at size(), and toArray into a String array fails if any entry
		// is not a String.
		List fileList = (List)getResult();
		if(fileList.size() == 0) {
			ComposerActivity.showMessage(activity, activity.getString(R.string.composer_dialog_import_data_no_file_title), activity.getString(R.string.composer_dialog_import_data_no_file_text));
		} else {
			AlertDialog.Builder alertBox = new AlertDialog.Builder(activity);
			alertBox.setItems((CharSequence[]) fileList.toArray(new String[0]), new ImportFileSelectListener(this, fileList, onSuccess, onFailure));
			AlertDialog alert = alertBox.create();
			String importCSVTitle = activity.getString(R.string.composer_dialog_import_data_select_file_title);
			// #8AC674 is the hex form of ACCENT_COLOR, rgb(138, 198, 116).
			alert.setTitle(Html.fromHtml("<font color='#8AC674'>" + importCSVTitle + "</font>"));
			alert.show();
			// Styling is applied after show(), once the AlertDialog has built its views.
			DialogHelper.styleDialog(alert);
		}
	}
}
