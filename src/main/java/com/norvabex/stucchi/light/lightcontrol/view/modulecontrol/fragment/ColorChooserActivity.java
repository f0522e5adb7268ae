/*
 * Lets the user pick a light color on a CIE 1931 chooser view, shows the picked color in a preview
 * swatch next to a panel of preset icons, and hands the choice back to the calling activity.
 * onCreate reads the target light and its starting coordinates from the intent, fills a
 * TunableWhiteRGBLightModel, builds the preset panel and sets up the chooser. Each change of the
 * chooser's selectedX or selectedY reaches propertyChange, which runs updateTask on a one-thread
 * scheduler, repaints the preview and restarts a 100 ms delayed ColorChooserRunnable. Save puts
 * the model, the preset index and the preview color into the result; close, back and save all call
 * releaseResources, after which the activity's fields are unusable.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.CustomTypefaceSpan;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.colorchooser.cie1931.CIE1931ColorChooserView;
import com.norvabex.stucchi.homepage.activity.HomePageActivity;
import com.norvabex.stucchi.light.lightcontrol.view.item.TunableWhiteRGBLightModel;
import com.norvabex.stucchi.service.connection.DimmingController;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ColorChooserActivity extends Activity implements PropertyChangeListener {
	
	/* ********************************************************************************************
	 * ATTRIBUTES
	 * ********************************************************************************************
	 */
	
	TextView valueTextView;
	/**
	 * Chooser widget; it is set up in onCreate after the listener is registered and is nulled by
	 * releaseResources.
	 */
	CIE1931ColorChooserView chooserView;
	/**
	 * Holds the working x/y coordinates; sendColorCommand reads its low/high register halves and
	 * the save action returns the whole object.
	 */
	TunableWhiteRGBLightModel colorModel;
	/**
	 * Created and started in onCreate, stopped and nulled in releaseResources; sendColorCommand
	 * does nothing while it is null.
	 */
	DimmingController lightService;

	/**
	 * ImageViews of the preset panel in row-major order; a view's position in this list is its
	 * index into presetImageNames and presetNegativeImageNames.
	 */
	List presetViews;
	private RelativeLayout colorPreviewParent;
	private View colorPreviewView;
	private String[] presetImageNames;
	private String[] presetNegativeImageNames;
	/**
	 * Currently selected preset; values below 7 pick a preset icon and 7 stands for the custom
	 * color preview, as selectPreset and the save action treat it.
	 */
	int imageIndex;
	
	/**
	 * savedX/savedY keep the coordinates the activity opened with; onBackPressed copies them back
	 * into selectedX/selectedY.
	 */
	private double selectedX, selectedY, savedX, savedY;
	
	private boolean groupItem;
	private boolean virtualGroupItem;
	private int addressLight;
	private String macAddress;
	
	private int itemModelIndex;
	private int presetIndex;
	private int oldImageIndex;
	
	/**
	 * Handler of the most recent delayed ColorChooserRunnable, kept so the next change can cancel
	 * it.
	 */
	private Handler pendingHandler;
	private ScheduledExecutorService scheduler;
	private Runnable updateTask;
	
	/**
	 * Static, so the list is shared by every instance and outlives the activity; it is filled and
	 * cleared only through addColor and removeAllColor.
	 */
	static List colorValues = new ArrayList();

	
	/* ********************************************************************************************
	 * METHODS
	 * ********************************************************************************************
	 */
	
	/**
	 * Provides a common format to convert a double value to string
	 * @param value: value to round
	 * @return value formatted
	 */
	String formatValue(double value) {
		// Four decimals rounded toward positive infinity, so 0.31231 becomes "0.3124" and -0.31239
		// becomes "-0.3123".
		DecimalFormat df = new DecimalFormat("0.0000");
		df.setRoundingMode(RoundingMode.CEILING);
		return df.format(value);
	}
	
	public static void removeAllColor() {
		colorValues.clear();
	}

	public static void addColor(int color) {
		colorValues.add(color);
	}

	/**
	 * Set up the preset panel and the color preview view.
	 */
	private void initViews() {
		
		LinearLayout linearPanel;
		ImageView imageView;
		presetViews = new ArrayList();
		colorPreviewView = findViewById(R.id.light_control_activity_color_chooser_view_color_selected);
		colorPreviewParent = (RelativeLayout) colorPreviewView.getParent();
		
		linearPanel = (LinearLayout) findViewById(R.id.light_control_activity_color_chooser_body_layout_preset);
		// The icon at panel position i uses entry i, so the panel must hold no more ImageViews
		// than these arrays have entries, otherwise the lookup throws.
		presetImageNames = new String[] {
				"module_control/module_control_icon_preset_bread.png",
				"module_control/module_control_icon_preset_cake.png",
				"module_control/module_control_icon_preset_cheese.png",
				"module_control/module_control_icon_preset_fish.png",
				"module_control/module_control_icon_preset_fruit.png",
				"module_control/module_control_icon_preset_ice.png",
				"" };
		presetNegativeImageNames = new String[] {
				"module_control/module_control_icon_preset_bread_negative.png",
				"module_control/module_control_icon_preset_cake_negative.png",
				"module_control/module_control_icon_preset_cheese_negative.png",
				"module_control/module_control_icon_preset_fish_negative.png",
				"module_control/module_control_icon_preset_fruit_negative.png",
				"module_control/module_control_icon_preset_ice_negative.png",
				"" };
		int indexItem = 0;
		
		for (int i = 0; i < linearPanel.getChildCount(); i++)
		{
			// Each child of the panel is a row LinearLayout of ImageViews; indexItem keeps
			// counting across rows, so with rows of 3 and 4 icons the second row gets indices 3 to
			// 6.
			for (int idx = 0; idx < ((LinearLayout)linearPanel.getChildAt(i)).getChildCount(); idx++)
			{
				imageView = (ImageView) ((LinearLayout)linearPanel.getChildAt(i)).getChildAt(idx);
				LayoutUtils.setImageAssetScaled(imageView, presetImageNames[indexItem], 0.35,
						LayoutUtils.getDensityScale(this), R.drawable.icon_launcher);
				presetViews.add(imageView);
				indexItem++;
			}
		}
		
		// > match the color preview size to the preset icons
		colorPreviewView.getLayoutParams().width = ((ImageView) presetViews.get(0)).getLayoutParams().width;
		// Reads the first preset's layout params, so the panel needs at least one icon.
		colorPreviewView.getLayoutParams().height = ((ImageView) presetViews.get(0)).getLayoutParams().height;
		
		// Each click listener gets this activity and its own icon.
		for (ImageView img : (List<ImageView>) presetViews) {
			img.setOnClickListener(new ColorIndexClickListener(this, img));
		}
		
		colorPreviewView.setOnClickListener(new DefaultColorClickListener(this));
		
	}
	

	/**
	 * Highlight the selected preset, resetting all the others
	 * @param idx: Index of preset (7 is the color preview)
	 */
	final void selectPreset(int idx) {
		// Resets every preset icon to its normal image; the call with 7 that follows clears the
		// border on the preview's parent, which each reset of a normal icon had just set.
		for (int i = 0; i < presetViews.size(); i++) {
			highlightPreset(i);
		}
		highlightPreset(7);
		
		// Only the chosen item is then drawn highlighted: a preset gets its negative image, the
		// preview (7) gets the white border back.
		if (idx != 7) {
			LayoutUtils.setImageAsset((ImageView) presetViews.get(idx), presetNegativeImageNames[idx]);
		} else {
			colorPreviewParent.setBackgroundResource(R.drawable.background_transparent_border_white);
		}
	}
	
	
	/**
	 * Load the initial color coordinates from the model and set up the views.
	 */
	private void loadColorState() {
		// Must run after colorModel has been given the intent's coordinates, since these saved
		// values also seed chooserView.setup in onCreate.
		savedX = colorModel.getColorX();
		savedY = colorModel.getColorY();
		
		initViews();
	}
	

	/**
	 * Reset the look of a preset to its normal state.
	 * @param index: index of preset (7 is the color preview)
	 */
	private void highlightPreset(int index) {
		// The border is set first and then removed again in the else branch, so only calls with
		// index 7 leave the parent without a background.
		colorPreviewParent.setBackgroundResource(R.drawable.background_transparent_border_white);
		if (index != 7) 
			LayoutUtils.setImageAsset((ImageView) presetViews.get(index), presetImageNames[index]);
		else
			colorPreviewParent.setBackgroundResource(0);
	}
	
	
	/**
	 * Send the current color values to the light service
	 */
	final void sendColorCommand() 
	{
		// The model's coordinates split into low and high parts, passed to setMode in the order
		// xh, xl, yh, yl.
		int xl = colorModel.getColorXLow();
		int xh = colorModel.getColorXHigh();
		int yl = colorModel.getColorYLow();
		int yh = colorModel.getColorYHigh();
		
		if (lightService != null) {
			// Virtual group is checked before group, so when both flags are set the mode byte 8
			// branch wins; that branch sends 255 instead of addressLight.
			if (virtualGroupItem) {
				lightService.setMode(
						(byte) 8,
						macAddress,
						(byte) 255,
						0, 
						xh, xl, yh, yl);
			} else if (groupItem) {
				lightService.setMode(
						(byte) 5, 
						macAddress, 
						(byte) addressLight, 
						0, 
						xh, xl, yh, yl);
			} else {
				lightService.setMode(
						(byte) 3, 
						macAddress, 
						(byte) addressLight, 
						0, 
						xh, xl, yh, yl);
			}
		}
	}
	

	/**
	 * Set background color taking it from pixel position
	 */
	final void updateColorPreview() {
		
		int x;
		int y;
		// Position of the selection in view coordinates.
		int pixelX = chooserView.getPixelX();
		int pixelY = chooserView.getPixelY();
		
		// WORKAROUND: this value might be negative
		if (pixelX < 0) pixelX = 0;
		if (pixelY < 0) pixelY = 0;
		
		Bitmap bitmap = ((BitmapDrawable) chooserView.getImageViewGraph().getDrawable()).getBitmap();
		int pixel = 0;
		// Inverting the image view's matrix maps the view position back to bitmap coordinates, so
		// x and y can index the bitmap even when the image is scaled or shifted in the view.
		Matrix inverse = new Matrix();
		chooserView.getImageViewGraph().getImageMatrix().invert(inverse);
		float[] pix = new float[2];
		
		pix[0] = pixelX;
		pix[1] = pixelY;
		
		inverse.mapPoints(pix);
		
		
		x = (int) pix[0];
		y = (int) pix[1];
		
		// Margins derived with the same 166, 177 and 0.15 figures that onCreate passes to
		// chooserView.setup.
		double borderX = LayoutUtils.scaleDimension(LayoutUtils.getDensityScale(this), 166, 0, 0.15);
		double borderY = LayoutUtils.scaleDimension(LayoutUtils.getDensityScale(this), 177, 0, 0.15);
		
		// The raw view position must lie inside the margins and the mapped position inside the
		// bitmap; otherwise no pixel is read and the preview keeps its previous color.
		if (pixelX >= borderX && (pixelX < bitmap.getWidth()) && pixelY < (bitmap.getHeight() - borderY)
				&& x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
			pixel = bitmap.getPixel(x, y);
			colorPreviewView.setBackgroundColor(pixel);
		}
		
	}
	

	/**
	 * Release resources held by the activity.
	 */
	private void releaseResources() {
		// The order only matters for the null checks; after this the activity cannot send commands
		// or repaint, so it is called only right before leaving.
		if (lightService != null) {
			lightService.stop();
			lightService = null;
		}
		chooserView.stopUpdates();
		colorPreviewParent = null;
		chooserView = null;
		if (scheduler != null)
			scheduler.shutdown();
		scheduler = null;
		updateTask = null;
		colorModel = null;
	}

	
	/* ********************************************************************************************
	 * OVERRIDDEN METHODS
	 * ********************************************************************************************
	 */
	
	/**
	 * Restore the initial coordinates and close window when 'back' is pressed
	 */
	@Override
	public void onBackPressed() {
		// Discards the current selection before leaving, in favor of the opening coordinates.
		selectedX = savedX;
		selectedY = savedY;
		releaseResources();
		super.onBackPressed();
	}

	
	/**
	 * Initialize some attributes and client when creating
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// 1. Window setting
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.light_control_activity_color_chooser);
	
		// 2. Attributes initialization
		itemModelIndex = (Integer) getIntent().getIntExtra("itemModelIndex", 0);
		presetIndex = (Integer) getIntent().getIntExtra("presetIndex", 0);
		oldImageIndex = (Integer) getIntent().getIntExtra("oldImageIndex", 0);
		groupItem = (Boolean) getIntent().getBooleanExtra("groupItem", false);
		virtualGroupItem = (Boolean) getIntent().getBooleanExtra("virtualGroupItem", false);
		// Cast to byte before being stored in the int field: 200 is kept as -56, and
		// sendColorCommand's byte cast gives the same byte back.
		addressLight = (byte) getIntent().getIntExtra("addressLight", 0);
		macAddress = (String) getIntent().getStringExtra("macAddress");
		
		// The 16-bit registers are scaled to 0..1; a register of 20000 gives about 0.3052, and
		// 65535 gives 1.0.
		double x = (double) getIntent().getIntExtra("xRegister", 0) / 65535.0;
		double y = (double) getIntent().getIntExtra("yRegister", 0) / 65535.0;
		
		// 3. Start the light service
		if (lightService == null) 
			lightService = new DimmingController(HomePageActivity.appContext);
		
		// Runs even when the service already existed, e.g. when onCreate runs again on the same
		// instance.
		lightService.start();
		
		// 4. Set light model values
		colorModel = new TunableWhiteRGBLightModel();
		colorModel.setColorX(x);
		colorModel.setColorY(y);

		// 5. Get Last saved color position
		loadColorState();
		
		// 6. Init attributes and variables
		scheduler = Executors.newScheduledThreadPool(1);
		imageIndex = presetIndex;
		// Needs initViews to have run, because it uses presetViews and colorPreviewParent.
		selectPreset(imageIndex);
		
		
		updateTask = new ColorSelectionRunnable(this);
		
		// 7. Init UI views
		valueTextView = (TextView) findViewById(R.id.light_control_activity_color_chooser_text_view_value);
		
		// Font size 18 divided by the density scale.
		valueTextView.setTextSize(18.0F / LayoutUtils.getDensityScale(HomePageActivity.appContext));

		chooserView = (CIE1931ColorChooserView) findViewById(R.id.light_control_activity_color_chooser_cie1931);
		// The listener is registered before setup, so any change events setup fires already reach
		// propertyChange with scheduler and updateTask in place.
		chooserView.addPropertyChangeListener(this);
		chooserView.setup(this, 0.15, 0.2, 0.0001, 0.001,
				savedX, savedY, 166, 177, 0.8, 0.9);
		
		
		// Runs ColorListRefreshRunnable once, 100 ms after creation, on a Handler created here.
		new Handler().postDelayed(new ColorListRefreshRunnable(this), 100);

	}
	

	/**
	 * Set the menu bar from xml file
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.light_control_activity_color_chooser_menu, menu);

		//set the font for action bar
		Typeface hFont = Typeface.createFromAsset(getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf");

		for (int i = 0; i < menu.size(); i++)
		{
			MenuItem mi = menu.getItem(i);
			SubMenu subMenu = mi.getSubMenu();
			// Sub-item titles get the custom font without padding; only top-level titles get the
			// trailing spaces below.
			if (subMenu != null && subMenu.size() > 0) {
				for (int j = 0; j < subMenu.size(); j++) {
					MenuItem subItem = subMenu.getItem(j);
					SpannableString mNewTitle = new SpannableString(subItem.getTitle());
					mNewTitle.setSpan(new CustomTypefaceSpan(new LayoutUtils(), "", hFont), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					subItem.setTitle(mNewTitle);
				}
			}

			// append spaces to the item title to align the menu items
			SpannableString mNewTitle = new SpannableString(mi.getTitle() + "                 ");
			mNewTitle.setSpan(new CustomTypefaceSpan(new LayoutUtils(), "", hFont), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			mi.setTitle(mNewTitle);
		}

		return true;
		
	}
	

	/**
	 * Save the color only if the user requests it, loading data into the result intent
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		Intent data;
		// Stays 0 when a preset is chosen, so the caller gets a color only for the custom preview
		// choice.
		int colorSelected = 0;
		
	    switch (item.getItemId()) {
	    
	        case R.id.light_control_activity_color_chooser_menu_save: {
	        	//SET RESPONSE AND CLOSE PRESET ACTIVITY
	        	try {
		        	data = new Intent();
                    // The same Intent object is handed to setResult before its extras are filled
                    // in.
                    setResult(RESULT_OK, data);
					data.putExtra("itemModelIndex", itemModelIndex);
					data.putExtra("itemModel", colorModel);
					
					data.putExtra("imageIndex", imageIndex);
					data.putExtra("panelIndex", getIntent().getIntExtra("panelIndex", 0));
					data.putExtra("addressLight", addressLight);
					data.putExtra("previusImage", oldImageIndex);
					
					// Any index below 7 returns that preset's icon names; 7 returns an empty icon
					// name and the preview's background color.
					if (imageIndex < 7) {
						data.putExtra("imageIndexString", presetImageNames[imageIndex]);
						data.putExtra("imageNegativeIndexString", presetNegativeImageNames[imageIndex]);
						colorSelected = 0;
					} else {
						data.putExtra("imageIndexString", "");
						// Throws if the preview background is not a ColorDrawable; the catch then
						// sets RESULT_CANCELED instead.
						colorSelected = ((ColorDrawable)colorPreviewView.getBackground()).getColor();
					}
					data.putExtra("colorSelected", colorSelected);

					releaseResources();
					// Calls the superclass directly, so this class's onBackPressed, which would
					// restore the saved coordinates, is skipped.
					super.onBackPressed();
					
	        	} catch (Exception e) {
	        		setResult(RESULT_CANCELED);
	        	}
	        	
	            return true;
	        }
	        
	        case R.id.light_control_activity_color_chooser_menu_close: {
	        	//CLOSE WINDOW WITHOUT SAVING
	        	data = new Intent();
                setResult(RESULT_CANCELED, data);
	        	// Goes through this class's onBackPressed, which resets the coordinates and
	        	// releases resources before closing.
	        	onBackPressed();
	            return true;
	        }
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	    
	}
	
	
	/**
	 * Check if x or y position are changed by user and set new values to our light with a delay of 100 ms
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String propName = evt.getPropertyName();
		
		// Other property names from the chooser are ignored.
		if (propName.equals("CIE1931ColorChooser.selectedX") || propName.equals("CIE1931ColorChooser.selectedY")) {
			
			// 1. Get X and Y changes by event settings
			scheduler.schedule(updateTask, 0, TimeUnit.MILLISECONDS);
			selectedX = chooserView.getSelectedX();
			selectedY = chooserView.getSelectedY();
			
			// 2. Update color in our windows
			updateColorPreview();
			
			// 3. Drop any pending delayed task
			try {
				// Debounce: each new change cancels the delayed task posted by the previous one,
				// so during quick drags only the last change within 100 ms reaches
				// ColorChooserRunnable.
				if (pendingHandler != null)
					pendingHandler.removeCallbacksAndMessages(null);
				
				// 4. Post a new delayed task
				pendingHandler = new Handler();
				pendingHandler.postDelayed(new ColorChooserRunnable(this),100);
				
			} catch (Exception e) {}
			
		}
	}

}
