/*
 * Moves the navigator one page back and redraws it. On page 0 a click is ignored, so page never
 * goes negative.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.view.View;

class PreviousPageListener
implements View.OnClickListener
{
    final LogicalGroupPageNavigator pager;
    
    PreviousPageListener(final LogicalGroupPageNavigator pager) {
        this.pager = pager;
    }
    
    @Override
    public void onClick(final View view) {
        if (this.pager.page > 0) {
        	this.pager.page--;
            this.pager.update();
        }
    }
}
