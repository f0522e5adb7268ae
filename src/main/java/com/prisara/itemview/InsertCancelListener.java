/*
 * Cancel-button handler for the child rename dialog from ChildLongClickListener; all it does is
 * dismiss the dialog.
 */
package com.prisara.itemview;

import android.content.DialogInterface;

class InsertCancelListener implements DialogInterface.OnClickListener {
    final ChildLongClickListener owner;
    InsertCancelListener(ChildLongClickListener owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
