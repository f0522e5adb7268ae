/*
 * Tutorial screen, full screen and in portrait. onCreate builds two TutorialPage entries, sets up
 * the views, and shows page 0. Each page change goes through showPage, which sets the text and the
 * scaled image and marks one progress dot full and the rest empty. The previous and next listeners
 * clamp currentIndex to the list bounds before calling showPage, and the skip listener opens
 * HomePageActivity. tutorialPages and currentIndex are package-private so that those listeners can
 * use them.
 */
package com.norvabex.stucchi.splash.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aaglight.R;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends Activity {
    private ImageView tutorialImageView;
    private LinearLayout progressLayout;
    private View bottomView;
    private View previousButton;
    private View nextButton;
    private ImageView arrowLeftView;
    private TextView tutorialTextView;
    private ImageView arrowRightView;
    private TextView skipButton;
    /**
     * One ImageView per page in the same order as tutorialPages, so one index selects both.
     */
    private List dotViews;
    List tutorialPages;
    int currentIndex;

    /**
     * Must run before initViews, because setupTutorialImage and setupProgressDots read this list.
     */
    private void loadTutorialPages() {
        tutorialPages = new ArrayList();
        tutorialPages.add(new TutorialPage(this, R.drawable.tutorial_image_01, getString(R.string.light_control_activity_tutorial_text_tutorial_01)));
        tutorialPages.add(new TutorialPage(this, R.drawable.tutorial_image_02, getString(R.string.light_control_activity_tutorial_text_tutorial_02)));
    }

    /**
     * index must lie in 0 to size-1, or List.get throws IndexOutOfBoundsException; both listeners
     * clamp it, with two pages giving 0 or 1.
     */
    final void showPage(int index) {
        TutorialPage currentPage = (TutorialPage) tutorialPages.get(index);
        tutorialTextView.setText(currentPage.getText());
        LayoutUtils.setImageResourceScaled(tutorialImageView, currentPage.getImageResId(), 0.45, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
        // Every dot is emptied first, so only the current one is full afterwards.
        for (ImageView nextDot : (List<ImageView>) dotViews) {
            nextDot.setBackgroundResource(R.drawable.tutorial_icon_dot_empty);
        }
        ((ImageView) dotViews.get(index)).setBackgroundResource(R.drawable.tutorial_icon_dot_full);
    }

    /**
     * findViews runs first because every later step uses its fields; dotViews is built here before
     * showFirstPage indexes it.
     */
    private void initViews() {
        findViews();
        setupSkipButton();
        setupTutorialImage();
        setupProgressDots();
        setupArrows();
        setupBackground();
    }

    private void findViews() {
        skipButton = (TextView) findViewById(R.id.light_control_activity_tutorial_button_skip);
        tutorialImageView = (ImageView) findViewById(R.id.light_control_activity_tutorial_image_view_tutorial);
        progressLayout = (LinearLayout) findViewById(R.id.light_control_activity_tutorial_view_progress);
        bottomView = findViewById(R.id.light_control_activity_tutorial_view_bottom);
        previousButton = findViewById(R.id.light_control_activity_tutorial_button_load_previous_tutorial);
        nextButton = findViewById(R.id.light_control_activity_tutorial_button_load_next_tutorial);
        arrowLeftView = (ImageView) findViewById(R.id.light_control_activity_tutorial_image_view_arrow_left);
        tutorialTextView = (TextView) findViewById(R.id.light_control_activity_tutorial_text_view_tutorial);
        arrowRightView = (ImageView) findViewById(R.id.light_control_activity_tutorial_image_view_arrow_right);
    }

    private void setupSkipButton() {
        skipButton.setTextSize(20.0f);
        skipButton.setOnClickListener(new TutorialSkipListener(this));
    }

    private void setupTutorialImage() {
        // Page 0's image is set up front; showFirstPage sets it again with the same 0.45 factor.
        LayoutUtils.setImageResourceScaled(tutorialImageView, ((TutorialPage) tutorialPages.get(0)).getImageResId(), 0.45, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
    }

    private void setupProgressDots() {
        // Clearing first keeps dots from piling up if this runs more than once.
        progressLayout.removeAllViews();
        dotViews = new ArrayList();
        for (int dotCount = 0; dotCount < tutorialPages.size(); dotCount++) {
            ImageView dotView = new ImageView(this);
            // Params must be LinearLayout params so the cast on the next line can set a 5 dp right
            // margin.
            dotView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            ((LinearLayout.LayoutParams) dotView.getLayoutParams()).setMargins(0, 0, LayoutUtils.dpToPx(5), 0);
            LayoutUtils.setImageResourceScaled(dotView, R.drawable.tutorial_icon_dot_empty, 0.3, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
            dotViews.add(dotView);
            progressLayout.addView(dotView);
        }
    }

    private void setupArrows() {
        // A tenth of the screen height by integer division, for example 1920 px gives 192 px.
        bottomView.getLayoutParams().height = LayoutUtils.getScreenHeight(this) / 10;
        LayoutUtils.setImageResourceScaled(arrowLeftView, R.drawable.tutorial_icon_arrow_left, 0.5, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
        LayoutUtils.setImageResourceScaled(arrowRightView, R.drawable.tutorial_icon_arrow_right, 0.5, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
        setupNavButtons();
        setupTextView();
    }

    private void setupNavButtons() {
        previousButton.setOnClickListener(new TutorialPreviousListener(this));
        nextButton.setOnClickListener(new TutorialNextListener(this));
    }

    private void setupTextView() {
        tutorialTextView.setTextSize(17.0f);
        // Reads the image's layout width now, so this has to follow setupTutorialImage, which it
        // does through initViews' order.
        tutorialTextView.setWidth(tutorialImageView.getLayoutParams().width);
    }

    private void setupBackground() {
        LayoutUtils.applyFont(this, (ViewGroup) findViewById(android.R.id.content));
    }

    private void showFirstPage() {
        // Set before showPage so that both listeners start from page 0.
        currentIndex = 0;
        showPage(currentIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.light_control_activity_tutorial);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Pages first, then views, then page 0, because each step reads what the one before it
        // built.
        loadTutorialPages();
        initViews();
        showFirstPage();
    }
}
