/*
 * Click handler for the previous button: it steps currentIndex back by one, never below 0, and
 * redraws that page.
 */
package com.norvabex.stucchi.splash.activity;

import android.view.View;

class TutorialPreviousListener implements View.OnClickListener {
    final TutorialActivity tutorialActivity;

    TutorialPreviousListener(TutorialActivity activity) {
        tutorialActivity = activity;
    }

    public void onClick(View view) {
        // At index 0, max(0, -1) keeps it 0.
        tutorialActivity.currentIndex = Math.max(0, tutorialActivity.currentIndex - 1);
        tutorialActivity.showPage(tutorialActivity.currentIndex);
    }
}
