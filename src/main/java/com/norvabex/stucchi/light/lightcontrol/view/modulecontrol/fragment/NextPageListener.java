/*
 * Moves the navigator one page forward and redraws it, but only when a later page exists in
 * groupPages. On the last page, a click does nothing.
 */
package com.norvabex.stucchi.light.lightcontrol.view.modulecontrol.fragment;

import android.view.View;

class NextPageListener implements View.OnClickListener {

    final LogicalGroupPageNavigator pager;
    
    NextPageListener(final LogicalGroupPageNavigator pager) {
        this.pager = pager;
    }
    
    @Override
    public void onClick(final View view) {
        if (this.pager.page + 1 < this.pager.fragment.groupPages.size()) {
        	this.pager.page++;
            this.pager.update();
        }
    }
}
