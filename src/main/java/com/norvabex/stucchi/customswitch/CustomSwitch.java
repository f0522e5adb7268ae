package com.norvabex.stucchi.customswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aaglight.R;

/**
 * Checkable switch made of a track image and a thumb image, toggled by tap or drag. Sizes come
 * from the switch's own layout params width, so it must have params before initialize is called.
 */
public class CustomSwitch extends RelativeLayout implements Checkable {

	/**
	* View showing the image of the track
	*/
	private ImageView track;
	/**
	* Whether the switch is active
	*/
	private boolean checked;
	/**
	* Set when a touch is released and cleared after the next state update
	*/
	private boolean fromTouch;
	/**
	* Whether the thumb is being dragged
	*/
	private boolean dragging;
	/**
	* Last recorded horizontal position of the finger
	*/
	private int touchDownX;
	/**
	* Supporting object to signal when the switch state changed
	*/
	private CheckedChangeListener checkedChangeListener;
	/**
	* View showing the thumb, with an image that depends on the position and state of the switch
	*/
	private ImageView thumb;


	/**
	 * Only calls super; initialize creates the track and thumb.
	 */
	public CustomSwitch(Context context) {
		super(context);
	}


	public CustomSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	/**
	* Update the horizontal position of the thumb the user is dragging
	*
	* @param x Horizontal position of the finger
	*/
	private void moveThumb(int x) {
		// The finger position becomes the thumb's left edge, clamped to stay inside the switch.
		// The image follows the side the finger is on.
		if (isThumbOff(x)) {
			thumb.setImageResource(R.drawable.custom_switch_icon_thumb_off);
			thumb.setX(Math.max(0, x));
		} else {
			thumb.setImageResource(R.drawable.custom_switch_icon_thumb_on);
			thumb.setX(Math.min(getLayoutParams().width - thumb.getLayoutParams().width, x));
		}
	}


	/**
	* Find out if the finger is closer to the right side or left side of the switch
	*
	* @param x Horizontal position of the finger
	*
	* @return True if the finger is closer to left side
	*/
	private boolean isThumbOff(int x) {
		// Example: a switch 200 wide with a thumb 80 wide counts x up to 60 as off.
		return x <= getLayoutParams().width/2 - thumb.getLayoutParams().width/2;
	}


	/**
	* Instantiate the layer containing the image of the track and set its dimension and margin
	*/
	private void createTrack() {

		// Create track
		track = new ImageView(getContext());
		// Added before its params are read, because addView gives it default RelativeLayout
		// params, which are then edited in place.
		addView(track);

		// Set image for the track
		track.setImageResource(R.drawable.custom_switch_track);

		// Resize track
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) track.getLayoutParams();
		// The track matches the switch size.
		lp.width = (int) (getLayoutParams().width * 1.0);
		lp.height = (int) (getLayoutParams().height * 1.0);

		// Place track in the vertical middle of the container
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	}


	/**
	* Instantiate the layer containing the image of the thumb and set its dimension and margin
	*/
	private void createThumb() {

		// Create thumb
		thumb = new ImageView(getContext());
		// Added after the track so it is drawn on top of it.
		addView(thumb);

		// Set image for the thumb
		thumb.setImageResource(R.drawable.custom_switch_icon_thumb_off);

		// Resize thumb
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
		// The thumb is square, 40% of the switch width, e.g. 80 for a switch 200 wide.
		lp.width = (int) (getLayoutParams().width * 0.4);
		lp.height = lp.width;

		// Place thumb in the vertical middle of the container
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	}


	/**
	* Make sure the switch is at least 50 dp wide
	*/
	private void ensureMinimumWidth() {

		// Written into the switch's own params, so the track and thumb sizes computed afterwards
		// use the widened value.
		getLayoutParams().width = Math.max(getLayoutParams().width, LayoutUtils.dpToPx(50));
	}


	/**
	* Create a visual representation of the switch and its status
	*/
	public void initialize() {

		// Must precede createTrack and createThumb, which size themselves from this width.
		ensureMinimumWidth();

		// Create views
		createTrack();
		createThumb();

		// Set default state
		fromTouch = false;
		dragging = false;
		setChecked(false);
	}


	/**
	* Check if the switch is active or not
	*
	* @return True if switch is active
	*/
	@Override
	public boolean isChecked() {
		return checked;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();

		switch (action) {

			case MotionEvent.ACTION_DOWN:

				// Prevent the parent view from intercepting the following touch events
				getParent().requestDisallowInterceptTouchEvent(true);
				// Records the start point; this is not yet a drag.
				touchDownX = x;
				break;

			case MotionEvent.ACTION_MOVE:

				// Check for a significant drag
				if (Math.abs(x - touchDownX) > LayoutUtils.dpToPx(3)) {
					touchDownX = x;
					dragging = true;
					moveThumb(x);
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:

				// Set before setChecked so the listener gets fromUser true; setChecked clears it
				// again.
				fromTouch = dragging || action == MotionEvent.ACTION_UP;

				if (dragging) {
					// The final side is decided by the release position, not by where the thumb
					// was drawn.
					if(isThumbOff(x)) {
						setChecked(false);
					} else {
						setChecked(true);
					}
				} else if (action == MotionEvent.ACTION_UP) {
					// Only a completed tap toggles; a cancel without a drag leaves the state as is.
					toggle();
				}

				// Reset state
				dragging = false;

				// Let the parent view intercept touch events again
				getParent().requestDisallowInterceptTouchEvent(false);

				break;
		}
		invalidate();
		// Consumes every event so the switch keeps receiving the rest of the gesture.
		return true;
	}


	/**
	* Activate or deactivate the switch, update the image of the thumb and move it on one side or
	* another
	*
	* @param newState True to activate the switch
	*/
	@Override
	public void setChecked(boolean newState) {

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) thumb.getLayoutParams();

		if (newState) {
			// Snap thumb to the right side
			thumb.setX(getLayoutParams().width - thumb.getLayoutParams().width);
			thumb.setImageResource(R.drawable.custom_switch_icon_thumb_on);
		} else {
			// Snap thumb to the left side
			thumb.setX(0);
			thumb.setImageResource(R.drawable.custom_switch_icon_thumb_off);
		}

		// Setting the same params again requests a new layout.
		thumb.setLayoutParams(lp);

		// Notified only on a real change and before checked is updated, so isChecked() inside the
		// listener still returns the old state.
		if (checkedChangeListener != null && checked != newState) {
			checkedChangeListener.onCheckedChanged(this, newState, fromTouch);
		}

		checked = newState;
		// Later programmatic changes then report fromUser false.
		fromTouch = false;
	}


	/**
	* Attach an external object to be notified when the switch is activated or deactivated
	*
	* @param listener Implementation of a checked change listener
	*/
	public void setOnCheckedChangeListener(CheckedChangeListener listener) {
		this.checkedChangeListener = listener;
	}


	/**
	* Activate the switch if it was deactivated and the other way around
	*/
	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
