/*
 * Immutable pair of a drawable resource id and page text, read through two getters; it also keeps
 * the owning activity.
 */
package com.norvabex.stucchi.splash.activity;

class TutorialPage {
    final TutorialActivity tutorialActivity;
    private String text;
    private int imageResId;

    public TutorialPage(TutorialActivity activity, int imageResId, String text) {
        tutorialActivity = activity;
        this.imageResId = imageResId;
        this.text = text;
    }

    public int getImageResId() {
        return imageResId;
    }


    public String getText() {
        return text;
    }

}
