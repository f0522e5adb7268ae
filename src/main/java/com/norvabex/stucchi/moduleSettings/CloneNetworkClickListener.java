/*
 * Opens the clone-network screen for the current module when its settings item is tapped. It
 * passes the module MAC and network name, and dims the item for three seconds until
 * RestoreCloneAlphaTask sets it back.
 */
package com.norvabex.stucchi.moduleSettings;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.norvabex.stucchi.fixture.network.activity.selectCloneFixtureNetworkActivity;

class CloneNetworkClickListener implements View.OnClickListener
{
    final ModuleSettingsActivity activity;

    CloneNetworkClickListener(ModuleSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(this.activity, selectCloneFixtureNetworkActivity.class);
        // macAddress is the static value that ModuleSettingsActivity.onCreate set, not a field of
        // this listener's activity.
        intent.putExtra("NetWorkMac", ModuleSettingsActivity.macAddress);
        intent.putExtra("NetWorkName", this.activity.networkName);
        this.activity.startActivity(intent);
        this.activity.itemFiveLayout.setAlpha(0.3F);
        new Handler().postDelayed(new RestoreCloneAlphaTask(this), 3000L);
    }
}
