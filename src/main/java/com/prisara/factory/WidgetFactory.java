package com.prisara.factory;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisara.icons.IconIds;
import com.prisara.itemview.ItemView;
import com.prisara.itemview.LightItemView;
import com.prisara.model.BaseItem;
import com.prisara.model.GroupItem;
import com.prisara.model.ModeItem;
import com.prisara.view.ComposerActivity;

/**
 * Makes the views of new canvas items: a group for the group tile, a fixed symbol for the other
 * tiles, and a text label.
 */
public class WidgetFactory {
    public static WidgetFactory instance;
    private final ComposerActivity activity;

    public WidgetFactory(ComposerActivity activity) {
        this.activity = activity;
    }

    public ItemView createItemView(int drawableId) {
        BaseItem model;
        if (drawableId == IconIds.groupIcons[0]) {
            model = new GroupItem();
        }
        else {
            model = new ModeItem(drawableId);
        }
        return new LightItemView(activity, model);
    }

    /**
     * The label is the text tile with the text drawn over it; the text is also the description.
     */
    public ItemView createLabelView(String text) {
        ModeItem model = new ModeItem(IconIds.singleIcon[0]);
        model.setDescription(text);
        LightItemView itemView = new LightItemView(activity, model);
        TextView label = new TextView(activity);
        label.setText(text);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        label.setLayoutParams(layoutParams);
        itemView.addView(label);
        return itemView;
    }
}
