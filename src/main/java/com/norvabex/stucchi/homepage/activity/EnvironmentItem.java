/*
 * Holds a name and two icon strings, one for the normal state and one for the selected state. The
 * no-argument constructor leaves all three null, and no method here sets them later.
 */
package com.norvabex.stucchi.homepage.activity;

public class EnvironmentItem {

	private String name;
	private String icon;
	private String selectedIcon;


	public EnvironmentItem() {
	}


	public EnvironmentItem(final String name, final String icon, final String selectedIcon) {
		this.name = name;
		this.icon = icon;
		this.selectedIcon = selectedIcon;
	}


	public String getName() {
		return name;
	}


	public String getIcon() {
		return icon;
	}


	public String getSelectedIcon() {
		return selectedIcon;
	}
}
