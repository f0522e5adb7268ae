/*
 * Forwards a click on a period row to the fragment's onItemClick. It passes the row view captured
 * at construction rather than the clicked view.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.view.View;

class PeriodClickListener implements View.OnClickListener{
	final  AddSceneSelectPeriodFragment  fragment;
	private final View itemView;
	
	PeriodClickListener( AddSceneSelectPeriodFragment addsceneselectperiodfragment, View itemView) {
		fragment = addsceneselectperiodfragment;
		this.itemView = itemView;
	}

	@Override
	public void onClick(View view) {
		fragment.onItemClick(itemView);
	}
}
