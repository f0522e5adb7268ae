/*
 * A full-screen portrait screen that shows a loading bar, a reset button and factory-password hint
 * texts for the module whose MAC arrives as "ModuleMacAddress". The handler, bar, button and
 * progress are static, so resetProgress, enableResetButton and setCallbackActive can act on them
 * from outside any instance. setCallbackActive(true) posts a ResetPasswordProgressTask one second
 * later on the static handler. setCallbackActive(false) and onStop cancel pending work and null
 * the handler. When stopped while the app still runs, it resets selectFixtureNetworkActivity's
 * busy, pendingReset and scanState and sets a cancelled result.
 */
package com.norvabex.stucchi.homepage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.aagLightapp.AppUtils;
import com.norvabex.stucchi.aagLightapp.LayoutUtils;
import com.norvabex.stucchi.aagLightapp.PreferencesStore;
import com.norvabex.stucchi.fixture.network.activity.selectFixtureNetworkActivity;

public class ResetPasswordActivity
extends Activity {
    /**
     * Shared across threads, hence volatile. Both cancel paths set it to null after removing every
     * pending callback.
     */
    public static volatile Handler handler;
    static SeekBar loadingBar;
    static TextView resetButton;
    String moduleMacAddress;
    /**
     * Set to 0 by resetProgress and to 100 by enableResetButton.
     */
    static byte progress;
    private ImageView titleImage;
    private TextView passwordHint1;
    private TextView passwordHint2;
    private TextView passwordHint3;
    private TextView passwordHint4;
    private TextView passwordHint5;
    private PreferencesStore appController;

    /**
     * findViews must have run first, since loadingBar is null until then.
     */
    public static void resetProgress() {
        progress = 0;
        loadingBar.setProgress(0);
    }

    /**
     * The true branch dereferences handler with no null check, so it needs a handler assigned
     * beforehand. The false branch swallows any exception while cancelling.
     */
    final void setCallbackActive(boolean startup) {
        if (startup) {
            handler.postDelayed(new ResetPasswordProgressTask(this), 1000L);
        } else {
            try {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
            }
            catch (Exception ignored) {}
        }
    }

    public static void enableResetButton() {
        // Sets progress to 100, above the counting range, while the bar display goes back to 0.
        progress = 100;
        // Full alpha together with enabled shows the button as usable again.
        resetButton.setEnabled(true);
        resetButton.setAlpha(1.0f);
        loadingBar.setProgress(0);
    }

    private void initViews() {
        this.findViews();
        this.applyLogo();
        this.setupLoadingBar();
        this.setupResetButton();
        this.setPasswordLabels();
        this.applyWindowStyle();
    }

    private void findViews() {
        this.titleImage = (ImageView)this.findViewById(R.id.light_control_activity_splash_screen_image_view_title);
        // These static fields hold the views of the most recently created instance.
        loadingBar = (SeekBar)this.findViewById(R.id.light_control_activity_splash_screen_seek_bar_loading);
        resetButton = (TextView)this.findViewById(R.id.light_control_decoupler_module_control_button);
        this.passwordHint1 = (TextView)this.findViewById(R.id.textInfoFactoryPassword_1);
        // Visibility 4 is INVISIBLE, so the first hint stays hidden although setPasswordLabels
        // still fills its text.
        this.passwordHint1.setVisibility(4);
        this.passwordHint2 = (TextView)this.findViewById(R.id.textInfoFactoryPassword_2);
        this.passwordHint3 = (TextView)this.findViewById(R.id.textInfoFactoryPassword_3);
        this.passwordHint4 = (TextView)this.findViewById(R.id.textInfoFactoryPassword_4);
        this.passwordHint5 = (TextView)this.findViewById(R.id.textInfoFactoryPassword_5);
    }

    private void applyLogo() {
        LayoutUtils.setImageResourceScaled(this.titleImage, R.drawable.splash_screen_icon_title, 0.4, LayoutUtils.getScreenWidth(this), R.drawable.icon_launcher);
    }

    /**
     * applyLogo runs just before this, and the bar is sized at twice the title image's layout
     * width at that moment. The bar also gets no thumb, and touches go to a
     * ResetPasswordTouchBlocker.
     */
    private void setupLoadingBar() {
        ViewGroup.LayoutParams layoutParams = loadingBar.getLayoutParams();
        layoutParams.width = this.titleImage.getLayoutParams().width * 2;
        loadingBar.setThumb(null);
        loadingBar.setOnTouchListener(new ResetPasswordTouchBlocker(this));
    }

    private void setupResetButton() {
        resetButton.setText(this.getString(R.string.light_control_activity_module_control_decoupler_module_control_button));
        resetButton.setTextSize(18.0f);
        resetButton.setOnClickListener(new ResetPasswordClickListener(this));
    }

    private void setPasswordLabels() {
        this.passwordHint1.setText(this.getString(R.string.info_reset_password_A));
        this.passwordHint1.setTextSize(15.0f);
        this.passwordHint2.setText(this.getString(R.string.info_reset_password_B));
        this.passwordHint2.setTextSize(15.0f);
        this.passwordHint3.setText(this.getString(R.string.info_reset_password_C));
        this.passwordHint3.setTextSize(15.0f);
        this.passwordHint4.setText(this.getString(R.string.info_reset_password_D));
        this.passwordHint4.setTextSize(15.0f);
        this.passwordHint5.setText(this.getString(R.string.info_reset_password_A));
        this.passwordHint5.setTextSize(15.0f);
    }

    private void applyWindowStyle() {
        LayoutUtils.applyFont(this, (ViewGroup)this.findViewById(android.R.id.content));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = this.getIntent().getExtras();
        // getExtras is dereferenced directly, so the starting intent must carry extras.
        this.moduleMacAddress = extras.getString("ModuleMacAddress", "");
        // requestWindowFeature(1) (FEATURE_NO_TITLE) must precede setContentView. Flag 1024 is
        // FLAG_FULLSCREEN and 128 keeps the screen on.
        this.requestWindowFeature(1);
        this.getWindow().setFlags(1024, 1024);
        this.setRequestedOrientation(1);
        this.setContentView(R.layout.light_control_activity_reset_password);
        this.getWindow().addFlags(128);
        this.appController = new PreferencesStore(this);
        this.appController.initDefaults();
        this.initViews();
    }

    @Override
    protected void onStart() {
        // With no shared Bluetooth manager the screen finishes, but super.onStart is still called.
        if (HomePageActivity.bluetoothManager == null) {
            this.finish();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (AppUtils.isAppNotRunning()) {
            Process.killProcess(Process.myPid());
            this.finish();
        } else {
            // Clears the fixture-network flags so that screen can start over after this one stops.
            selectFixtureNetworkActivity.busy = false;
            selectFixtureNetworkActivity.pendingReset = false;
            selectFixtureNetworkActivity.scanState = 0;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            Intent cancelIntent = new Intent();
            // Result code 0 is RESULT_CANCELED.
            this.setResult(0, cancelIntent);
        }
        super.onStop();
    }
}
