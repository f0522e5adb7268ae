/*
 * Runs the summary fragment's saveScene as a Runnable. Any exception it throws is caught here and
 * is not passed on, so the poster sees no failure.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

class SummaryUpdateRunnable implements Runnable{
	final AddSceneSummaryFragment fragment;
	


	SummaryUpdateRunnable(AddSceneSummaryFragment aaddsceneselectperiodfragment) {
		this.fragment=aaddsceneselectperiodfragment;
	}



	@Override
	public void run() {
		try
        {
            fragment.saveScene();
        }
        catch(Exception exception)
        {
        }
	}
	

}
