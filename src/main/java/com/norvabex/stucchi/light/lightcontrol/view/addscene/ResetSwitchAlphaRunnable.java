/*
 * Restores full opacity on a row's toggle. ModuleSwitchListener posts this 2000 ms after dimming
 * the toggle to 0.2 when a module is switched on.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

class ResetSwitchAlphaRunnable implements Runnable{
	final ModuleSwitchListener switchListener;
	private final ModuleItemViewHolder viewHolder;
	
	ResetSwitchAlphaRunnable(ModuleSwitchListener moduleswitchlistener, ModuleItemViewHolder moduleitemviewholder) {
		switchListener = moduleswitchlistener;
		viewHolder = moduleitemviewholder;
	}
	
	@Override
	public void run()
	{
		viewHolder.toggle.setAlpha(1.0F);
	}

}
