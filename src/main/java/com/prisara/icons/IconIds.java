package com.prisara.icons;

import com.norvabex.stucchi.aaglight.R;

/**
 * Drawable ids of the composer. mainIcons are the tiles of the "add item" grid: the first is a
 * group of lights, the last (singleIcon) a text label, the others fixed symbols.
 */
public class IconIds {
    /** Canvas background: with grid, without grid. */
    public static int[] toggleIcons = {R.drawable.composer_background_grid, R.drawable.composer_background_plain};

    /** Group states, in the order of the GroupItem getters. */
    public static int[] groupIcons = {
            R.drawable.composer_group_empty,
            R.drawable.composer_group_single_enabled_on,
            R.drawable.composer_group_single_enabled_off,
            R.drawable.composer_group_single_on,
            R.drawable.composer_group_single_off,
            R.drawable.composer_group_multi_enabled_on,
            R.drawable.composer_group_multi_enabled_off,
            R.drawable.composer_group_multi_on,
            R.drawable.composer_group_multi_off};

    public static int[] singleIcon = {R.drawable.composer_icon_text};

    public static int[] hintIcon = {R.drawable.composer_icon_hint};

    public static int[] mainIcons = {
            R.drawable.composer_group_empty,
            R.drawable.composer_icon_switch,
            R.drawable.composer_icon_sensor,
            R.drawable.composer_icon_text};
}
