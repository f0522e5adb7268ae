/*
 * Holds a header and a body taken from this layout's own children, open to subclasses through
 * protected fields and to others through getters. Both stay null until setupPanels runs.
 */
package com.norvabex.stucchi.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class PanelLayout extends LinearLayout {
    protected ViewGroup header;
    protected ViewGroup body;

    public PanelLayout(Context context) {
        super(context);
    }

    public PanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // The first ViewGroup child becomes the header, the second the body.
    public void setupPanels() {
        // Non-ViewGroup children are skipped and any third ViewGroup is ignored; since only null
        // fields are filled, a repeat call keeps the earlier picks.
        for (int i = 0; i < getChildCount(); i++) {
            if(getChildAt(i) instanceof  ViewGroup) {
                if(header == null) header = (ViewGroup) getChildAt(i);
                else if(body == null) body = (ViewGroup) getChildAt(i);
            }
        }
    }

    public ViewGroup getBody() {
        return body;
    }

    public ViewGroup getHeader() {
        return header;
    }
}
