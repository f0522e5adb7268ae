/*
 * Passes the gestures that an ItemView's GestureDetector recognises on to that view's long-press,
 * single-tap and double-tap handlers.
 */
package com.prisara.itemview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Hands an item's gestures to its handlers.
 */
class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ItemView owner;

    ItemGestureListener(ItemView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        owner.handleLongPress(event);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // Called only once the double-tap timeout passes without a second tap, so a double tap
        // never also triggers handleSingleTap.
        owner.handleSingleTap();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        owner.handleDoubleTap();
        return true;
    }
}
