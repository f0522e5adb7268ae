/*
 * Base view for one canvas item, tied to a BaseItem model. The constructor registers the view as
 * the model's change listener, so every model setter leads to refresh(). Touches go through a
 * GestureDetector to the three abstract handlers that subclasses implement. It also offers a
 * delete confirmation and a size slider, both of which act on the activity and the model rather
 * than on the view directly.
 */
package com.prisara.itemview;

import android.app.Dialog;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.prisara.model.BaseItem;
import com.prisara.view.ComposerActivity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Base view of one canvas item. It redraws itself whenever its model changes and turns its own
 * touches into long press, single tap and double tap.
 */
public abstract class ItemView extends RelativeLayout implements PropertyChangeListener {
    protected ComposerActivity activity;
    protected Context context;
    protected BaseItem model;
    protected int width;
    protected int height;
    private final GestureDetector gestureDetector;

    public ItemView(ComposerActivity activity, BaseItem model) {
        super(activity);
        this.activity = activity;
        this.context = activity;
        this.model = model;
        gestureDetector = new GestureDetector(activity, new ItemGestureListener(this));
        model.addChangeListener(this);
    }

    public BaseItem getItemModel() {
        return model;
    }

    public abstract void refresh();

    protected abstract void handleLongPress(MotionEvent event);

    protected abstract void handleSingleTap();

    protected abstract void handleDoubleTap();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true whatever the detector reports keeps this view receiving the rest of each
        // touch sequence, which long press and double tap depend on.
        return true;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        refresh();
    }

    /**
     * Asks before removing the item from the canvas and the item list.
     */
    public void confirmDelete() {
        // The DeleteItemRunnable handed over as the dialog's action is what removes this view from
        // the activity's item list and from the canvas.
        ComposerActivity.showMessageWithAction(activity, activity.getString(R.string.composer_dialog_confirm_delete_item_title),
                activity.getString(R.string.composer_dialog_confirm_delete_item_text), new DeleteItemRunnable(this));
    }

    /**
     * A slider for the item's size, from 0.1 to 3 times its drawable.
     */
    public void showScaleDialog(Thread thread) {
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.composer_seek_bar);
        TextView textView1 = (TextView) d.findViewById(R.id.composer_seek_bar_text_1);
        SeekBar seekBar = (SeekBar) d.findViewById(R.id.composer_seek_bar);
        textView1.setText(activity.getString(R.string.composer_dialog_scale_item_title));
        // Progress counts tenths of the scale factor: a factor of 1.0 starts the slider at 10, and
        // 3.0 at the maximum of 30.
        seekBar.setMax(30);
        seekBar.setProgress(Math.round(model.getScaleFactor() * 10));
        // The listener is attached after setProgress, so setting the starting position does not
        // write the scale factor back to the model.
        seekBar.setOnSeekBarChangeListener(new ScaleSeekBarListener(this));
        d.show();
    }
}
