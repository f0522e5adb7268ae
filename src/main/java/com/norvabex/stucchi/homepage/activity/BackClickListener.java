package com.norvabex.stucchi.homepage.activity;

import android.a.a.a.r;
import android.view.View;

import com.norvabex.stucchi.light.lightcontrol.view.addscene.SceneSelectionCallback;

import java.util.List;

/**
 * Steps back to the previous scene step. If no fragment matches, the module selection step is
 * shown instead.
 */
class BackClickListener implements View.OnClickListener {
    final AddSceneActivity activity;

    BackClickListener(AddSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SceneSelectionCallback currentFragment = null;
        r fragment;
        int currentFragmentIndex = -1;
        //Get current Fragment selected
        for (r tempFragment : (List<r>) activity.fragments) {
            if (tempFragment.g()) {
                currentFragment = (SceneSelectionCallback) tempFragment;
                currentFragmentIndex = activity.fragments.indexOf(tempFragment);
            }
        }
        //Show the modules selection Fragment if none is visible
        if (currentFragment == null) {
            activity.showFragment(activity.selectModulesFragment);
        } else {
            //Check if the previous Fragment is present and proceed
            if (currentFragment.canEdit() && currentFragmentIndex > 0) {
                fragment = (r) activity.fragments.get(currentFragmentIndex - 1);
                activity.showFragment(fragment);
            }
        }
    }
}
