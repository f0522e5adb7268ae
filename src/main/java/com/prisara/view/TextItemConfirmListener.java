/*
 * Confirm handler for the label text dialog. It creates a label ItemView from the typed text,
 * resets the zoom, and adds the label to both the item list and the canvas through the picker's
 * activity.
 */
package com.prisara.view;

import android.content.DialogInterface;
import android.widget.EditText;

import com.prisara.factory.WidgetFactory;
import com.prisara.itemview.ItemView;

import java.util.List;

class TextItemConfirmListener implements DialogInterface.OnClickListener {
    final ItemPickerListener owner;

    private final EditText input;

    TextItemConfirmListener(ItemPickerListener owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public
    void onClick(DialogInterface dialog, int which) {
        // The text is not checked, so an empty field is passed on as it is.
        String value = input.getText().toString();
        ItemView newItem = WidgetFactory.instance.createLabelView(value);
        owner.owner.applyZoom(1.0f);
        List items = owner.owner.items;
        // The label is added to the list and the canvas together, the same way ItemPickerListener
        // adds icon widgets.
        items.add(newItem);
        owner.owner.mainView.addView(newItem);
        dialog.dismiss();
    }
}
