/*
 * Drags a selected group row to a new place in the list while a selection exists. Moves follow the
 * finger by removing the selected item from the adapter and inserting it again, and the list
 * scrolls when the finger reaches an edge. Up, cancel or outside events end the drag by clearing
 * the selection.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import android.view.MotionEvent;
import android.view.View;

class GroupDragTouchListener implements View.OnTouchListener {
    final LogicalGroupListActivityCtrl ctrl;

    GroupDragTouchListener(LogicalGroupListActivityCtrl ctrl) {
        this.ctrl = ctrl;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Without a selection every event is passed on by returning false, so normal list touches
        // keep working.
        if(ctrl.hasSelection) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // FALLTHROUGH
                case MotionEvent.ACTION_UP:
                    // FALLTHROUGH
                case MotionEvent.ACTION_OUTSIDE:
                    // We are done dragging the selected item
                    ctrl.clearSelection();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // We are dragging the item
                    int eventPosition = ctrl.listView.pointToPosition((int)event.getX(),(int)event.getY());
                    // pointToPosition gives a negative value when no row is under the finger;
                    // above the list the top row is used, otherwise the last visible one.
                    if(eventPosition < 0) {
                        if(event.getY() <= 0) {
                            eventPosition = 0;
                        } else {
                            eventPosition = ctrl.listView.getLastVisiblePosition();
                        }
                    }
                    // Move item to new location
                    if(eventPosition != ctrl.selectedPosition) {
                    	ctrl.selectedPosition = eventPosition;
                        ctrl.adapter.remove(ctrl.selectedItem);
                        ctrl.adapter.insert(ctrl.selectedItem, ctrl.selectedPosition);
                    }
                    // Auto scroll
                    if(eventPosition <= ctrl.listView.getFirstVisiblePosition()) {
                        ctrl.listView.smoothScrollToPosition(Math.max(ctrl.selectedPosition - 1,0));
                    }
                    if(ctrl.selectedPosition >= ctrl.listView.getLastVisiblePosition()) {
                        ctrl.listView.smoothScrollToPosition(ctrl.selectedPosition + 1);
                    }
                    return true;
            }
        }
        return false;
    }
}
