/*
 * Click handler for a network row's delete icon. It shows a ConfirmDialog asking whether to delete
 * the named network, for example a title ending in "Home"?. Only the right button gets an action,
 * a NetworkDeleteTask for this entry; the left button gets none here.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.light.lightcontrol.view.dialog.ConfirmDialog;

class NetworkDeleteClickListener implements View.OnClickListener
{
	final NetworkListAdapter adapter;
	private final NetworkListEntry entry;

	NetworkDeleteClickListener(NetworkListAdapter outstack, NetworkListEntry prmEntry)
	{
		this.adapter = outstack;
		this.entry = prmEntry;

	}

	@Override
	public void onClick(View v)
	{

		// Confirm Dialog
		final ConfirmDialog dialog = new ConfirmDialog(adapter.activity);

		// Show dialog
		dialog.show();

		// Setup dialog title

		dialog.setTitleText(adapter.activity.getString(R.string.light_control_activity_network_list_dialog_delete_network_title) + " \"" + entry.getName() + "\"?");

		// Setup dialog buttons

		dialog.setButton1Text(adapter.activity.getString(R.string.light_control_activity_network_list_dialog_delete_network_button_left));
		dialog.setButton2Text(adapter.activity.getString(R.string.light_control_activity_network_list_dialog_delete_network_button_right));

		// Setup dialog actions

		Runnable deleteNetwork = new NetworkDeleteTask(this, entry);
		
		dialog.setButton2Action(deleteNetwork);
		
	}

}
