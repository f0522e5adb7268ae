package com.norvabex.stucchi.homepage.activity;

import android.view.View;

class GroupButtonClickListener implements View.OnClickListener {

    private final int index;
    final LogicalGroupControlActivityCtrl controller;

    /**
     * Each button gets its own listener carrying its index, which is passed to onButtonClick.
     */
    GroupButtonClickListener(final LogicalGroupControlActivityCtrl controller, final int index) {
        this.controller = controller;
        this.index = index;
    }

    @Override public void onClick(final View v) {
        this.controller.highlightPreset(this.index);
    }
}
