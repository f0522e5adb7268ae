package com.prisara.itemview;

import android.view.ViewGroup;

/**
 * Removes the item from the item list and the canvas.
 */
class DeleteItemRunnable implements Runnable {
    final ItemView owner;

    DeleteItemRunnable(ItemView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.getItems().remove(owner);
        ((ViewGroup) owner.activity.getCanvas()).removeView(owner);
    }
}
