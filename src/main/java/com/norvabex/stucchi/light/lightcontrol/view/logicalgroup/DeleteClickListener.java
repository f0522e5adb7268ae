/*
 * Handles a tap on a row's delete icon by opening a ConfirmDialog for that group. Only the second
 * button gets an action: a DeleteRunnable that removes the group from the list and from the stored
 * settings.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.view.View;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.light.lightcontrol.view.dialog.ConfirmDialog;

class DeleteClickListener implements View.OnClickListener {
    private final LogicalGroupItem item;
    final LogicalGroupAdapter adapter;

    DeleteClickListener(final LogicalGroupAdapter adapter, final LogicalGroupItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(final View v) {
        final ConfirmDialog dialog = new ConfirmDialog(adapter.activity);
        dialog.show();
        // The title is the localized delete prompt, then the group name in quotes, then a question
        // mark, for example prompt + " \"Kitchen\"?".
        dialog.setTitleText(adapter.activity.getString(R.string.light_control_activity_logical_group_list_dialog_delete_group_title) +
                " \"" + item.getName() + "\"?");
        dialog.setButton1Text(adapter.activity.getString(R.string.light_control_activity_logical_group_list_dialog_delete_group_button_left));
        dialog.setButton2Text(adapter.activity.getString(R.string.light_control_activity_logical_group_list_dialog_delete_group_button_right));

        dialog.setButton2Action(new DeleteRunnable(this, item));
    }
}
