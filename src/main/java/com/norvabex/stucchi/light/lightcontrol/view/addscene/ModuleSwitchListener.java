/*
 * Reacts to a row's on/off switch only when flag1 is true. It unchecks the fragment's broadcast
 * switch and stores the new state in the module entry. When switching on, it also dims the toggle
 * to 0.2 alpha, opens the group control screen after 300 ms and restores full alpha after 2000 ms.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.os.Handler;

import com.norvabex.stucchi.customswitch.CheckedChangeListener;
import com.norvabex.stucchi.customswitch.CustomSwitch;
import com.norvabex.stucchi.homepage.activity.ModuleEntry;

class ModuleSwitchListener implements CheckedChangeListener{
	final ModulesAdapter adapter;
	private final ModuleItemViewHolder viewHolder;
	private final ModuleEntry moduleEntry;
	private final int position;
	
	ModuleSwitchListener(ModulesAdapter adapter2, ModuleItemViewHolder moduleitemviewholder, ModuleEntry moduleentry, int i) {
		adapter= adapter2;
		viewHolder = moduleitemviewholder;
		moduleEntry = moduleentry;
		position = i;
	}

	@Override
	public void onCheckedChanged(CustomSwitch customswitch, boolean flag, boolean flag1) {
		if(flag1) {
		adapter.fragment.broadcastSwitch.setChecked(false);
		if(flag) {
		viewHolder.toggle.setAlpha(0.2F);
		(new Handler()).postDelayed(new LaunchModuleControlDelayedRunnable(this, position), 300L);
		(new Handler()).postDelayed(new ResetSwitchAlphaRunnable(this, viewHolder), 2000L);
		}
		// The state is stored after the delayed tasks are posted. Both tasks run later, so the
		// launched screen still sees this state.
		moduleEntry.setChecked(flag);
		} 
	}
}
