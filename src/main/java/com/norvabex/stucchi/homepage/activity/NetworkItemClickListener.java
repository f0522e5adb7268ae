/*
 * Item click handler on the network list. It turns off Bluetooth scanning, then opens
 * NetworkControlActivity for the tapped network.
 */
package com.norvabex.stucchi.homepage.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class NetworkItemClickListener implements AdapterView.OnItemClickListener 
{
	final NetworkListActivity activity;

	NetworkItemClickListener(NetworkListActivity outstack) 
	{
	
		this.activity = outstack;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

		NetworkListEntry entry = activity.networks.get(position);

		// Scan results are ignored until the control screen takes them over.
		activity.bluetoothLink.setScanEnabled(false);

		// The extras pass startBoot as false and the network name under the key "NetWorkName",
		// spelled exactly so.
		Intent intent = new Intent(activity, NetworkControlActivity.class);

		intent.putExtra("startBoot", false);
		intent.putExtra("NetWorkName", entry.getName());

		activity.startActivity(intent);
		
	}
	
}
