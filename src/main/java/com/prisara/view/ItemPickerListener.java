/*
 * Handles a tap in the add-item icon grid. It closes the grid and maps the tapped position to an
 * icon id. For the text icon it asks for label text; for any other icon it adds a new widget
 * straight to the canvas.
 */
package com.prisara.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.norvabex.stucchi.aaglight.R;
import com.prisara.factory.WidgetFactory;
import com.prisara.icons.IconIds;
import com.prisara.itemview.ItemView;

import java.util.List;

class ItemPickerListener implements AdapterView.OnItemClickListener {
    final ComposerActivity owner;

    private final Dialog dialog;

    ItemPickerListener(ComposerActivity activity, Dialog dialog) {
        this.owner = activity;
        this.dialog = dialog;
    }

    @Override
    public
    void onItemClick(AdapterView parent, View view, int position, long id) {
        // The grid is dismissed first, so the text dialog that may follow is not stacked over it.
        dialog.dismiss();
        // The grid position indexes IconIds.mainIcons, so the grid adapter must list its icons in
        // the same order.
        int imgId = IconIds.mainIcons[position];
        // The icon equal to singleIcon[0] stands for a text label, which TextItemConfirmListener
        // builds once text is entered.
        if (imgId == IconIds.singleIcon[0]) {
            final EditText input = new EditText(owner.mainView.getContext());
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.mainView.getContext());
            builder.setTitle(owner.getString(R.string.composer_dialog_insert_text_title));
            builder.setView(input);
            TextItemConfirmListener confirmListener = new TextItemConfirmListener(this, input);
            builder.setPositiveButton(owner.getString(R.string.composer_dialog_button_confirm), confirmListener);
            TextItemCancelListener cancelListener = new TextItemCancelListener(this);
            builder.setNegativeButton(owner.getString(R.string.composer_dialog_button_cancel), cancelListener);
            builder.show();
        }
        else {
            ItemView newItem = WidgetFactory.instance.createItemView(imgId);
            // Zoom resets to 1.0 and panning to zero before the widget appears.
            owner.applyZoom(1.0f);
            List items = owner.items;
            // The widget is added to both the list and the canvas, so saving and display stay in
            // step.
            items.add(newItem);
            owner.mainView.addView(newItem);
        }
    }
}
