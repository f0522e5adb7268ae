/*
 * Hides the summary fragment's save progress bar, then goes back through the activity's
 * onBackPressed. The fragment must still be attached when this runs.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.view.View;

class SummaryCloseRunnable implements Runnable{
	final AddSceneSummaryFragment fragment;

	SummaryCloseRunnable(AddSceneSummaryFragment aaddsceneselectperiodfragment) {
		this.fragment=aaddsceneselectperiodfragment;
	}

	@Override
	public void run() {
		
		fragment.saveProgressBar.setVisibility(View.INVISIBLE);
		fragment.getActivity().onBackPressed();
	}
}
