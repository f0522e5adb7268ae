/*
 * Wraps a list of views into stacked horizontal rows, starting a new row when their summed widths
 * would pass this layout's declared width. setChildList must run before layoutChildren.
 * layoutChildren detaches each view from its current parent, clears this layout and rebuilds every
 * row, so it can run again after the list changes.
 */
package com.norvabex.stucchi.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class FlowLayout extends LinearLayout {
    private List childList;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sums the declared width and, for linear-layout params, both margins; these are declared
     * values, not measured sizes. Example: width 100 with margins 10 and 10 gives 120.
     */
    private int measureChild(View child) {
        int width = 0;
        if (child.getLayoutParams() instanceof LayoutParams) {
            LayoutParams layoutParams = (LayoutParams)child.getLayoutParams();
            width += layoutParams.leftMargin;
            width += layoutParams.rightMargin;
        }

        width += child.getLayoutParams().width;

        return width;
    }

    private LinearLayout createRow() {
        LinearLayout row = new LinearLayout(getContext());

        row.setOrientation(HORIZONTAL);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        row.setLayoutParams(layoutParams);

        return row;
    }

    // Places the children into horizontal rows, starting a new row when the width would be exceeded.
    public void layoutChildren() {
        for (Object aChildList : childList) {
            View child = (View) aChildList;

            ((ViewGroup) child.getParent()).removeView(child);
        }

        this.removeAllViews();

        int maxWidth = getLayoutParams().width;

        LinearLayout currentRow = createRow();
        addView(currentRow);

        int currentSize = 0;

        for (Object aChildList : childList) {
            View child = (View) aChildList;

            currentSize += measureChild(child);
            // With maxWidth 300 and three children of 120 each, the total runs 120, 240, 360, so
            // the third child opens a second row and the total resets to 120. The child-count
            // check keeps a child wider than maxWidth on an empty row instead of leaving that row
            // empty.
            if (currentSize > maxWidth && currentRow.getChildCount() > 0) {
                currentRow = createRow();
                currentSize = measureChild(child);

                addView(currentRow);
            }

            currentRow.addView(child);
        }
    }

    public List<View> getChildList() {
        return childList;
    }

    public void setChildList(List childList) {
        this.childList = childList;
    }
}
