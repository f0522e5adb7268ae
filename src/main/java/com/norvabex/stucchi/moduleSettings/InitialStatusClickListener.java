/*
 * Opens SetInitialStatusModuleActivity for the current module, passing its MAC, index and board
 * type. It then dims the initial-status item until RestoreInitialStatusAlphaTask resets it three
 * seconds later.
 */
package com.norvabex.stucchi.moduleSettings;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.norvabex.stucchi.homepage.activity.SetInitialStatusModuleActivity;

class InitialStatusClickListener implements View.OnClickListener
{
    final ModuleSettingsActivity activity;

    InitialStatusClickListener(ModuleSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(this.activity, SetInitialStatusModuleActivity.class);
        intent.putExtra("ModuleMacAddress", ModuleSettingsActivity.macAddress);
        // moduleIndex and boardType come from the extras ModuleSettingsActivity read in onCreate,
        // so they are 0 when those extras were absent.
        intent.putExtra("moduleIndex", this.activity.moduleIndex);
        intent.putExtra("TypeBoard", this.activity.boardType);
        this.activity.startActivity(intent);
        this.activity.itemThreeLayout.setAlpha(0.3F);
        new Handler().postDelayed(new RestoreInitialStatusAlphaTask(this), 3000L);
    }
}
