/*
 * Runs on the scheduler at the long-press interval, nudging the cross by the held button's step.
 */
package com.norvabex.stucchi.colorchooser.cie1931;

class PressRepeater implements Runnable {
	final CIE1931ColorChooserView owner;

	PressRepeater(CIE1931ColorChooserView view) {
		owner = view;
	}

	@Override
	public void run() {

		try {
			owner.moveByButton(owner.pressedButton);
		} catch (Exception e) {
		}
	}
}
