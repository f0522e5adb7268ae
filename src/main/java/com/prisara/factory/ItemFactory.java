/*
 * Builds a light (ItemData) from the six values, passed unchanged in the order the ItemData
 * constructor takes them.
 */
package com.prisara.factory;

import com.prisara.data.ItemData;

/**
 * Makes the lights that groups hold.
 */
public class ItemFactory {
    public static ItemFactory instance;

    public ItemFactory() {
    }

    public ItemData createDataItem(String name, String groupKey, String key, String value, int count, boolean enabled) {
        return new ItemData(name, groupKey, key, value, count, enabled);
    }
}
