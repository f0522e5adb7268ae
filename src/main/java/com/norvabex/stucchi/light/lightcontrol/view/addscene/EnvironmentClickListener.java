/*
 * Forwards a click on an environment row to the fragment's onItemClick. It passes the row view
 * captured at construction rather than the clicked view.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.view.View;

class EnvironmentClickListener implements View.OnClickListener{
	final AddSceneSelectEnvironmentFragment fragment;
	private final View itemView;
	
	EnvironmentClickListener(AddSceneSelectEnvironmentFragment addsceneselectenvironmentfragment, View itemView) {
		fragment = addsceneselectenvironmentfragment;
		this.itemView = itemView;
	}

	@Override
	public void onClick(View view) {
		fragment.onItemClick(itemView);
	}
}
