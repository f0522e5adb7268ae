/*
 * Clears the item store and rebuilds the canvas from it; it runs as the confirm action of the
 * clear-data dialog.
 */
package com.prisara.view;

import com.prisara.storage.ItemStore;

class ClearDataRunnable implements Runnable {
    final ComposerActivity activity;

    ClearDataRunnable(ComposerActivity activity) {
        this.activity = activity;
    }

    public
    void run() {
        ItemStore.instance.clear();
        // loadItems also removes all views and then reads whatever the store holds after the
        // clear.
        activity.mainView.removeAllViews();
        activity.loadItems();
    }
}
