/*
 * Wraps a Dropbox client and runs listing, upload and download each on a new thread, passing
 * itself as owner so every task reads the shared context and client. connect must run before any
 * transfer, since client stays null until then. locale is read only in connect, so setLocale has
 * to come first to reach the client. The connected flag is set only by connect and cleared only by
 * disconnect, which keeps the client.
 */
package com.cloud;

import android.content.Context;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

public class CloudStorage {

    Context             context;
    DbxClientV2           client;

    private boolean          connected;
    private String             locale;
    private String        accessToken;

    public static CloudStorage instance;

    public CloudStorage(Context c, String accessToken){

        this.context    = c;
        this.accessToken = accessToken;
        this.connected  = false;
        this.locale     = null;

    }

    public void connect(){

        DbxRequestConfig config = new DbxRequestConfig(accessToken);
        client              = new DbxClientV2(config, locale);
        connected           = true;
    }

    public void setLocale(String l){
        this.locale = l;
    }


    public void listFolderAsync(String f, ResultCallback c, Runnable err){
        Thread t = new Thread(new ListFolderTask(this, f, c, err));
        t.start();
    }

    public void uploadFile(String in, String out, Runnable s, Runnable err){
        // The runnables are passed failure first, so err becomes onFailure and s becomes
        // onSuccess.
        Thread t = new Thread(new UploadTask(this, in, out,err,s));
        t.start();
    }

    public void disconnect() {
        connected = false;
    }

    /**
     * As in uploadFile, the first argument is the local file name and the second is the remote
     * path.
     */
    public void downloadFile(String out, String in, Runnable s, Runnable err){
        Thread t = new Thread(new DownloadTask(this, out, in, err, s));
        t.start();

    }

    public boolean isConnected() {
        return connected;
    }
}
