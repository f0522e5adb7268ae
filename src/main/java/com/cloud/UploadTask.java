/*
 * Uploads one app-private file to a Dropbox path on a worker thread. It then posts onSuccess, or
 * onFailure after an I/O or Dropbox error, to the UI thread through the owner's context, which
 * must be an Activity.
 */
package com.cloud;

import android.app.Activity;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.WriteMode;

import java.io.FileInputStream;
import java.io.IOException;

class UploadTask implements Runnable{
    final CloudStorage owner;
    private final String fileName;
    private final String remotePath;
    private final Runnable onFailure;
    private final Runnable onSuccess;

    UploadTask(CloudStorage owner, String fileName, String remotePath, Runnable onFailure, Runnable onSuccess) {
        this.owner = owner;
        this.fileName = fileName;
        this.remotePath = remotePath;
        this.onFailure = onFailure;
        this.onSuccess = onSuccess;
    }

    @Override
    public void run() {
        boolean    fail = false;

        try (FileInputStream stream = owner.context.openFileInput(fileName)) {


            // OVERWRITE replaces any file already at remotePath instead of failing;
            // uploadAndFinish sends the whole stream in one upload.
            owner.client.files()
                    .uploadBuilder(remotePath)
                    .withMode(WriteMode.OVERWRITE)
                    .uploadAndFinish(stream);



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
