/*
 * Downloads one remote Dropbox file into an app-private file on a worker thread. It then posts
 * onSuccess, or onFailure after an I/O or Dropbox error, to the UI thread through the owner's
 * context, which must be an Activity for that cast.
 */
package com.cloud;

import android.app.Activity;

import com.dropbox.core.DbxException;

import java.io.FileOutputStream;
import java.io.IOException;

class DownloadTask implements Runnable{
    final CloudStorage owner;
    private final String fileName;

    private final String remotePath;
    private final Runnable onFailure;
    private final Runnable onSuccess;

    DownloadTask(CloudStorage owner, String fileName, String remotePath, Runnable onFailure, Runnable onSuccess) {
        this.owner = owner;
        this.fileName = fileName;
        this.remotePath = remotePath;
        this.onFailure = onFailure;
        this.onSuccess = onSuccess;
    }

    @Override
    public void run() {
        boolean fail = false;

        // Mode 0 opens the app-private file for writing and replaces earlier content;
        // try-with-resources closes it before a callback is posted.
        try (FileOutputStream stream = owner.context.openFileOutput(fileName, 0)) {

            owner.client.files()
                    .download(remotePath)
                    .download(stream);

        } catch (IOException e){
            fail = true;
        } catch (DbxException e) {
            fail = true;
        }

        if (fail) {
            ((Activity)owner.context).runOnUiThread(onFailure);
        }else{
            ((Activity)owner.context).runOnUiThread(onSuccess);
        }
    }
}
