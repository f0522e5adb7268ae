/*
 * Static layout helpers that size image views against a 320-unit reference width, adjust values by
 * screen density, apply the asset font to view trees, style the action bar and dialog divider, and
 * keep a lock counter. The scaled-image methods read the image's pixel size and add a density step
 * to the percent. They then use scaleDimension and scaleOtherDimension to set the view's layout
 * width and height.
 */
package com.norvabex.stucchi.aagLightapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.homepage.activity.HomePageActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * This utility class contains all utility methods related with layout elements like resizing, sizing, etc...
 */
public class LayoutUtils {
	
	/**
	 * Filled only by loadScreenSize; both stay 0 until it runs.
	 */
	public static float screenWidth;
	public static float screenHeight;

	/**
	 * At this canvas width scaleDimension keeps a resource at its own width, and a 640 canvas
	 * doubles it.
	 */
	private static double referenceWidth = 320; // reference width

	/**
	 * Only slot 0 is used in this class, and zero means unlocked.
	 */
	private static int[] lockCount = new int[2]; // lock counter, 0 means unlocked

	/**
	 * Example: canvas 640, width 100 and factor 0.5 give 640 / 320 * 100 * 0.5 = 100;
	 * resourceHeight plays no part.
	 */
	public static double scaleDimension(double canvasWidth, int resourceWidth, int resourceHeight, double scaleFactor) {
		double percentWidth = (canvasWidth / referenceWidth) * resourceWidth;
		return percentWidth * scaleFactor;
	}
	
	/**
	 * Masks off sign extension, so (byte) 0xF0, which is -16, gives 240.
	 */
	public static int unsignedByte(byte value) {
		return value & 0xff;
	}
	
	/**
	 * The result is truncated: 3 dp at density 1.5 gives 4 px, not 4.5.
	 */
	public static int dpToPx(int dp) {
	    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
	    int px = (int) (dp * (displayMetrics.density));
	    return px;
	}
	
	/**
     * Hides the onscreen keyboard.
     */
    public static void hideKeyboard(Activity activity) {
        // Check if no view has focus:
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
	
	public static void setupActionBar(Activity activity, Context context) {
		try {
			// Build.VERSION.SDK is the API level as a string. On 19 or lower, reflection forces
			// ViewConfiguration's private menu-key flag to false, and any failure in that step is
			// ignored.
			if (Integer.valueOf(Build.VERSION.SDK).intValue() <= 19) {
				try	{
					ViewConfiguration viewConfig = ViewConfiguration.get(context);
					Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
					if(menuKeyField != null) {
						menuKeyField.setAccessible(true);
						menuKeyField.setBoolean(viewConfig, false);
					}
				} catch (Exception e) {}
			}
			
			// Without an action bar the calls below throw, and the outer catch only prints the
			// trace.
			ActionBar mActionBar = activity.getActionBar();
	
			TextView abTitle = new TextView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            
            abTitle.setLayoutParams(layoutParams);
            abTitle.setText(context.getResources().getString(R.string.title_app_name));
            abTitle.setTextColor(Color.BLACK);
            
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            
            // Denser screens get smaller sp sizes: 25 up to density 1, 23 up to 2, and 20 above.
            if(metrics.density <= 1)	abTitle.setTextSize(25.0f);
            else if(metrics.density <= 2)	abTitle.setTextSize(23.0f);
            else abTitle.setTextSize(20.0f);
            
            abTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),"Hurme Design - HurmeGeometricSans2 Regular.otf"));
	
            // Setting DISPLAY_SHOW_CUSTOM alone clears the other options, and the setDisplay*
            // calls below switch them back one by one.
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setCustomView(abTitle);
            mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E0E0E0")));
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(true);
            mActionBar.setDisplayUseLogoEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setIcon(context.getResources().getDrawable(R.drawable.icon_launcher));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
    
    public static void tintDialogDivider(AlertDialog dialog) {
    	int titleDividerId;
    	try {
    		// If the framework has no titleDivider view, the null lookup throws, the trace is
    		// printed and the dialog stays as is.
    		titleDividerId = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
    		View titleDivider = dialog.getWindow().getDecorView().findViewById(titleDividerId);
    		titleDivider.setBackgroundColor(Color.rgb(214,211,211));
    	} catch(Exception e) {
    		e.printStackTrace();
    	}	
    }
    
	public static void loadScreenSize(Context context) {
    	// The context must be an Activity, otherwise the cast throws ClassCastException.
    	Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
    	
    	Point size = new Point();
    	display.getSize(size);
    	screenWidth = size.x;
    	screenHeight = size.y;
    }
    
    /**
     * Recurses depth first: groups visit each child, and leaf TextViews get the asset font at 18 /
     * getDensityScale sp (18, 14.4 or 12). Each call catches its own exceptions, so one failing
     * subtree does not stop its siblings.
     */
    public static void applyFont(Context context, View rootView) {
    	try {
			int resId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
	
			TextView ccTitle = ((TextView) ((Activity)context).getWindow().findViewById(resId));
			
			Typeface font = Typeface.createFromAsset(context.getAssets(), "Hurme Design - HurmeGeometricSans2 Regular.otf");
			
			if (ccTitle != null) {
				ccTitle.setTypeface(font);
				ccTitle.setTextSize(25.0f);
			}
	
	        if (rootView instanceof ViewGroup) {
	            ViewGroup vg = (ViewGroup) rootView;
	            int vgCnt = vg.getChildCount();
	            for (int i = 0; i < vgCnt; i++) {
	                applyFont(context, vg.getChildAt(i));
	            }
	        } else if (rootView instanceof TextView) {
	            ((TextView) rootView).setTypeface(
	            		Typeface.createFromAsset(context.getAssets(),"Hurme Design - HurmeGeometricSans2 Regular.otf"));
	            ((TextView) rootView).setTextSize(18 / getDensityScale(HomePageActivity.appContext));
	        }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

	public static void setImageResourceScaled(ImageView view, int id, double percent, double canvasWidth, int resolution) {
		int[] size = getResourceSize(view.getContext(), id);
		double scaleFactor = percent;
		
		try {
			DisplayMetrics metrics = HomePageActivity.appContext.getResources().getDisplayMetrics();
			
			// Density up to 1 keeps percent, up to 2 adds 0.1 and up to 3 adds 0.2, so 0.5 at
			// density 2 becomes about 0.6. A failure reading the metrics leaves percent unchanged.
			if (metrics.density <= 1);
			else if (metrics.density <= 2) scaleFactor += 0.1f;
			else if (metrics.density <= 3) scaleFactor += 0.2f;
		} catch (Exception err) {}
		
		int w = (int) LayoutUtils.scaleDimension(canvasWidth, size[0], size[1], scaleFactor);
		// Height follows the image's aspect ratio: a 200x100 image scaled to width 150 gets height
		// 75.
		int h = (int) LayoutUtils.scaleOtherDimension(canvasWidth, size[0], size[1], scaleFactor);

		// The view must already have layout params; invalidate then asks for a redraw at the new
		// size.
		view.setImageResource(id);
		view.getLayoutParams().width = w;
		view.getLayoutParams().height = h;
		view.invalidate();
	}

    /**
     * A null name does nothing. The stream is closed even when decoding throws, and an IOException
     * becomes a RuntimeException.
     */
    public static void setImageAsset(ImageView view, String fileName) {
        if (fileName != null) {
            try {
                InputStream is = view.getContext().getAssets().open(fileName);
                try {
                    Drawable d = Drawable.createFromStream(is, null);
                    view.setImageDrawable(d);
                } finally {
                    is.close();
                }
            } catch (IOException e) {
                throw new RuntimeException("Error loading image");
            }
        }
    }

	/**
	 * Same steps as setImageResourceScaled, except sizes come from getAssetSize and a failure in
	 * the density lookup is not caught.
	 */
	public static void setImageAssetScaled(ImageView view, String imgName, double percent, double canvasWidth, int resolution) {
		int[] size = getAssetSize(view.getContext(), imgName);
		double scaleFactor = percent;
		
		DisplayMetrics metrics = HomePageActivity.appContext.getResources().getDisplayMetrics();
		
		if (metrics.density <= 1);
		else if (metrics.density <= 2) scaleFactor += 0.1f;
		else if (metrics.density <= 3) scaleFactor += 0.2f;
		
		int w = (int) LayoutUtils.scaleDimension(canvasWidth, size[0], size[1], scaleFactor);
		int h = (int) LayoutUtils.scaleOtherDimension(canvasWidth, size[0], size[1], scaleFactor);

		LayoutUtils.setImageAsset(view, imgName);
		view.getLayoutParams().width = w;
		view.getLayoutParams().height = h;
		view.invalidate();
	}
	
	/**
	 * Only an exact zero counts, so a negative value from setLockCount reads as locked.
	 */
	public static boolean isUnlocked() {
		if (lockCount[0] == 0) return true;
		return false;
	}
	
	/**
	 * inJustDecodeBounds fills only outWidth and outHeight without allocating the bitmap.
	 */
	public static int[] getResourceSize(Context context, int id) {
        BitmapFactory.Options dimensions = new BitmapFactory.Options();
        dimensions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), id, dimensions);
        return new int[]{dimensions.outWidth, dimensions.outHeight};
    }
	
	/**
	 * Decodes the whole bitmap to read its size; it returns null for a null name and {0, 0} on an
	 * IOException.
	 */
	public static int[] getAssetSize(Context context, String fileName) {
		int []ret = null;
		
        if (fileName != null) {
            try {
            	InputStream is = context.getAssets().open(fileName);
            	try {
            		Bitmap bitmap = BitmapFactory.decodeStream(is);
            		ret = new int[] {bitmap.getWidth(), bitmap.getHeight()};
            	} finally {
            		is.close();
            	}
            } catch (IOException e) {
            	ret = new int[] {0,0};
            }
        }

        return ret;
    }

    private static double scaleOtherDimension(double canvasWidth, int resourceWidth, int resourceHeight, double scaleFactor) {
        double newWidth = scaleDimension(canvasWidth, resourceWidth, resourceHeight, scaleFactor);
        double ratio = (double) resourceHeight / resourceWidth;
        return newWidth * ratio;
    }
    
    /**
     * Density up to 1 gives 1.0, up to 2 gives 1.25, and anything higher gives 1.5.
     */
    static public float getDensityScale(Context ctx) {
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		float densityScale = 1.0f;
		
		if (metrics.density <= 1) densityScale = 1.0f;
		else if (metrics.density <= 2) densityScale = 1.25f;
		else if (metrics.density <= 3) densityScale = 1.5f;
		else densityScale = 1.5f;
		
		return densityScale;
	}

    /**
     * Queries the display on every call, unlike screenWidth, which holds the value from the last
     * loadScreenSize.
     */
    public static int getScreenWidth(Activity activity) {
        int width;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        return width;
    }
    
    /**
     * Lowers the count only while it is positive, so extra releases stop at zero.
     */
    public static void releaseLock() {
    	if(lockCount[0] > 0) {
    		--lockCount[0];
    	}
    }
    
    /**
     * Stores any value as is; a count of 3 then needs three releaseLock calls before isUnlocked
     * returns true.
     */
    public static void setLockCount(int count) {
    	lockCount[0] = count;
    }

    public static int getScreenHeight(Activity activity) {
        int height;
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        height = size.y;
        return height;
    }

}
