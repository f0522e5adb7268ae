/*
 * Opens ModuleInformationActivity for the current module, passing every module detail this
 * settings screen received. It then dims item one until RestoreModuleInfoAlphaTask restores it
 * after three seconds.
 */
package com.norvabex.stucchi.moduleSettings;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

class OpenModuleInfoListener implements View.OnClickListener
{
    final ModuleSettingsActivity activity;

    OpenModuleInfoListener(ModuleSettingsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(this.activity, ModuleInformationActivity.class);
        intent.putExtra("ModuleMacAddress", ModuleSettingsActivity.macAddress);
        // These keys, including "modulIndex", must match the names ModuleInformationActivity reads
        // them under.
        intent.putExtra("modulIndex", this.activity.moduleIndex);
        intent.putExtra("TypeBoard", this.activity.boardType);
        intent.putExtra("fwVersion", this.activity.firmwareVersion);
        intent.putExtra("moduleName", this.activity.moduleName);
        intent.putExtra("nameNetwork", this.activity.networkName);
        this.activity.startActivity(intent);
        this.activity.itemOneLayout.setAlpha(0.3F);
        new Handler().postDelayed(new RestoreModuleInfoAlphaTask(this), 3000L);
    }
}
