/*
 * A text span that puts one fixed typeface on both drawing and measuring paints. It fakes bold or
 * italic when the paint's previous face had that style and the new face lacks it.
 */
package com.norvabex.stucchi.aagLightapp;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * This class provides the ability to apply a specific typeface to a span of text
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;
    final LayoutUtils layoutUtils;

    public CustomTypefaceSpan(LayoutUtils layoutUtils, String family, Typeface type) {
        super(family);
        this.layoutUtils = layoutUtils;
        typeface = type;
    }

    private void applyTypeface(Paint paint, Typeface context) {
        // These are the style bits the old face had that the new one lacks, and a null face counts
        // as plain. For example, an old BOLD_ITALIC face and a regular new face leave both bits
        // set.
        int fake = (paint.getTypeface() == null ? 0 : paint.getTypeface().getStyle()) & ~context.getStyle();

        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(context);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
