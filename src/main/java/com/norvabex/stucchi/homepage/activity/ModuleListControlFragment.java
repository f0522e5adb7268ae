/*
 * Holds one package-visible static string, groupNetwork, shared by all users; nothing here assigns
 * it.
 */
package com.norvabex.stucchi.homepage.activity;

class ModuleListControlFragment {
	static String groupNetwork;
}
