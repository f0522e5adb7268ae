/*
 * Cancel-button handler for a dialog opened from ItemEditClickListener; all it does is dismiss the
 * dialog.
 */
package com.prisara.itemview;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {
    final ItemEditClickListener owner;
    DismissClickListener2(ItemEditClickListener owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
