/*
 * Turns a two-part panel into a collapsible one: after the inherited scan picks header and body,
 * the header becomes a click toggle for the body's visibility. Optional callbacks run only on
 * toggles made by a click; setExpanded changes visibility without running them.
 */
package com.norvabex.stucchi.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ExpandablePanelLayout extends PanelLayout implements View.OnClickListener {
    private Runnable expandListener;
    private Runnable collapseListener;

    public ExpandablePanelLayout(Context context) {
        super(context);
    }

    public ExpandablePanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandablePanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupPanels() {
        // The inherited scan must run first so header and body are set before use here; the body
        // then starts hidden.
        super.setupPanels();

        header.setOnClickListener(this);
        body.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only VISIBLE counts as expanded, so an INVISIBLE body is shown by the next click, not
        // hidden.
        if(body.getVisibility() == View.VISIBLE) {
            body.setVisibility(View.GONE);
            if (collapseListener != null)
                collapseListener.run();
        } else {
            body.setVisibility(View.VISIBLE);
            if (expandListener != null)
                expandListener.run();
        }
    }

    public void setExpanded(boolean expanded) {
        if(expanded)
            body.setVisibility(VISIBLE);
        else body.setVisibility(GONE);
    }

    public void setOnCollapse(Runnable listener) {
        collapseListener = listener;
    }

    public void setOnExpand(Runnable listener) {
        expandListener = listener;
    }
}
