/*
 * Data for one network list row: name, MAC, active, selected and locked flags. The name and
 * selected flag can change after creation; the rest are fixed.
 */
package com.norvabex.stucchi.homepage.activity;

class NetworkListEntry
{
	
	final NetworkListActivity activity;
	
	private String name;
	private boolean active;
	private boolean selected;
	private boolean locked;
	private String mac;
	/**
	 * The constructor's prmEnabled sets active and prmChecked sets selected.
	 */
	public NetworkListEntry(NetworkListActivity outstack, String prmName, String prmMac, boolean prmEnabled, boolean prmChecked, boolean prmLocked) 
	{
		this.activity = outstack;
		
		this.name = prmName;
		this.active = prmEnabled;
		this.selected = prmChecked;
		this.locked = prmLocked;
		this.mac = prmMac;
	}

	final boolean isLocked()
	{
		return locked;
	}
	
	public String getName() 
	{
		return name;
	}

	public void setName(String prmName) 
	{
		this.name = prmName;
	}

	public void setSelected(boolean prmChecked) 
	{
		this.selected = prmChecked;
	}
	
	public String getMac()
	{
		return mac;
	}
	
	public boolean isActive()
	{
		return active;
		
	}

	public boolean isSelected()
	{
		return selected;
		
	}
}
