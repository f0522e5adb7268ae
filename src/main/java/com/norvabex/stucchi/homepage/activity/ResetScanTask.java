/*
 * Runnable that turns scanning off on the shared Bluetooth manager. It has no null check, so a
 * missing manager ends in the catch, which prints the stack trace.
 */
package com.norvabex.stucchi.homepage.activity;

class ResetScanTask implements Runnable {
	final HomePageActivity activity;

	ResetScanTask(final HomePageActivity activity) {
		this.activity = activity;
	}

	@Override public void run() {
		try {
			HomePageActivity.bluetoothManager.setScanEnabled(Boolean.valueOf(false));
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
