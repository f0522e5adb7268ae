/*
 * Click handler that moves an add-scene flow forward one page. It finds the visible fragment in
 * the activity's ordered fragments list and shows the next one, or shows the module selection
 * fragment when none is visible.
 */
package com.norvabex.stucchi.homepage.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.norvabex.stucchi.light.lightcontrol.view.addscene.SceneSelectionCallback;

import java.util.List;

class NextClickListener implements View.OnClickListener {
    final AddSceneActivity activity;

    NextClickListener(AddSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SceneSelectionCallback currentFragment = null;
        Fragment fragment;
        int currentFragmentIndex = -1;
        //Get current Fragment selected
        for (Fragment tempFragment : (List<Fragment>) activity.fragments) {
            if (tempFragment.isVisible()) {
                currentFragmentIndex = activity.fragments.indexOf(tempFragment);
                // Each visible fragment must implement SceneSelectionCallback for this cast; if
                // several are visible, the last in list order is used.
                currentFragment = (SceneSelectionCallback) tempFragment;
            }
        }
        //Show the modules selection Fragment if none is visible
        if (currentFragment == null) {
            activity.showFragment(activity.selectModulesFragment);
        } else {
            //Check if the next Fragment is present and proceed
            if (currentFragment.canSave() && currentFragmentIndex < activity.fragments.size() - 1) {
                // Advances only when canSave allows it and a later entry exists: with three
                // fragments, index 1 shows index 2, while index 2 stays put.
                fragment = (Fragment) activity.fragments.get(currentFragmentIndex + 1);
                activity.showFragment(fragment);
            }
        }
    }
}
