/*
 * Handles taps and drags on the composer canvas, switching on the shared lock flag in
 * ComposerState.INSTANCE, which must be assigned before any gesture arrives. When the canvas is
 * locked, a confirmed single tap opens a bottom dialog with a seek bar that sets dimming for every
 * sub-item of the group item views. When it is unlocked, scrolling pans mainView within limits
 * that grow with the zoom scale. The dialog closes itself through DialogDismissTimer, and
 * ControlSeekBarListener pauses that timer while the bar moves and restarts it on release.
 */
package com.prisara.view;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.prisara.icons.IconIds;
import com.prisara.model.GroupItem;
import com.prisara.itemview.ItemView;

import java.util.ArrayList;
import java.util.List;

class CanvasGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ComposerActivity activity;

	CanvasGestureListener(ComposerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		if (ComposerState.INSTANCE.isLocked()) {
			showBroadcastDialog();
		}
		return super.onSingleTapConfirmed(event);
	}

	/**
	 * Merges the sub-items of every group item view into one aggregate GroupItem, so that a single
	 * seek bar drives all of them together; each contributing view is also registered on that
	 * aggregate.
	 */
	private void showBroadcastDialog() {
		GroupItem dimItems = new GroupItem();

		List dimList = new ArrayList();
		for (ItemView itemView : (List<ItemView>) activity.items) {
			if (itemView.getItemModel() instanceof GroupItem) {
				GroupItem groupItem = (GroupItem)itemView.getItemModel();
				// Groups whose item list is null are skipped entirely, so they neither add
				// sub-items nor become part of the aggregate.
				if (groupItem.getItems() != null) {
					dimList.addAll(groupItem.getItems());
					dimItems.addItemView(itemView);
				}
			}
		}
		dimItems.setItems(dimList);
		// If no group has any sub-items, no dialog is shown and the tap has no visible effect.
		if (dimItems.getItems()!=null && dimItems.getItems().size()!=0) {
			Dialog dialog = new Dialog(activity);
			// Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView.
			dialog.requestWindowFeature(1);
			dialog.setContentView(R.layout.composer_seek_bar);

			WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
			lpWindow.copyFrom(dialog.getWindow().getAttributes());
			// Width is 1.5 times the screen width, so on a 1080 px wide screen it asks for 1620
			// px; -2 is WRAP_CONTENT for the height and gravity 80 is Gravity.BOTTOM.
			lpWindow.width = (int) (1.5F * ComposerState.INSTANCE.getScreenWidth());
			lpWindow.height = -2;
			lpWindow.gravity = 80;
			dialog.getWindow().setAttributes(lpWindow);

			TextView textView1 = (TextView) dialog.findViewById(R.id.composer_seek_bar_text_1);
			TextView textView2 = (TextView) dialog.findViewById(R.id.composer_seek_bar_text_2);
			SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.composer_seek_bar);
			textView1.setGravity(17);
			seekBar.getProgressDrawable().setColorFilter(ComposerConstants.ACCENT_COLOR, PorterDuff.Mode.SRC_IN);
			seekBar.getThumb().setColorFilter(-8553093, PorterDuff.Mode.SRC_ATOP);
			textView1.setText(activity.getString(R.string.composer_dialog_control_item_component_broadcast_name));

			if(dimItems.anyEnabled()) {
				textView2.setBackgroundResource(IconIds.hintIcon[0]);
			}

			// Closes the dialog 5 seconds after it opens unless the seek bar is used; the
			// one-second ticks are ignored.
			CountDownTimer timer = new DialogDismissTimer(this, 5000L, 1000L, dialog);

			// Progress runs from 0 to 254. It starts at activity.itemCount, which the seek bar
			// listener overwrites, so the dialog reopens at the last level chosen.
			seekBar.setMax(254);
			seekBar.setProgress(activity.itemCount);
			seekBar.setOnSeekBarChangeListener(new ControlSeekBarListener(this, timer, dimItems));
			dialog.show();
			timer.start();
		}
	}

	/**
	 * distanceX and distanceY are the movement since the previous scroll event, so subtracting
	 * them makes the view follow the finger.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!ComposerState.INSTANCE.isLocked()) {
			float newX = activity.mainView.getTranslationX() - distanceX;
			float newY = activity.mainView.getTranslationY() - distanceY;
			int screenWidth = ComposerState.INSTANCE.getScreenWidth();
			int screenHeight = ComposerState.INSTANCE.getScreenHeight();
			float scale = ComposerState.INSTANCE.getScale();
			// Translation is clamped to plus or minus screen size times scale on each axis; with
			// width 1080 and scale 2, X stays within -2160 to 2160.
			if (newX > screenWidth * scale) {
				newX = screenWidth * scale;
			}
			if (newY > screenHeight * scale) {
				newY = screenHeight * scale;
			}
			if (newX < -screenWidth * scale) {
				newX = -screenWidth * scale;
			}
			if (newY < -screenHeight * scale) {
				newY = -screenHeight * scale;
			}
			activity.mainView.setTranslationX(newX);
			activity.mainView.setTranslationY(newY);
		}
		// Always reports the scroll as consumed, even while locked, when the view does not move.
		return true;
	}
}
