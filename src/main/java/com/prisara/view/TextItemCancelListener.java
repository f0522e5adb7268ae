/*
 * Cancel-button handler for the label text dialog; closing it adds nothing.
 */
package com.prisara.view;

import android.content.DialogInterface;

class TextItemCancelListener implements DialogInterface.OnClickListener {
    final ItemPickerListener owner;

    TextItemCancelListener(ItemPickerListener owner) {
        this.owner = owner;
    }

    @Override
    public
    void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
