/*
 * Deletes one logical group from both the list adapter and the settings store. In the store, each
 * group fills a numbered slot of keys built from the network MAC and the slot index. The group's
 * slot is found by name. The position entries are then renumbered and every later slot is shifted
 * down by one. The keys of the now-spare last slot are removed, the stored group count is lowered,
 * and the screen is left through onBackPressed.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

class DeleteRunnable implements Runnable {
    final DeleteClickListener clickListener;
    private final LogicalGroupItem item;

    DeleteRunnable(final DeleteClickListener clickListener, final LogicalGroupItem item) {
        this.clickListener = clickListener;
        this.item = item;
    }

    @Override
    public void run() {
        // Writes 20 to the per-network position key. SaveClickListener writes 30 to the same key
        // after a save.
        clickListener.adapter.activity.settings.putInt("LAMP_VIRTUAL_POSITION_" + clickListener.adapter.activity.networkMac, 20);

        // ArrayAdapter.remove also takes the item out of its backing groups list.
        // notifyDataSetChanged redraws the rows before the store is rewritten.
        clickListener.adapter.remove(item);
        clickListener.adapter.notifyDataSetChanged();

        // Slots 0 to groupsAmount - 1 are searched. The first slot whose stored name equals the
        // group's name is the one deleted, so of two groups with the same name only the lower slot
        // goes.
        int groupsAmount = clickListener.adapter.activity.settings.getInt2("LAMP_VIRTUAL_GROUP_" + clickListener.adapter.activity.networkMac);
        final String nameToCheck = item.getName();
        // search
        for (int i = 0; i < groupsAmount; i++) {
            final String storedName = clickListener.adapter.activity.settings.getString2("LAMP_VIRTUAL_NAME_" + clickListener.adapter.activity.networkMac + i);
            if(storedName.equals(nameToCheck)) {
                // found
                // position entries hold slot + 1 in list order: drop this group's entry, close the gap,
                // and lower the entries of the following slots, which move down one
                int k = 0;
                // Example with three slots holding positions 1, 2 and 3, and i = 1. Slot 0 writes
                // 1 to k = 0. Slot 1 is skipped because its position equals i + 1 = 2. Slot 2
                // lowers 3 to 2 and writes it to k = 1. Slots with an empty name write nothing and
                // do not advance k. Because k never passes j, each entry is read before it can be
                // overwritten.
                for (int j = 0; j < groupsAmount; j++) {
                    final String nextName = clickListener.adapter.activity.settings.getString2("LAMP_VIRTUAL_NAME_" + clickListener.adapter.activity.networkMac + j);
                    if (!nextName.equals("")) {
                        final int position = clickListener.adapter.activity.settings.getInt2("LAMP_VIRTUAL_POSITION_" + clickListener.adapter.activity.networkMac + "_" + j);
                        if (position != i + 1) {
                            clickListener.adapter.activity.settings.putInt("LAMP_VIRTUAL_POSITION_" + clickListener.adapter.activity.networkMac + "_" + (k++), position > i + 1 ? position - 1 : position);
                        }
                    }
                }
                // replace all following groups
                int j;
                // Copies each later slot j into j - 1: the name, lamp count, dim value and lamp
                // ids 0 to count - 1. Ascending order reads slot j before the next step overwrites
                // it with slot j + 1.
                for (j = i + 1; j < groupsAmount; j++) {
                    final String name = clickListener.adapter.activity.settings.getString2("LAMP_VIRTUAL_NAME_" + clickListener.adapter.activity.networkMac + j);
                    clickListener.adapter.activity.settings.putString("LAMP_VIRTUAL_NAME_" + clickListener.adapter.activity.networkMac + (j-1), name);
                    final int inGroup = clickListener.adapter.activity.settings.getInt2("LAMP_VIRTUAL_IN_GROUP_" + clickListener.adapter.activity.networkMac + j);
                    clickListener.adapter.activity.settings.putInt("LAMP_VIRTUAL_IN_GROUP_" + clickListener.adapter.activity.networkMac + (j-1), inGroup);
                    final int sceneDimValue = clickListener.adapter.activity.settings.getInt2("LAMP_VIRTUAL_DIM_VALUE_" + clickListener.adapter.activity.networkMac + j);
                    clickListener.adapter.activity.settings.putInt("LAMP_VIRTUAL_DIM_VALUE_" + clickListener.adapter.activity.networkMac + (j-1), sceneDimValue);

                    for (int index = 0; index < inGroup; index = (byte) (index + 1)) {
                        final int lampId = clickListener.adapter.activity.settings.getInt2("LAMP_VIRTUAL_" + clickListener.adapter.activity.networkMac + j + "_" + index);
                        clickListener.adapter.activity.settings.putInt("LAMP_VIRTUAL_" + clickListener.adapter.activity.networkMac + (j-1) + "_" + index, lampId);
                    }
                }

                // remove the now duplicated last group
                if (j == groupsAmount) {
                    // After the loop j equals groupsAmount, so last is the highest slot. When the
                    // deleted group was itself last (i = 2 of 3), the copy loop does nothing and
                    // this step removes its keys directly.
                    final int last = j - 1;

                    final String name = clickListener.adapter.activity.settings.getString2("LAMP_VIRTUAL_NAME_" + clickListener.adapter.activity.networkMac + last);
                    clickListener.adapter.activity.settings.removeKey("LAMP_VIRTUAL_NAME_" + clickListener.adapter.activity.networkMac + last);
                    final int inGroup = clickListener.adapter.activity.settings.getInt2("LAMP_VIRTUAL_IN_GROUP_" + clickListener.adapter.activity.networkMac + last);
                    clickListener.adapter.activity.settings.removeKey("LAMP_VIRTUAL_IN_GROUP_" + clickListener.adapter.activity.networkMac + last);
                    final int sceneDimValue = clickListener.adapter.activity.settings.getInt2("LAMP_VIRTUAL_DIM_VALUE_" + clickListener.adapter.activity.networkMac + last);
                    clickListener.adapter.activity.settings.removeKey("LAMP_VIRTUAL_DIM_VALUE_" + clickListener.adapter.activity.networkMac + last);

                    // The lamp id keys of the spare slot are removed for indices 0 to its stored
                    // count - 1.
                    for (int index = 0; index < inGroup; index = (byte) (index + 1)) {
                        final int lampId = clickListener.adapter.activity.settings.getInt2("LAMP_VIRTUAL_" + clickListener.adapter.activity.networkMac + last + "_" + index);
                        clickListener.adapter.activity.settings.removeKey("LAMP_VIRTUAL_" + clickListener.adapter.activity.networkMac + last + "_" + index);
                    }
                }
                // Only the first matching slot is processed.
                break;
            }
        }
        // The stored count is lowered by one for the slot cleared above.
        clickListener.adapter.activity.settings.putInt("LAMP_VIRTUAL_GROUP_" + clickListener.adapter.activity.networkMac, groupsAmount - 1);

        // The activity's onBackPressed only logs and calls super, which closes the list screen.
        clickListener.adapter.activity.onBackPressed();
    }
}
