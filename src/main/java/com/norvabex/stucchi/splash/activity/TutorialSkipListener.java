/*
 * Click handler for the skip button: it starts HomePageActivity with an explicit Intent from the
 * tutorial activity, whichever page is showing.
 */
package com.norvabex.stucchi.splash.activity;

import android.content.Intent;
import android.view.View;

import com.norvabex.stucchi.homepage.activity.HomePageActivity;

class TutorialSkipListener implements View.OnClickListener {
    final TutorialActivity tutorialActivity;

    TutorialSkipListener(TutorialActivity activity) {
        tutorialActivity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(tutorialActivity, HomePageActivity.class);
        tutorialActivity.startActivity(intent);
    }
}
