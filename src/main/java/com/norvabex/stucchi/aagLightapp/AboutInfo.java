/*
 * Holds the five strings parsed from one about entry. readAboutInfo fills them through setters,
 * findAboutInfo matches on clientName, and loadAboutText copies name, description, version and web
 * into the views. A key missing from the entry leaves its getter returning null.
 */
package com.norvabex.stucchi.aagLightapp;

class AboutInfo {
	private String name;
	private String description;
	private String version;
	private String web;
	private String clientName;

	final AboutActivity activity;

	AboutInfo(AboutActivity instance) {
		this.activity = instance;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}
}
