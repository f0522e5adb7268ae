/*
 * Item view that draws a mode or group item as an image whose picture and size follow the model's
 * state, and maps gestures to actions depending on ComposerState.isEnabled. When that is off, a
 * long press starts a drag, a single tap opens the scale dialog, and a double tap edits a group or
 * asks to delete a mode item. When it is on, a long press opens a quick dimming bar, a single tap
 * sets the group to 0 or 254, and a double tap opens the per-item control dialog. refresh
 * recomputes position, image and size from the model, and other classes in the package read width,
 * height and getCurrentResource.
 */
package com.prisara.itemview;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.prisara.data.ItemData;
import com.prisara.icons.IconIds;
import com.prisara.model.BaseItem;
import com.prisara.model.GroupItem;
import com.prisara.model.ModeItem;
import com.prisara.view.ComposerActivity;
import com.prisara.view.ComposerConstants;
import com.prisara.view.ComposerState;

import java.util.List;

public class LightItemView extends ItemView {

    // Sizes are scaled relative to a 320x480 reference layout
    private float referenceWidth = 320;
    private float referenceHeight = 480;
    ImageView imageView;

    /**
     * Scales by ComposerState's getSelectedIndex over referenceWidth, times ratio and dimension;
     * the float divisor keeps the fraction. For example, 640 / 320 = 2, times a 100-pixel bitmap
     * width and a scale factor of 0.5, gives 100.
     */
    private int scaleWidth(float dimension, int ratio){
        return (int) ((ComposerState.INSTANCE.getSelectedIndex()/referenceWidth)*ratio*dimension);
    }

    /**
     * Works like scaleWidth but uses getSelectedCount over referenceHeight; for example, 960 / 480
     * = 2 with an 80-pixel height and a factor of 0.5 gives 80.
     */
    private int scaleHeight(float dimension, int ratio){
        return (int) ((ComposerState.INSTANCE.getSelectedCount()/referenceHeight)*ratio*dimension);
    }

    private void initView()
    {
        // The image view must exist before refresh, which sets its background and layout.
        imageView = new ImageView(activity);
        refresh();
    }

    public LightItemView(ComposerActivity context, BaseItem model)
    {
        super(context, model);
        // The tag holds the description and later becomes the drag label and text.
        setTag(this.model.getDescription());
        initView();
        setLayoutParams(createSquareLayoutParams());
        addView(imageView);
    }

    private RelativeLayout.LayoutParams createLayoutParams()
    {
        // Width and height come from the current image's pixel size, scaled by the model's scale
        // factor. They are stored in the width and height fields that the square layout and the
        // drag shadow read.
        int[] res = getResourceDimension();
        width = scaleWidth(model.getScaleFactor(), res[0]);
        height = scaleHeight(model.getScaleFactor(), res[1]);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        return layoutParams;
    }

    private RelativeLayout.LayoutParams createSquareLayoutParams() {
        // The outer view is a square whose side is max(width, height); for example, 100x80 gives
        // 100x100, so the centered image fits either way.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.max(width, height), Math.max(width, height));
        return layoutParams;
    }

    /**
     * Mode items return their getMode value. Groups choose by item count and by two flags,
     * anyEnabled and hasPositiveCount. A missing or empty list gives getGridWidth; one item gives
     * getLeftPadding, getRowSpacing, getCellSpacing or getGridHeight; more than one gives
     * getGridSpan, getBottomPadding, getRightPadding or getTopPadding. For example, three items,
     * one enabled, none above zero, return getBottomPadding.
     */
    final int getCurrentResource()
    {
        if(model instanceof ModeItem)
        {
            return ((ModeItem)model).getMode();
        }
        else
        {
            final GroupItem group = (GroupItem) model;
            // A null list returns before the flags are computed.
            if(group.getItems() == null)
            {
                return group.getGridWidth();
            }
            final boolean anyEnabled = group.anyEnabled();
            final boolean hasPositiveDimming = group.hasPositiveCount();
            if(group.getItems().size() == 0)
            {
                return group.getGridWidth();
            }
            if(group.getItems().size() == 1) {
                if (anyEnabled) {
                    if (hasPositiveDimming)
                        return group.getLeftPadding();
                    else
                        return group.getRowSpacing();
                } else {
                    if (hasPositiveDimming) {
                        return group.getCellSpacing();
                    } else
                        return group.getGridHeight();
                }
            }
            else
            {
                if(anyEnabled)
                {
                    if(hasPositiveDimming)
                        return group.getGridSpan();
                    else
                        return group.getBottomPadding();
                }
                else {
                    if (hasPositiveDimming) {
                        return group.getRightPadding();
                    } else
                        return group.getTopPadding();
                }
            }
        }
    }

    private int[] getResourceDimension() {
        BitmapFactory.Options dimensions = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image size without allocating the bitmap, filling
        // outWidth and outHeight.
        dimensions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.getResources(), getCurrentResource(), dimensions);
        int[] result = new int []{dimensions.outWidth, dimensions.outHeight};
        return result;
    }


    private void showSeekBarDialog() {
        // Only groups with at least one item get the quick dimming dialog; every other case
        // returns without showing anything.
        if(!(model instanceof GroupItem))
            return;
        final GroupItem group = (GroupItem)model;
        if (group.getItems() == null || group.getItems().size() == 0)
            return;
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.composer_seek_bar);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(d.getWindow().getAttributes());
        // Uses the same width rule as ComponentControlDialog, anchored to the bottom, with the
        // height wrapping the content.
        params.width = (int) (1.5f * ComposerState.INSTANCE.getScreenWidth());
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        d.getWindow().setAttributes(params);
        TextView textView1 = (TextView) d.findViewById(R.id.composer_seek_bar_text_1);
        TextView textView2 = (TextView) d.findViewById(R.id.composer_seek_bar_text_2);
        SeekBar seekBar = (SeekBar) d.findViewById(R.id.composer_seek_bar);
        textView1.setGravity(Gravity.CENTER);
        seekBar.getProgressDrawable().setColorFilter(ComposerConstants.ACCENT_COLOR, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(-8553093, PorterDuff.Mode.SRC_ATOP);
        String title;
        // A single item shows its own value and count; larger groups show the description and the
        // group dimming. Null texts become empty strings.
        if(group.getItems().size() == 1)
        {
            ItemData data = (ItemData) group.getItems().get(0);
            title = activity.getString(R.string.composer_dialog_control_light_component_title);
            title += " " + (data.getValue() == null ? "" : data.getValue());
            seekBar.setProgress(data.getCount());
        }
        else
        {
            title = activity.getString(R.string.composer_dialog_control_item_component_broadcast_name);
            title += " " + (group.getDescription() == null ? "" : group.getDescription());
            seekBar.setProgress(group.getDimming());
        }
        textView1.setText(title);
        if(group.anyEnabled())
            textView2.setBackgroundResource(IconIds.hintIcon[0]);
        // Dismisses the dialog after five seconds without interaction
        final CountDownTimer timer = new DialogDismissTimer(this, 5000, 1000, d);
        seekBar.setMax(254);
        // The listener is attached after the starting progress is set, so showing the dialog does
        // not call setDimming.
        seekBar.setOnSeekBarChangeListener
                (new SeekBarProgressListener(this, timer, group));
        d.show();
        // The timer starts once the dialog is shown; the listener cancels it on each change and
        // restarts it when the drag ends.
        timer.start();
    }


    @Override
    public void refresh()
    {
        // Position comes from the model first, then the image and its size, then the outer square,
        // since the square uses the width and height set by createLayoutParams.
        setX(model.getPositionX());
        setY(model.getPositionY());
        imageView.setBackgroundResource(getCurrentResource());
        final RelativeLayout.LayoutParams layoutParams = createLayoutParams();
        imageView.setLayoutParams(layoutParams);
        imageView.invalidate();
        setLayoutParams(createSquareLayoutParams());
    }

    @Override
    protected void handleLongPress(MotionEvent event) {
        if(!ComposerState.INSTANCE.isEnabled()) {
            // The tag set in the constructor serves as both the ClipData label and its plain-text
            // item; the view itself is passed as the drag's local state.
            ClipData.Item item = new ClipData.Item((String)getTag());
            String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            ClipData data = new ClipData((String)getTag(), mimeTypes, item);
            View.DragShadowBuilder shadowBuilder = new ItemDragShadowBuilder(this, this);
            startDrag(data, shadowBuilder, this, 0);
        }
        else{
            showSeekBarDialog();
        }
    }

    @Override
    protected void handleSingleTap() {
        if(model == null)
            return;
        if(!ComposerState.INSTANCE.isEnabled()) {
            // A new, unstarted thread is passed to showScaleDialog.
            final Thread t = new Thread();
            showScaleDialog(t);
        }
        else
        {
            if(!(model instanceof GroupItem))
                return;
            final GroupItem group = (GroupItem) model;
            if(group.getItems() == null || group.getItems().size() == 0){
                ComposerActivity.showMessage(getContext(), activity.getString(R.string.composer_dialog_group_empty_title),
                        activity.getString(R.string.composer_dialog_group_empty_text));
                return;
            }
            // Any item above zero sets the whole group to 0, otherwise to the maximum
            boolean anyDimming = false;
            // For example, counts 0, 30, 0 set the group to 0, and counts that are all 0 set it to
            // 254.
            for (ItemData data : (List<ItemData>) group.getItems())
                if(data.getCount() > 0){
                    anyDimming = true;
                }
            group.setDimming(anyDimming ? 0 : 254);
        }
    }

    @Override
    protected void handleDoubleTap() {
        if(model == null)
            return;
        if(!ComposerState.INSTANCE.isEnabled()){
            if(model instanceof GroupItem){
                final GroupItem group = (GroupItem) model;
                // The edit dialog gets this view twice: as the owning LightItemView and as the
                // ItemView whose model it edits.
                final GroupEditDialog editDialog = new GroupEditDialog(this, this);
                editDialog.show();
            }
            else if(model instanceof ModeItem){
                confirmDelete();
            }
        }
        else{
            if(model instanceof GroupItem) {
                final GroupItem group = (GroupItem) model;
                // A missing or empty item list shows the empty-group message instead of opening
                // the control dialog.
                if(group.getItems() == null || group.getItems().size() == 0) {
                    ComposerActivity.showMessage(getContext(), activity.getString(R.string.composer_dialog_group_empty_title),
                            activity.getString(R.string.composer_dialog_group_empty_text));
                    return;
                }
                ComponentControlDialog controlDialog = new ComponentControlDialog(this, getContext(), model);
                controlDialog.show();
            }
        }
    }
}
