/*
 * Edits the saved network lists in the preference store that ModuleControlActivity holds. Each
 * network number has a NETWORK_MAC_CNT_ count, and each of its modules has keys ending in
 * <network>_<index>.
 */
package com.norvabex.stucchi.homepage.activity;

import com.norvabex.stucchi.aagLightapp.PreferencesStore;

class GroupListControlFragment {
	/**
	 * Removes the module from each saved network that lists it, under the keys the network
	 * create and modify flows write: the later modules move down one index and the count drops.
	 */
	static void removeGroup(String moduleName, String moduleMacAddress, boolean flag) {
		PreferencesStore store = ModuleControlActivity.preferences;
		// Module keys copied as strings and as ints; a per-module key missing from these lists, or
		// from the NETWORK_SCANNING_ handling, would be left behind when a module is removed.
		String[] textKeys = {"NETWORK_LIST_MAC_", "NETWORK_NAME_ADDR_", "NETWORK_FW_VER_", "NETWORK_MODULE_PASSWORD_"};
		String[] numberKeys = {"NETWORK_APP_VER_", "NETWORK_TYPE_BOARD_", "NETWORK_FLAGS_BOARD_", "NETWORK_MODULE_TYPE_"};
		// Scans network numbers 0 to 49 only; a network stored under a higher number is never
		// touched.
		for (int network = 0; network < 50; network++) {
			int count = store.getInt2("NETWORK_MAC_CNT_" + network);
			for (int module = 0; module < count; module++) {
				// A module matches on its MAC address alone.
				if (store.getString2("NETWORK_LIST_MAC_" + network + "_" + module).equals(moduleMacAddress)) {
					// Shifts every later module down by one. Example: count 4 with the match at 1
					// copies index 2 to 1 and index 3 to 2, then removes index 3 and stores count
					// 3.
					for (int next = module + 1; next < count; next++) {
						String from = network + "_" + next;
						String to = network + "_" + (next - 1);
						for (String key : textKeys) {
							store.putString(key + to, store.getString2(key + from));
						}
						for (String key : numberKeys) {
							store.putInt(key + to, store.getInt2(key + from));
						}
						store.putBoolean("NETWORK_SCANNING_" + to, store.getBoolean2("NETWORK_SCANNING_" + from));
					}
					// After the shift, the last index duplicates the one before it; if the match
					// was at the last index, there was nothing to shift and it is removed
					// directly.
					String last = network + "_" + (count - 1);
					for (String key : textKeys) {
						store.removeKey(key + last);
					}
					for (String key : numberKeys) {
						store.removeKey(key + last);
					}
					store.removeKey("NETWORK_SCANNING_" + last);
					store.putInt("NETWORK_MAC_CNT_" + network, count - 1);
					// Stops at the first match in this network, so a MAC listed twice there loses
					// only one entry; later networks are still scanned.
					break;
				}
			}
		}
	}
}
