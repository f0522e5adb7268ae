/*
 * Pinch zoom for the canvas while unlocked. It multiplies the stored scale by the gesture factor,
 * floors the result at 0.5, and applies it to mainView on both axes.
 */
package com.prisara.view;

import android.view.ScaleGestureDetector;

class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final ComposerActivity activity;
	ZoomScaleListener(ComposerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if(!ComposerState.INSTANCE.isLocked()) {
			// There is no upper bound; a scale of 0.6 pinched by 0.8 gives 0.48, which is raised
			// to 0.5.
			float scale = (float)Math.max(ComposerState.INSTANCE.getScale() * detector.getScaleFactor(), 0.5);
			ComposerState.INSTANCE.setScale(scale);
			activity.mainView.setScaleX(ComposerState.INSTANCE.getScale());
			activity.mainView.setScaleY(ComposerState.INSTANCE.getScale());
		}
		// Returning true makes the detector measure the next factor from this event, so the
		// factors compound step by step.
		return true;
	}
}
