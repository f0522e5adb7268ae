package com.prisara.model;

/**
 * A fixed symbol on the canvas; its mode is the drawable id it shows.
 */
public class ModeItem extends BaseItem {
    private final int mode;

    public ModeItem(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
