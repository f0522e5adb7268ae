package com.norvabex.stucchi.colorchooser.cie1931;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvabex.stucchi.aaglight.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Chooser that draws a cross over a graph and keeps two coordinates in sync: the selected value
 * (selectedX, selectedY, each from 0 to its range) and the cross position in graph pixels. The
 * view listens to its own change events to turn one into the other. Nothing works until setup is
 * called.
 */
public class CIE1931ColorChooserView extends RelativeLayout implements View.OnLongClickListener, View.OnTouchListener, PropertyChangeListener {

	/**
	 * Button used for the current repetitive update
	 */
	View pressedButton;
	/**
	 * View containing the color graph
	 */
	private ImageView graphView;
	/**
	 * View representing the horizontal line in the cross
	 */
	ImageView horizontalLine;
	/**
	 * View representing the vertical line in the cross
	 */
	ImageView verticalLine;
	/**
	 * Button translating the cross to the left
	 */
	private View leftButton;
	/**
	 * Button translating the cross to the right
	 */
	private View rightButton;
	/**
	 * Button translating the cross upwards
	 */
	private View topButton;
	/**
	 * Button translating the cross downwards
	 */
	private View bottomButton;
	/**
	 * Activity hosting the custom view
	 */
	private Activity activity;
	/**
	 * Scale factor to use on graphical elements, so these can be scaled independently of the size of the device
	 */
	private double scaleFactor;
	/**
	 * Scale factor to use on buttons, so are scaled independently of color graph
	 */
	private double buttonScale;
	/**
	 * Dimension in pixels of the size reduction of the graph :
	 * graph total area = graph used area + x and y offsets
	 */
	private int xOffset;
	/**
	 * The X offset is an unused strip on the left of the graph and the Y offset one at the bottom.
	 * Value 0 maps to pixel xOffset on X and to pixel height - yOffset on Y.
	 */
	private int yOffset;
	/**
	 * Value the cross is translated by when the buttons are pressed
	 */
	private double buttonStep;
	/**
	 * Maximum value on the X axis
	 */
	private double xRange;
	/**
	 * Maximum value on the Y axis
	 */
	private double yRange;
	/**
	 * Value to give on X axis of the cross when initialized
	 */
	private double initialX;
	/**
	 * Value to give on Y axis of the cross when initialized
	 */
	private double initialY;
	/**
	 * Currently selected color
	 */
	private double selectedX;
	private double selectedY;
	/**
	 * Position of the cross relative to the graph
	 */
	int pixelX;
	/**
	 * Pixel Y is measured from the top of the graph, so it grows as the selected Y shrinks. Both
	 * pixels are -1 until a first position is set.
	 */
	int pixelY;
	/**
	 * Time interval used to repeat the press of the buttons
	 */
	private double longPressTime;
	/**
	 * Executor running the repeated press of the buttons on a separate thread
	 */
	private ScheduledExecutorService scheduler;
	/**
	 * Scheduled task repeating the press of the buttons
	 */
	private ScheduledFuture updateFuture;
	/**
	 * Gesture to register scroll on the graph
	 */
	private GestureDetector gestureDetector;
	/**
	 * Used to propagate changes to other views
	 */
	PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);


	/**
	 * Create a new color chooser view
	 *
	 * @param context Context of the host activity
	 */
	public CIE1931ColorChooserView(Context context) {
		// No field is set here; setup must be called before the view is shown or touched.
		super(context);
	}


	/**
	 * Create a new color chooser view from an XML attribute set
	 *
	 * @param context Context of the host activity
	 * @param attrs   XML attribute set
	 */
	public CIE1931ColorChooserView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public CIE1931ColorChooserView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	/**
	 * Translate the cross where the user tapped on the graph
	 *
	 * @param event MotionEvent coming from user touch
	 */
	void handleTouch(MotionEvent event) {

		// Coordinates are relative to the graph view. Each axis is range-checked on its own, so a
		// touch outside the plotted area on one axis still moves the cross on the other.
		int mx = (int) event.getX(), my = (int) event.getY();
		setPixelX(mx);
		setPixelY(my);
	}


	/**
	 * Translate the cross according to repeated or single presses of up, down, left, right buttons
	 * depending on the button pressed.
	 * This is called repeatedly on a different thread while a button is long pressed, and once when
	 * a touch is released.
	 *
	 * @param view button
	 */
	void moveByButton(View view) {

		// When repeating, this runs on the scheduler thread, so change events and their listeners
		// fire on that thread too. When no button is held, view is null and the resulting
		// exception is swallowed, so idle repeats do nothing. The setters ignore steps that would
		// leave 0 to range, so the cross stops at the edges.
		try {
			if (view.getId() == leftButton.getId()) {

				// Left button
				setSelectedX(getSelectedX() - buttonStep);

			} else if (view.getId() == rightButton.getId()) {

				// Right button
				setSelectedX(getSelectedX() + buttonStep);

			} else if (view.getId() == topButton.getId()) {

				// Top button
				setSelectedY(getSelectedY() + buttonStep);

			} else if (view.getId() == bottomButton.getId()) {

				// Bottom button
				setSelectedY(getSelectedY() - buttonStep);
			}

			// Redraws even when the view is not a button, for example the graph on release.
			postUpdate();

		} catch (Exception e) {
		}
	}


	/**
	 * Create a new single thread scheduler to periodically repeat the press of a button
	 */
	private void startUpdates() {
		// The period is longPressTime seconds expressed in microseconds, e.g. 0.1 s gives 100000.
		// A value below one microsecond truncates to 0, which scheduleAtFixedRate rejects. The
		// task keeps running from now on and moves the cross only while pressedButton is set.
		scheduler = Executors.newScheduledThreadPool(1);
		updateFuture = scheduler.scheduleAtFixedRate(new PressRepeater(this), 0,
				(int)(longPressTime * 1E6), TimeUnit.MICROSECONDS);
	}


	/**
	 * Schedule the translation of the cross on the main UI thread
	 */
	private void postUpdate() {
		// Cross lines may only be moved on the UI thread. This relies on setup having stored the
		// activity.
		activity.runOnUiThread(new CrosshairUpdater(this));
	}


	/**
	 * Initialize individual views of the color picker
	 */
	private void initViews() {

		// Inflate graph and buttons
		inflate(getContext(), R.layout.color_chooser_view, this);

		// Must be registered before arrangeViews; otherwise the initial selection would not
		// produce a pixel position for the cross.
		addPropertyChangeListener(this);

		// Find layout elements
		findViews();

		// Attach listeners
		registerListeners();

		// Set initial selection of color and graph elements' positions
		arrangeViews();

		// Prepare scroll gesture recognition to drag the selector on the graph
		gestureDetector = new GestureDetector(getContext(), new GestureScrollListener(this));
	}


	/**
	 * Find layout elements and apply them dimension to fit different screen sizes
	 */
	private void findViews() {

		// Find graph view
		graphView = (ImageView) findViewById(R.id.color_chooser_view_image);

		// Find horizontal and vertical lines of cross
		horizontalLine = (ImageView) findViewById(R.id.color_chooser_view_horizontal_line);
		verticalLine = (ImageView) findViewById(R.id.color_chooser_view_vertical_line);

		// Find adjusting buttons
		leftButton = (ImageView) findViewById(R.id.color_chooser_view_button_left);
		rightButton = (ImageView) findViewById(R.id.color_chooser_view_button_right);
		topButton = (ImageView) findViewById(R.id.color_chooser_view_button_top);
		// The graph must be sized before the cross lines below, because their length is read from
		// the graph's new layout params.
		bottomButton = (ImageView) findViewById(R.id.color_chooser_view_button_bottom);


		//Apply graph dimensions based on scale factor
		LayoutSizer.applyImageSize(graphView, R.drawable.color_chooser_cie_1931_graph,
				scaleFactor, RelativeLayout.LayoutParams.class);

		//Apply buttons dimensions based on scale factor
		LayoutSizer.applyImageSize(leftButton, R.drawable.color_chooser_cie_1931_icon_back,
				buttonScale, LinearLayout.LayoutParams.class);
		LayoutSizer.applyImageSize(rightButton, R.drawable.color_chooser_cie_1931_icon_back,
				buttonScale, LinearLayout.LayoutParams.class);
		LayoutSizer.applyImageSize(topButton, R.drawable.color_chooser_cie_1931_icon_back,
				buttonScale, LinearLayout.LayoutParams.class);
		LayoutSizer.applyImageSize(bottomButton, R.drawable.color_chooser_cie_1931_icon_back,
				buttonScale, LinearLayout.LayoutParams.class);

		// Adjust size of cross lines so they cover the whole graph
		LayoutSizer.applyLayoutParams(horizontalLine, LayoutSizer.getLayoutSize(graphView)[0],
				1, RelativeLayout.LayoutParams.class);
		// Lines are one pixel thick and as long as the graph side they span. getLayoutSize works
		// here because the graph was just given RelativeLayout params.
		LayoutSizer.applyLayoutParams(verticalLine, 1,
				LayoutSizer.getLayoutSize(graphView)[1], RelativeLayout.LayoutParams.class);
	}


	/**
	 * Attach listeners on views
	 */
	private void registerListeners() {

		// Register touch listeners on graph and all buttons
		graphView.setOnTouchListener(this);
		leftButton.setOnTouchListener(this);
		rightButton.setOnTouchListener(this);
		topButton.setOnTouchListener(this);
		bottomButton.setOnTouchListener(this);

		// Register long click listeners on buttons so these can be repeated when pressed
		leftButton.setOnLongClickListener(this);
		rightButton.setOnLongClickListener(this);
		topButton.setOnLongClickListener(this);
		bottomButton.setOnLongClickListener(this);
	}


	/**
	 * Bring the cross to the front and apply the initial selection
	 */
	private void arrangeViews() {

		// Bring the cross in front of the graph
		horizontalLine.bringToFront();
		// Initial values outside 0 to range are ignored, which leaves the selection and the cross
		// at -1.
		verticalLine.bringToFront();

		// Apply initial selected color
		setSelectedX(initialX);
		setSelectedY(initialY);
	}


	/**
	 * Update the selected X value from the pixel position of the cross
	 */
	private void updateSelectedXFromPixel() {
		// Inverse of updatePixelX. Example: width 300, xOffset 20, xRange 0.8 and pixelX 160 give
		// 140 * 0.8 / 280 = 0.4. Only the prefixed event is fired, not "selectedX", so this does
		// not loop back into updatePixelX.
		double previousSelected = selectedX;
		selectedX = (pixelX - xOffset) * xRange / ((double) graphView.getLayoutParams().width - xOffset);
		changeSupport.firePropertyChange("CIE1931ColorChooser.selectedX", previousSelected, selectedX);
	}


	/**
	 * Update the selected Y value from the pixel position of the cross
	 */
	private void updateSelectedYFromPixel() {
		double previousSelected = selectedY;
		// Inverse of updatePixelY. Example: height 300, yOffset 20, yRange 0.9 and pixelY 140 give
		// 0.9 - 140 * 0.9 / 280 = 0.45. pixelY 0 gives yRange.
		selectedY = yRange - pixelY * yRange / ((double) graphView.getLayoutParams().height - yOffset);
		changeSupport.firePropertyChange("CIE1931ColorChooser.selectedY", previousSelected, selectedY);
	}


	/**
	 * Adjust pixel position of the cross depending on color translation
	 */
	private void updatePixelX() {
		// Truncates toward zero. Example: width 300, xOffset 20, xRange 0.8 and selectedX 0.4 give
		// 20 + 0.4 * 280 / 0.8 = 160.
		pixelX = (int) (xOffset + selectedX * ((double) graphView.getLayoutParams().width - xOffset) / xRange);
	}


	/**
	 * Adjust pixel position of the cross depending on color translation
	 */
	private void updatePixelY() {
		// Example: height 300, yOffset 20, yRange 0.9 and selectedY 0.45 give 0.45 * 280 / 0.9 =
		// 140.
		pixelY = (int) ((yRange - selectedY) * ((double) graphView.getLayoutParams().height - yOffset) / yRange);
	}


	/**
	 * Stop repeating the press of the buttons
	 */
	public void stopUpdates() {
		// A repetition already running is allowed to finish. Requires setup to have run, since
		// updateFuture is created there.
		updateFuture.cancel(false);
	}


	/**
	 * Change the X value of the selected color and raise a property change event
	 *
	 * @param newSelectedX New value to assign
	 */
	public void setSelectedX(double newSelectedX) {
		// Bounds are inclusive, and values outside them are dropped silently. "selectedX" drives
		// the pixel update in propertyChange; the prefixed name is for outside listeners.
		// PropertyChangeSupport fires nothing when the value is unchanged.
		if (newSelectedX >= 0 && newSelectedX <= xRange) {
			double previous = selectedX;
			selectedX = newSelectedX;
			changeSupport.firePropertyChange("selectedX", previous, newSelectedX);
			changeSupport.firePropertyChange("CIE1931ColorChooser.selectedX", previous, newSelectedX);
		}
	}


	/**
	 * Change the pixel X value of the position of the cross and raise a property change event
	 *
	 * @param newPixelX New value to assign
	 */
	public void setPixelX(int newPixelX) {
		// The accepted range runs from xOffset up to the graph's measured width. A change fires
		// "pixelX", which propertyChange turns into a new selected X.
		if (newPixelX >= xOffset && newPixelX <= graphView.getWidth()) {
			int previous = pixelX;
			pixelX = newPixelX;
			changeSupport.firePropertyChange("pixelX", previous, newPixelX);
		}
	}


	/**
	 * Configure the view, start the button repeater and inflate the layout
	 *
	 * @param activity           Reference to the activity containing the view
	 * @param scaleFactor        Scale applied to the graph and its offsets
	 * @param buttonScale        Scale applied to the buttons in the view
	 * @param buttonStep         Value each button press translates the cross
	 * @param longPressTime      Interval in seconds between repeated presses of the buttons
	 * @param initialX           X value of the cross when it's first shown on the graph
	 * @param initialY           Y value of the cross when it's first shown on the graph
	 * @param graphXOffset       Dimension in pixels of the non used part of the graph on the X axis
	 * @param graphYOffset       Dimension in pixels of the non used part of the graph on the Y axis
	 * @param xRange             Maximum value on the X axis
	 * @param yRange             Maximum value on the Y axis
	 *
	 */
	public void setup(Activity activity, double scaleFactor, double buttonScale, double buttonStep,
			double longPressTime, double initialX, double initialY, int graphXOffset,
			int graphYOffset, double xRange, double yRange) {

		// Fields are stored before startUpdates and initViews, which read them: findViews uses the
		// scales and arrangeViews the initial values.
		this.activity = activity;
		this.scaleFactor = scaleFactor;
		this.buttonScale = buttonScale;
		this.buttonStep = buttonStep;
		this.longPressTime = longPressTime;
		this.initialX = initialX;
		this.initialY = initialY;
		// Offsets are given in design pixels and are scaled with the screen width, like the graph
		// image.
		this.xOffset = LayoutSizer.scaleDimension(getContext(), this.scaleFactor, graphXOffset);
		this.yOffset = LayoutSizer.scaleDimension(getContext(), this.scaleFactor, graphYOffset);
		this.xRange = xRange;
		this.yRange = yRange;

		// Color selection and pixel position are unknown at the moment
		selectedX = -1;
		selectedY = -1;
		pixelX = -1;
		pixelY = -1;

		startUpdates();

		// Assemble the color chooser as a single view
		initViews();
	}


	/**
	 * Subscribe an object to be notified when the view changes
	 *
	 * @param listener Implementation of a property change listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}


	public ImageView getImageViewGraph() {
		return graphView;
	}


	public double getLongPressTime() {
		return longPressTime;
	}


	public int getPixelX() {
		return pixelX;
	}


	public int getPixelY() {
		return pixelY;
	}


	public double getScaleFactor() {
		return scaleFactor;
	}


	public double getSelectedX() {
		return selectedX;
	}


	public double getSelectedY() {
		return selectedY;
	}


	public int getxOffset() {
		return xOffset;
	}


	public double getxRange() {
		return xRange;
	}


	public int getyOffset() {
		return yOffset;
	}


	public double getyRange() {
		return yRange;
	}


	/**
	 * Change the Y value of the selected color and raise a property change event
	 *
	 * @param newSelectedY New value to assign
	 */
	public void setSelectedY(double newSelectedY) {
		if (newSelectedY >= 0 && newSelectedY <= yRange) {
			double previous = selectedY;
			selectedY = newSelectedY;
			changeSupport.firePropertyChange("selectedY", previous, newSelectedY);
			changeSupport.firePropertyChange("CIE1931ColorChooser.selectedY", previous, newSelectedY);
		}
	}


	/**
	 * Change the pixel Y value of the position of the cross and raise a property change event
	 *
	 * @param newPixelY New value to assign
	 */
	public void setPixelY(int newPixelY) {
		// The accepted range runs from 0 (top of the graph) to the bottom of the plotted area,
		// height - yOffset.
		if (newPixelY >= 0 && newPixelY <= graphView.getHeight() - yOffset) {
			int previous = pixelY;
			pixelY = newPixelY;
			changeSupport.firePropertyChange("pixelY", previous, newPixelY);
		}
	}


	/**
	 * Detect long press of a button to repeatedly update the position of the cross
	 *
	 * @param view Long pressed view
	 *
	 * @return Always true
	 */
	@Override
	public boolean onLongClick(View view) {
		// The repeater picks this up on its next tick. Returning true consumes the long click.
		pressedButton = view;
		return true;
	}


	/**
	 * Detect trigger and release events
	 *
	 * @param view       View firing the event
	 * @param motionEvent    Event fired
	 *
	 * @return True if the view is the graph
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		// Graph events are consumed so the graph gets the whole gesture. Button events are not,
		// which leaves the button itself to detect the long click.
		boolean handled = false;

		// Manage repetition of press events of the buttons
		if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			// On release, any registered view takes one step. A tapped button moves once, a held
			// button moves one extra step after its repeats, and the graph just redraws.
			moveByButton(view);
			// Clearing this makes later repeats hit the swallowed null case, so they do nothing.
			pressedButton = null;
		}

		// Adjust cross position if the graph was touched
		if (view.getId() == graphView.getId()) {
			handleTouch(motionEvent);
			// Touch down already moves the cross through handleTouch; the detector adds dragging.
			gestureDetector.onTouchEvent(motionEvent);
			handled = true;
		}

		return handled;
	}


	/**
	 * Update X and Y of the cross when pixel position changes or pixel position when the X or Y value
	 * change
	 *
	 * @param propertyChangeEvent Description of the event fired
	 */
	@Override
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {

		// Pixel events are converted to values, and "selectedX" or "selectedY" to pixels. The
		// prefixed events also arrive here and only cause a redraw, so one change posts several
		// redraws. This runs on whichever thread fired the event.
		String propertyName = propertyChangeEvent.getPropertyName();

		if (propertyName.equals("pixelX")) {
			updateSelectedXFromPixel();
		} else if (propertyName.equals("pixelY")) {
			updateSelectedYFromPixel();
		}

		if (propertyName.equals("selectedX")) {
			updatePixelX();
		}
		if (propertyName.equals("selectedY")) {
			updatePixelY();
		}

		postUpdate();
	}
}
