/*
 * Lists a Dropbox folder on a worker thread, gathering only file names across all result pages. It
 * hands them to the UI thread through a ResultCallback, or posts onFailure after a Dropbox error,
 * using the owner's context as an Activity.
 */
package com.cloud;

import android.app.Activity;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import java.util.ArrayList;
import java.util.List;

class ListFolderTask implements Runnable {
    final CloudStorage owner;
    private final String path;
    private final ResultCallback resultCallback;
    private final Runnable onFailure;

    ListFolderTask(CloudStorage owner, String path, ResultCallback resultCallback, Runnable onFailure) {
        this.owner = owner;
        this.path = path;
        this.resultCallback = resultCallback;
        this.onFailure = onFailure;
    }

    @Override
    public void run() {
        List<String> result = new ArrayList<>();
        boolean fail = false;

        try {
            ListFolderResult listFolderResult = owner.client.files()
                    .listFolder(path);

            // Pages are followed with the cursor until getHasMore is false, so every page is read;
            // folders and other non-file entries are skipped.
            while (true) {
                for (Metadata metadata : listFolderResult.getEntries()) {
                    if (metadata instanceof FileMetadata) {
                        result.add(metadata.getName());
                    }
                }

                if (!listFolderResult.getHasMore()) {
                    break;
                }else {
                    listFolderResult = owner.client.files()
                            .listFolderContinue(listFolderResult.getCursor());

                }
            }
        } catch (DbxException e) {
            fail = true;
        }

        // Set even when listing failed, so the callback then holds the names gathered before the
        // error; storing before posting lets run on the UI thread read the list.
        resultCallback.setResult(result);

        if (fail) {
            ((Activity)owner.context).runOnUiThread(onFailure);
        } else {
            ((Activity)owner.context).runOnUiThread(resultCallback);
        }
    }
}
