/*
 * Runs ImportNetworkActivity.runImport for the stored page and then closes the activity. finish is
 * reached only if runImport returns without throwing.
 */
package com.norvabex.stucchi.sharenetwork.activity;

class ImportFinishRunnable implements Runnable {
    final ImportNetworkActivity activity;
    private final int page;

    ImportFinishRunnable(ImportNetworkActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @SuppressWarnings("unused")
    @Override
    public void run() {
        ImportNetworkActivity.runImport(this.activity, this.page);

        this.activity.finish();
    }
}
