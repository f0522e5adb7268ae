/*
 * Item-click handler for the import list. which is the clicked row, which lines up with the files
 * list because the rows were built from that same list. The chosen name is downloaded from under
 * "/composer/" into "composer_data"; an AlertDialog built with setItems closes itself on an item
 * click.
 */
package com.prisara.view;

import android.content.DialogInterface;

import com.cloud.CloudStorage;

import java.util.List;

class ImportFileSelectListener implements DialogInterface.OnClickListener {
	final ImportFileListTask importTask;
	private final List files;
	private final Runnable onSuccess;
	private final Runnable onFailure;

	ImportFileSelectListener(ImportFileListTask importTask, List files, Runnable onSuccess, Runnable onFailure) {
		this.importTask = importTask;
		this.files = files;
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String candidate = (String) files.get(which);
		CloudStorage.instance.downloadFile("composer_data", "/composer/" + candidate, onSuccess, onFailure);
	}
}
