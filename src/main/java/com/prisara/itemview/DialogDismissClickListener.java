/*
 * Click listener that dismisses the dialog given as its second argument; the first argument is
 * only stored.
 */
package com.prisara.itemview;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    private final Dialog dialog;

    final Dialog itemDialog;

    DialogDismissClickListener(Dialog componentControlDialog, Dialog dialog) {
        this.itemDialog = componentControlDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
