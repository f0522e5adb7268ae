/*
 * Removes a logical group from both the list and the persisted store. It drops the item from the
 * adapter, then scans the stored group slots for the first one whose name matches. It blanks that
 * slot's name, member count, dim value and member entries. Slots are keyed by the module MAC from
 * ModuleControlActivityCtrl plus a slot index.
 */
package com.norvabex.stucchi.light.lightcontrol.view.logicalgroup;

import com.norvabex.stucchi.homepage.activity.ModuleControlActivityCtrl;

class DeleteGroupRunnable implements Runnable {
    final DeleteGroupClickListener owner;
    private final LogicalGroupItem item;

    DeleteGroupRunnable(DeleteGroupClickListener owner, LogicalGroupItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        // The list updates at once, before the store is touched.
        owner.adapter.remove(item);
        owner.adapter.notifyDataSetChanged();
    	// The stored slot count bounds the search; slots are matched by name, so with duplicate
    	// names only the first match is cleared.
    	int LOGICAL_GROUP_COUNT = LogicalGroupListActivity.deviceController.getInt2("LAMP_VIRTUAL_GROUP_" + ModuleControlActivityCtrl.moduleMacAddress);
    	String name = item.getName();
    	for(int i=0;i<LOGICAL_GROUP_COUNT;i++) {
    		String dbName = LogicalGroupListActivity.deviceController.getString2("LAMP_VIRTUAL_NAME_" + ModuleControlActivityCtrl.moduleMacAddress +i);
    		if(dbName.equals(name)) {
    			int count = LogicalGroupListActivity.deviceController.getInt2("LAMP_VIRTUAL_IN_GROUP_" + ModuleControlActivityCtrl.moduleMacAddress +i);
    	        LogicalGroupListActivity.deviceController.putString("LAMP_VIRTUAL_NAME_" + ModuleControlActivityCtrl.moduleMacAddress + (i), "");
    	        LogicalGroupListActivity.deviceController.putInt("LAMP_VIRTUAL_IN_GROUP_" + ModuleControlActivityCtrl.moduleMacAddress + (i), 0);
    	        LogicalGroupListActivity.deviceController.putInt("LAMP_VIRTUAL_DIM_VALUE_" + ModuleControlActivityCtrl.moduleMacAddress + (i), 0);
    	    	// Member keys are the module MAC, slot and member joined, e.g. MAC AB, slot 1,
    	    	// member 0 gives LAMP_VIRTUAL_AB1_0; the member count was read before being zeroed.
    	    	for (byte j = 0; j < count; j++) {
    	            LogicalGroupListActivity.deviceController.putInt("LAMP_VIRTUAL_" + ModuleControlActivityCtrl.moduleMacAddress + (i) + "_" + j, 0);
    	        }
    	    	// Only one slot is cleared per delete.
    	    	break;
    		}
    	}
    }
}
