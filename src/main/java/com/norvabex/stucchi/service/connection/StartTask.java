/*
 * Timer task that runs the worker's first tick(), which then schedules the rest.
 */
package com.norvabex.stucchi.service.connection;

import java.util.TimerTask;

class StartTask extends TimerTask {

	final DimmingWorker worker;

	StartTask(DimmingWorker dimmingworker) {
		super();
		worker = dimmingworker;
	}

	@Override
	public void run() {

		worker.tick();
	}
}
