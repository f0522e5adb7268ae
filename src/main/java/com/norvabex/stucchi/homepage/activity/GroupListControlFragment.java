package com.norvabex.stucchi.homepage.activity;

class GroupListControlFragment {
	static void removeGroup(String moduleName, String moduleMacAddress, boolean flag) {
	}
}
