/*
 * Walks the tutorial's pages with the next and previous buttons and checks each state through
 * assertPage, which compares the caption text and which progress dot is full. Pressing next on the
 * second page and previous on the first page must leave the page unchanged, and skip must start
 * HomePageActivity.
 */
package com.norvabex.stucchi.splash.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.homepage.activity.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The tutorial (nothing in the app opens it: the host starts it): next, previous, skip to home. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void nextPreviousAndSkipToHome() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class)).setup().get();
        assertPage(tutorial, R.string.light_control_activity_tutorial_text_tutorial_01, 0);

        tutorial.findViewById(R.id.light_control_activity_tutorial_button_load_next_tutorial).performClick();
        assertPage(tutorial, R.string.light_control_activity_tutorial_text_tutorial_02, 1);
        // A second next leaves the caption and dots on page 1, so next stops at this page.
        tutorial.findViewById(R.id.light_control_activity_tutorial_button_load_next_tutorial).performClick();
        assertPage(tutorial, R.string.light_control_activity_tutorial_text_tutorial_02, 1);

        tutorial.findViewById(R.id.light_control_activity_tutorial_button_load_previous_tutorial).performClick();
        assertPage(tutorial, R.string.light_control_activity_tutorial_text_tutorial_01, 0);
        // Previous on page 0 does not go below it.
        tutorial.findViewById(R.id.light_control_activity_tutorial_button_load_previous_tutorial).performClick();
        assertPage(tutorial, R.string.light_control_activity_tutorial_text_tutorial_01, 0);

        tutorial.findViewById(R.id.light_control_activity_tutorial_button_skip).performClick();
        assertEquals(HomePageActivity.class.getName(),
                Shadows.shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page's caption is shown and only its dot is full. */
    private static void assertPage(TutorialActivity tutorial, int text, int page) {
        assertEquals(tutorial.getString(text),
                ((TextView) tutorial.findViewById(R.id.light_control_activity_tutorial_text_view_tutorial)).getText().toString());
        ViewGroup dots = tutorial.findViewById(R.id.light_control_activity_tutorial_view_progress);
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Only the dot at index page may use the full drawable; every other child of the
            // progress view must use the empty one.
            int expected = i == page ? R.drawable.tutorial_icon_dot_full : R.drawable.tutorial_icon_dot_empty;
            // getCreatedFromResId reports the resource that the background drawable was loaded
            // from, which lets the test compare drawables by id.
            assertEquals(expected, Shadows.shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
        }
    }
}
