/*
 * Turns scroll gestures on the graph into repeated taps, so dragging a finger moves the crosshair
 * with it.
 */
package com.norvabex.stucchi.colorchooser.cie1931;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureScrollListener extends GestureDetector.SimpleOnGestureListener {
	final CIE1931ColorChooserView colorChooserView;

	GestureScrollListener(CIE1931ColorChooserView colorChooserView) {
		this.colorChooserView = colorChooserView;
	}

	@Override
	public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
		// Uses the current event rather than the initial press, so the cross tracks the finger.
		colorChooserView.handleTouch(motionEvent2);
		return true;
	}
}
