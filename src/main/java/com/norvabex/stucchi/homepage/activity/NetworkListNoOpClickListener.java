/*
 * Click listener whose onClick does nothing, so a click on its view has no effect.
 */
package com.norvabex.stucchi.homepage.activity;

import android.view.View;

class NetworkListNoOpClickListener implements View.OnClickListener 
{
	final NetworkListActivity activity;
	
	NetworkListNoOpClickListener(NetworkListActivity outstack)
	{
		this.activity = outstack;
	}

	@Override
	public void onClick(View v)
	{

	}
}
