/*
 * Drives a slider tied to the fragment's broadcastSwitch. While that switch is checked, each
 * progress change and each release sends the raw progress, with no offset, through the scene
 * service. The send uses mode byte 9 and a fixed address string. Releasing the slider while the
 * switch is unchecked returns it to zero.
 */
package com.norvabex.stucchi.light.lightcontrol.view.addscene;

import android.widget.SeekBar;

import com.norvabex.stucchi.homepage.activity.SceneListActivity;

class ModuleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AddSceneSelectModulesFragment fragment;
    ModuleSeekBarListener(AddSceneSelectModulesFragment addsceneselectmodulesfragment)
    {
        fragment = addsceneselectmodulesfragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        // The fromUser flag is not checked here, so programmatic progress changes are also sent
        // while broadcast is on.
        if(fragment.broadcastSwitch.isChecked())
        {
            try
            {
                int j = seekbar.getProgress();
                SceneListActivity.sceneService.setMode((byte) 9, "test", (byte) 65, j, 0, 0, 0, 0);
            }
            catch(Exception exception)
            {
                return;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar)
    {
        if(fragment.broadcastSwitch.isChecked())
        {
            try
            {
                int i = seekbar.getProgress();
                SceneListActivity.sceneService.setMode((byte) 9, "test", (byte) 65, i, 0, 0, 0, 0);
            }
            catch(Exception exception)
            {
                return;
            }
        } else
        {
            // Setting the progress to zero triggers onProgressChanged once more, but nothing is
            // sent because the switch is unchecked.
            seekbar.setProgress(0);
        }
    }

}
