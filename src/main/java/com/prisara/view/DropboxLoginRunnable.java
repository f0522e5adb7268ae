/*
 * Confirm action that starts the Dropbox login flow from a "not logged in" message.
 */
package com.prisara.view;

class DropboxLoginRunnable implements Runnable {
    final ComposerActivity activity;

    DropboxLoginRunnable(ComposerActivity activity) {
        this.activity = activity;
    }

    public
    void run() {
        activity.startDropboxLogin();
    }
}
