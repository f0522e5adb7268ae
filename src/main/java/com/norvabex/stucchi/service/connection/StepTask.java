/*
 * Timer task, scheduled by each tick(), that runs the next tick() after the worker's interval.
 */
package com.norvabex.stucchi.service.connection;

import java.util.TimerTask;

class StepTask extends TimerTask {

	final DimmingWorker worker;

	StepTask(DimmingWorker dimmingworker) {
		super();
		worker = dimmingworker;
	}

	@Override
	public void run() {
		
		worker.tick();
	}
}
