package com.norvabex.stucchi.colorchooser.cie1931;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Sizes views in proportion to the screen width, relative to a design 320 pixels wide.
 */
class LayoutSizer {
	private static double designWidth = 320;


	/**
	 * Get width of screen in pixels
	 *
	 * @param context Context to detect size of
	 *
	 * @return Width in pixels
	 */
	private static int getScreenWidth(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return metrics.widthPixels;
	}


	/**
	 * Return scaled pixels based on screen width
	 *
	 * @param context      Context to detect width of
	 * @param scale        Scale factor to apply
	 * @param defaultPixel Dimension in pixels
	 *
	 * @return Scaled dimension in pixels
	 */
	public static int scaleDimension(Context context, double scale, int defaultPixel) {
		// Handle screen width
		double screenWidth = getScreenWidth(context);

		// Example: a 1080-pixel screen, 100 design pixels and scale 1.5 give 1080 / 320 * 100 *
		// 1.5 = 506.25, truncated to 506.
		return (int) (screenWidth / designWidth * defaultPixel * scale);
	}


	/**
	 * Size a view after an image resource, scaled to the screen width
	 *
	 * @param view       Target view
	 * @param resourceId Resource ID of the image
	 * @param scale      Scale factor to apply
	 * @param layoutType Type of layout the width and height are applied to
	 */
	public static void applyImageSize(View view, int resourceId, double scale, Class layoutType) {
		// Both image sides are scaled by the same screen-width factor, so the aspect ratio is kept
		// whatever the screen height.
		int[] imageSize = getImageSize(view.getContext(), resourceId);
		applyLayoutParams(view, scaleDimension(view.getContext(), scale, imageSize[0]),
				toScaledPixels(view.getContext(), scale, imageSize[1]), layoutType);
	}


	/**
	 * Apply width and height to a generic view
	 *
	 * @param view   Target view
	 * @param width  New width of the view
	 * @param height New height of the view
	 * @param layout Type of layout the width and height are applied to
	 */
	public static void applyLayoutParams(View view, int width, int height, Class layout) {

		// The params class must match the parent's layout type. Any class other than these two
		// leaves the view unchanged.
		if (layout == RelativeLayout.LayoutParams.class) {
			view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			view.invalidate();
		} else if (layout == LinearLayout.LayoutParams.class) {
			view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			view.invalidate();
		}
	}


	/**
	 * Read the original size of an image resource
	 *
	 * @param context    Context to read the resource from
	 * @param resourceId Resource ID of the image
	 *
	 * @return Original width and height of the image
	 */
	public static int[] getImageSize(Context context, int resourceId) {

		// Bounds-only decoding allocates no pixels. If decoding fails, outWidth and outHeight are
		// -1.
		BitmapFactory.Options optionsGraph = new BitmapFactory.Options();

		// Read original size of the image
		optionsGraph.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resourceId, optionsGraph);

		return new int[] {optionsGraph.outWidth, optionsGraph.outHeight};
	}


	/**
	 * Returns the layout params of a generic view
	 *
	 * @param view Target view
	 *
	 * @return Layout [width, height] dimensions of the view
	 */
	public static int[] getLayoutSize(View view) {
		// Throws ClassCastException unless the view has RelativeLayout params. Width and height
		// may be the negative MATCH_PARENT or WRAP_CONTENT constants.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		return new int[] {layoutParams.width, layoutParams.height};
	}


	/**
	 * Same result as scaleDimension.
	 */
	public static int toScaledPixels(Context context, double scale, int size) {
		return scaleDimension(context, scale, size);
	}


}
