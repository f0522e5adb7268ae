package com.prisara.data;

/**
 * One light of a group: the registry entry it stands for (name = registry group, key = entry,
 * groupKey = the registry group's key), the label the user gave it (value) and its level (count,
 * 0 to 254). Two items are equal when they stand for the same registry entry.
 */
public class ItemData {
    private final String name;
    private final String groupKey;
    private final String key;
    private String value;
    private int count;
    private final boolean enabled;

    public ItemData(String name, String groupKey, String key, String value, int count, boolean enabled) {
        this.name = name;
        this.groupKey = groupKey;
        this.key = key;
        this.value = value;
        this.count = count;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemData)) {
            return false;
        }
        ItemData other = (ItemData) o;
        return String.valueOf(name).equals(String.valueOf(other.name)) && String.valueOf(key).equals(String.valueOf(other.key));
    }

    @Override
    public int hashCode() {
        return String.valueOf(name).hashCode() * 31 + String.valueOf(key).hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
