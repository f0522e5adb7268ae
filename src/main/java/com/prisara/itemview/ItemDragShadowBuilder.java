/*
 * Drag shadow drawn from the item's current image resource and sized to the item's scaled size,
 * with the touch point at its center.
 */
package com.prisara.itemview;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.prisara.view.ComposerState;

class ItemDragShadowBuilder extends View.DragShadowBuilder {
    private Drawable shadowDrawable;
    final LightItemView itemView;
    ItemDragShadowBuilder(LightItemView lightItemView, View view) {
        super(view);
        this.itemView = lightItemView;
        Resources rsrc = itemView.activity.getResources();
        // The drawable is fetched once, so the shadow keeps the image that was current when the
        // drag started.
        shadowDrawable = rsrc.getDrawable(itemView.getCurrentResource());
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        shadowDrawable.draw(canvas);
    }

    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        // The size is the view's width and height times the ComposerState scale. For example,
        // 100x80 at scale 1.5 gives a 150x120 shadow, with the touch point at 75,60.
        int width = (int) (itemView.width * ComposerState.INSTANCE.getScale());
        int height = (int) (itemView.height * ComposerState.INSTANCE.getScale());

        shadowDrawable.setBounds(0, 0, width, height);
        size.set(width, height);
        touch.set(width / 2, height / 2);
    }
}
