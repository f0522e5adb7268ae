/*
 * Moves the two crosshair lines to the owner's current pixel position; postUpdate runs it on the
 * UI thread.
 */
package com.norvabex.stucchi.colorchooser.cie1931;

class CrosshairUpdater implements Runnable {
	final CIE1931ColorChooserView owner;

	CrosshairUpdater(CIE1931ColorChooserView view) {
		owner = view;
	}

	@Override
	public void run() {
		owner.horizontalLine.setTranslationY(owner.pixelY);
		owner.verticalLine.setTranslationX(owner.pixelX);
	}
}
