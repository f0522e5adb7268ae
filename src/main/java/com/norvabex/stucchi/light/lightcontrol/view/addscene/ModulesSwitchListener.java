/*
 * Reacts to the fragment's master switch only when flag1 is true. Turning it on hides the module
 * list, unchecks every entry in the static modules list and refreshes the adapter so the toggles
 * redraw. Turning it off shows the list again without changing any entry.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.view.View;

import com.norvabex.stucchi.customswitch.CheckedChangeListener;
import com.norvabex.stucchi.customswitch.CustomSwitch;
import com.norvabex.stucchi.homepage.activity.ModuleEntry;

import java.util.Iterator;

class ModulesSwitchListener implements CheckedChangeListener {
 
    final AddSceneSelectModulesFragment fragment;

    ModulesSwitchListener(AddSceneSelectModulesFragment addsceneselectmodulesfragment)
    {
    	fragment = addsceneselectmodulesfragment;
    }

    @Override
    public void onCheckedChanged(CustomSwitch customswitch, boolean flag, boolean flag1)
    {
          if(flag1) {
            if(flag)
            {
            	 // 4 is View.INVISIBLE, so the list keeps its space while hidden.
            	 fragment.moduleList.setVisibility(4);
                ModuleEntry modulecontrolwidgetitems;
                // setChecked(false) runs in the loop's update clause, after the body has read each
                // entry, so every entry is cleared, including the last.
                for(Iterator<ModuleEntry> iterator = AddSceneSelectModulesFragment.modules.iterator(); iterator.hasNext(); modulecontrolwidgetitems.setChecked(false))
                    modulecontrolwidgetitems = (ModuleEntry)iterator.next();

                fragment.adapter.notifyDataSetChanged();
                
                return;
            } else
            {
            	 fragment.moduleList.setVisibility(View.VISIBLE);
        	     return;
            }
         
        } 
    }
}
