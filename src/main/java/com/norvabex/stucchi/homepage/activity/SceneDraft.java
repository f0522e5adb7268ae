/*
 * Mutable holder for a scene being edited: an index, a name, an enabled flag, an item list, an
 * EnvironmentItem and a PeriodItem, plus the AddSceneActivity it was built with.
 */
package com.norvabex.stucchi.homepage.activity;

import java.util.ArrayList;
import java.util.List;

public class SceneDraft {

	private List items;
	private EnvironmentItem config;
	private PeriodItem options;
	private int index;
	private String name;
	private boolean enabled;

	final AddSceneActivity activity;


	/**
	 * The list and both sub-objects start as fresh instances, so their getters return non-null
	 * unless a setter passes null; name starts null, index 0 and enabled false.
	 */
	public SceneDraft(final AddSceneActivity addSceneActivity) {
		this.activity = addSceneActivity;
		this.items = new ArrayList();
		this.config = new EnvironmentItem();
		this.options = new PeriodItem();
	}


	public void setIndex(final int index) {
		this.index = index;
	}


	public void setConfig(final EnvironmentItem config) {
		this.config = config;
	}


	public void setOptions(final PeriodItem options) {
		this.options = options;
	}


	public void setName(final String name) {
		this.name = name;
	}


	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}


	public boolean isEnabled() {
		return this.enabled;
	}


	public int getIndex() {
		return this.index;
	}


	/**
	 * Returns the held list itself, so callers change the draft's items through it; there is no
	 * setter for the list.
	 */
	public List getItems() {
		return this.items;
	}


	public EnvironmentItem getConfig() {
		return this.config;
	}


	public PeriodItem getOptions() {
		return this.options;
	}


	public String getName() {
		return this.name;
	}
}
