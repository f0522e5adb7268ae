package com.prisara.model;

import com.prisara.common.GroupRegistry;
import com.prisara.data.ItemData;
import com.prisara.icons.IconIds;
import com.prisara.itemview.ItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of lights (ItemData) dimmed together. Each level set on an item is passed to
 * GroupRegistry.refreshItem. The drawable getters give the group's icon for each state: empty, one
 * or many items, with or without an enabled item, lit or dark.
 */
public class GroupItem extends BaseItem {
    private List items = new ArrayList();
    private int dimming;
    private final List itemViews = new ArrayList();

    public GroupItem() {
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
        fireChange("items");
    }

    /**
     * The view is redrawn after each setDimming, besides the view of this group itself.
     */
    public void addItemView(ItemView itemView) {
        itemViews.add(itemView);
    }

    public int getDimming() {
        return dimming;
    }

    /**
     * Sets every item of the group to the level (0 to 254).
     */
    public void setDimming(int dimming) {
        this.dimming = dimming;
        for (ItemData data : (List<ItemData>) items) {
            data.setCount(dimming);
            GroupRegistry.instance.refreshItem(data);
        }
        fireChange("dimming");
        for (ItemView itemView : (List<ItemView>) itemViews) {
            itemView.refresh();
        }
    }

    /**
     * Sets the item at position to the level, leaving the others.
     */
    public void applyDimmingAt(int position, int level) {
        ItemData data = (ItemData) items.get(position);
        data.setCount(level);
        GroupRegistry.instance.refreshItem(data);
        fireChange("dimming");
    }

    public boolean anyEnabled() {
        for (ItemData data : (List<ItemData>) items) {
            if (data.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPositiveCount() {
        for (ItemData data : (List<ItemData>) items) {
            if (data.getCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /** Empty group. */
    public int getGridWidth() {
        return IconIds.groupIcons[0];
    }

    /** One item, enabled, lit. */
    public int getLeftPadding() {
        return IconIds.groupIcons[1];
    }

    /** One item, enabled, dark. */
    public int getRowSpacing() {
        return IconIds.groupIcons[2];
    }

    /** One item, lit. */
    public int getCellSpacing() {
        return IconIds.groupIcons[3];
    }

    /** One item, dark. */
    public int getGridHeight() {
        return IconIds.groupIcons[4];
    }

    /** Many items, enabled, lit. */
    public int getGridSpan() {
        return IconIds.groupIcons[5];
    }

    /** Many items, enabled, dark. */
    public int getBottomPadding() {
        return IconIds.groupIcons[6];
    }

    /** Many items, lit. */
    public int getRightPadding() {
        return IconIds.groupIcons[7];
    }

    /** Many items, dark. */
    public int getTopPadding() {
        return IconIds.groupIcons[8];
    }
}
