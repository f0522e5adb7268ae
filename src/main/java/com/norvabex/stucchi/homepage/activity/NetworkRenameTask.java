/*
 * Runnable run from the edit dialog that copies the dialog's text into the entry's name and
 * refreshes the list.
 */
package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.light.lightcontrol.view.dialog.EditDialog;

class NetworkRenameTask implements Runnable
{
	final NetworkEditClickListener owner;
	private final EditDialog dialog;
	private final NetworkListEntry entry;

	NetworkRenameTask(NetworkEditClickListener instack, EditDialog prmDialog, NetworkListEntry prmEntry)

	{
		this.owner = instack;
		this.dialog = prmDialog;
		this.entry = prmEntry;
	}

	@Override
	public void run()
	{

		// Only the in-memory entry changes; no stored key is written here, and an empty text
		// becomes an empty name.
		String value = dialog.getValueField().getText().toString();
		entry.setName(value);
		owner.adapter.notifyDataSetChanged();

	}

}
