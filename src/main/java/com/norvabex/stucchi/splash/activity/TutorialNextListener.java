/*
 * Click handler for the next button: it moves currentIndex forward by one, capped at the last
 * page, and redraws it.
 */
package com.norvabex.stucchi.splash.activity;

import android.view.View;

class TutorialNextListener implements View.OnClickListener {
    final TutorialActivity tutorialActivity;

    TutorialNextListener(TutorialActivity activity) {
        tutorialActivity = activity;
    }

    public void onClick(View view) {
        // With two pages, index 1 stays 1 because min(1, 2) is 1.
        tutorialActivity.currentIndex = Math.min(tutorialActivity.tutorialPages.size() - 1, tutorialActivity.currentIndex + 1);
        tutorialActivity.showPage(tutorialActivity.currentIndex);
    }
}
