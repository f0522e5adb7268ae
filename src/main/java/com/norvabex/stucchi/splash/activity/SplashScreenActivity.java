/*
 * Splash screen, full screen and in portrait, with the display kept on. onCreate loads the
 * preference defaults, lays out the title image, a loading bar without a thumb that matches the
 * title's width and x, and the bottom logo. It then starts SplashProgressThread to fill the bar. A
 * SplashDelayedStarter posted for 1500 ms later stops that thread and opens HomePageActivity.
 * loadingSeekBar, progress and progressThread are package-private because those helper classes
 * read and change them.
 */
package com.norvabex.stucchi.splash.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.homepage.activity.HomePageActivity;

import java.util.Arrays;

public class SplashScreenActivity extends Activity {
    private ImageView titleImageView;
    /**
     * Advanced from the progress thread's timer ticks; its max bounds the progress field.
     */
    SeekBar loadingSeekBar;
    private ImageView bottomImageView;
    SplashProgressThread progressThread;
    private Handler handler;
    private PreferencesStore appController;
    /**
     * Bar position, reset to 0 in onCreate and raised by one per tick; as a byte it holds -128 to
     * 127.
     */
    byte progress;

    private LauncherAliasSwitcher launcherAliasSwitcher;

    /**
     * Fully qualified alias names, passed to LauncherAliasSwitcher as a fixed-size list.
     */
    private static final String[] variantActivityNames = {
            "com.norvabex.stucchi.splash.activity.SplashScreenActivity-stucchi",
            "com.norvabex.stucchi.splash.activity.SplashScreenActivity-newcustomer_a",
            "com.norvabex.stucchi.splash.activity.SplashScreenActivity-newcustomer_b",
            "com.norvabex.stucchi.splash.activity.SplashScreenActivity-newcustomer_c",
            "com.norvabex.stucchi.splash.activity.SplashScreenActivity-newcustomer_d",
            "com.norvabex.stucchi.splash.activity.SplashScreenActivity-newcustomer_e",
    };


    private void startProgressThread() {
        handler = new Handler();
        // The activity is passed both as the owner that the ticks update and as the Context.
        progressThread = new SplashProgressThread(this, this, handler);
        progressThread.start();
    }

    final void openHomePage() {
        // Reached from SplashDelayedStarter once the progress thread has been stopped.
        startActivity(new Intent(this, HomePageActivity.class));
    }

    /**
     * findViews runs first because every later step uses its fields; setupSeekBar copies the title
     * image's width and x, so it follows setupTitleImage.
     */
    private void setupViews() {
        findViews();
        setupTitleImage();
        setupSeekBar();
        setupBottomImage();
        setupBackground();
    }

    private void findViews() {
        titleImageView = (ImageView) findViewById(R.id.light_control_activity_splash_screen_image_view_title);
        loadingSeekBar = (SeekBar) findViewById(R.id.light_control_activity_splash_screen_seek_bar_loading);
        bottomImageView = (ImageView) findViewById(R.id.light_control_activity_splash_screen_image_view_bottom);
    }

    private void setupTitleImage() {
        LayoutUtils.setImageResourceScaled(titleImageView, R.drawable.splash_screen_icon_title, 0.4, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
    }

    private void setupSeekBar() {
        loadingSeekBar.getLayoutParams().width = titleImageView.getLayoutParams().width;
        // A null thumb removes the drag handle, so only the progress fill shows.
        loadingSeekBar.setThumb(null);
        loadingSeekBar.setX(titleImageView.getX());
        // Every touch is consumed, so the user cannot move the bar.
        loadingSeekBar.setOnTouchListener(new SplashSeekBarTouchBlocker(this));
    }

    private void setupBottomImage() {
        LayoutUtils.setImageResourceScaled(bottomImageView, R.drawable.splash_screen_icon_logo, 0.3, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
    }

    private void setupBackground() {
        LayoutUtils.applyFont(this, (ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.light_control_activity_splash_screen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        appController = new PreferencesStore(this);
        appController.initDefaults();
        // Reset before the thread starts so that the bar fills from 0.
        progress = 0;
        setupViews();
        startProgressThread();
        // The handler posts to the main thread, so after 1500 ms the timer is stopped and the home
        // page opens even if the bar is not full.
        new Handler().postDelayed(new SplashDelayedStarter(this), 1500L);
        titleImageView.setOnClickListener(new SplashClickListener(this));

        // Only constructs and stores the switcher; onCreate calls nothing on it.
        launcherAliasSwitcher = new LauncherAliasSwitcher(this, "com.norvabex.stucchi.aaglight", Arrays.asList(variantActivityNames));
    }

}
