package com.prisara.common;

import com.prisara.data.ItemData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The lights a group can take: the 64 addresses of the light network, named "A0" to "A63", each
 * described by its slot of the item names and offering itself as its one entry. The composer has no
 * link to the lights: refreshItem sends nothing.
 */
public class GroupRegistry {
    public static GroupRegistry instance;
    private String[] itemNames = new String[64];

    public GroupRegistry() {
    }

    public void setItemNames(String[] itemNames) {
        this.itemNames = itemNames;
    }

    public List<String> getGroupNames() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < itemNames.length; i++) {
            names.add("A" + i);
        }
        return names;
    }

    public String getGroupKey(String groupName) {
        return groupName.substring(1);
    }

    public String getGroupDescription(String groupName) {
        String name = itemNames[Integer.parseInt(getGroupKey(groupName))];
        return name == null ? "" : name;
    }

    public List<String> getChildNames(String groupName) {
        return Collections.singletonList(groupName);
    }

    public void refreshItem(ItemData item) {
    }
}
