/*
 * Click handler for a network row's edit icon. It shows an EditDialog titled with the current name
 * in quotes and pre-filled with that name. The right button gets a NetworkRenameTask that applies
 * the typed value to the entry; the left button gets no action here.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.light.lightcontrol.view.dialog.EditDialog;

class NetworkEditClickListener implements View.OnClickListener
{
	final NetworkListAdapter adapter;
	private final NetworkListEntry entry;

	NetworkEditClickListener(NetworkListAdapter outstack, NetworkListEntry prmEntry)
	{
		this.adapter = outstack;
		this.entry = prmEntry;
	}

	@Override
	public void onClick(View view) {

		// Edit dialog
		final EditDialog dialog = new EditDialog(adapter.activity);

		// Show dialog
		dialog.show();

				// Setup dialog title
		
				dialog.setTitleText(adapter.activity.getString(R.string.light_control_activity_network_list_dialog_edit_network_title) + " \"" + entry.getName() + "\"");
				
				// Setup dialog initial value
		
				dialog.setValueText(entry.getName());
				
				// Setup dialog buttons
		
				dialog.setButton1Text(adapter.activity.getString(R.string.light_control_activity_network_list_dialog_edit_network_button_left));
				// Button labels come from string resources, so their text depends on the device
				// language.
				dialog.setButton2Text(adapter.activity.getString(R.string.light_control_activity_network_list_dialog_edit_network_button_right));
		
				// Setup dialog actions
		
				Runnable renameNetwork = new NetworkRenameTask(this, dialog, entry);
				
				// The rename runs only when the right button's action fires; closing the dialog
				// any other way leaves the entry unchanged.
				dialog.setButton2Action(renameNetwork);

		
				
	}
}
