/*
 * TextView that loads its typeface from the named asset file on every construction; in the layout
 * editor, where isInEditMode is true, it keeps the default font.
 */
package com.norvabex.stucchi.aagLightapp;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class customFont extends TextView {

	// Font: Hurme Design - HurmeGeometricSans2 Regular.otf
	
	public customFont(Context context, AttributeSet attrs) {
		super(context, attrs);

		if(!isInEditMode())
		{

			Typeface tf = Typeface.createFromAsset(context.getAssets(),"Hurme Design - HurmeGeometricSans2 Regular.otf");

			setTypeface(tf);
		}
	}
}
