/*
 * Handles the brightness slider on a module row of the add-scene list. Each user drag stores the
 * new progress in the module entry. The level is sent to that module's address through the scene
 * service only while the module is checked and its network item's alpha is at least 0.5. Releasing
 * the slider sends the final level again, or snaps the slider back to zero when the module is
 * unchecked.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.widget.SeekBar;
import android.widget.Toast;

import com.norvabex.stucchi.homepage.activity.AddSceneActivity;
import com.norvabex.stucchi.homepage.activity.ModuleEntry;
import com.norvabex.stucchi.homepage.activity.NetworkControlActivity;
import com.norvabex.stucchi.homepage.activity.NetworkItem;
import com.norvabex.stucchi.homepage.activity.SceneListActivity;

class LampSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final ModulesAdapter adapter;
	private final ModuleEntry moduleEntry;
	private final int position;
	
	LampSeekBarListener(ModulesAdapter adapter, ModuleEntry moduleentry, int i) {
		this.adapter = adapter;
		moduleEntry = moduleentry;
		position = i;
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
		// Only user-made changes are stored and sent. A programmatic setProgress, such as the
		// adapter restoring a recycled row, arrives with flag false and is ignored.
		if(flag) {
		moduleEntry.setProgress(i);
		// position indexes both NetworkControlActivity.modules and
		// AddSceneActivity.moduleMacAddresses, so both must line up with the adapter's rows.
		if(moduleEntry.isChecked() && ((NetworkItem)NetworkControlActivity.modules.get(position)).getAlpha() >= 0.5F)
		{
		try{
		int j = seekbar.getProgress();
		// Non-zero values are sent with an offset of 150
		int value = j > 0 ? j + 150 : j;
		SceneListActivity.sceneService.setMode((byte) 1, AddSceneActivity.moduleMacAddresses[position], (byte) 65, value, 0, 0, 0, 0);
		
		}catch(Exception exception)
		{
		
		}
		}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {	
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		if(moduleEntry.isChecked())
        {
            if(((NetworkItem)NetworkControlActivity.modules.get(position)).getAlpha() >= 0.5F)
                try
                {
                    int i = seekbar.getProgress();
                    int j;
                    // Example: progress 0 is sent as 0, and progress 40 is sent as 190.
                    if(i > 0)
                        j = i + 150;
                    else
                        j = i;
                    SceneListActivity.sceneService.setMode((byte) 1, AddSceneActivity.moduleMacAddresses[position], (byte) 65, j, 0, 0, 0, 0);
                }
                catch(Exception exception)
                {
                    // Send errors are reported to the user.
                    Toast.makeText(seekbar.getContext(), "Brightness could not be sent", Toast.LENGTH_SHORT).show();
                    return;
                }
        } else
        {
            // Resetting the slider to zero is not a user change, so onProgressChanged skips it and
            // the module entry keeps the progress it last stored.
            seekbar.setProgress(0);
        }
	}
}
