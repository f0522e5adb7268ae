package com.norvabex.stucchi.splash.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvabex.stucchi.AppHost;
import com.norvabex.stucchi.aaglight.R;
import com.norvabex.stucchi.standin.BleModuleStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The README's start command: runs the app under Robolectric (the host) as a user would start it,
 * with two lighting modules of the BLE module stand-in nearby, lets the splash hand over to the home
 * screen and prints what that screen shows, then opens the fixture screen with the home's "Add
 * fixtures" button and prints the modules it lists. Not part of the test suite (run with -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BleModuleStandIn.Gatt.class, BleModuleStandIn.Manager.class})
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        AppHost.startBleService();
        BleModuleStandIn.install();
        BleModuleStandIn.addModule("C4:4F:33:0A:1B:01", "Kitchen");
        BleModuleStandIn.addModule("C4:4F:33:0A:1B:02", "Hall").advertisedName("AAG.");
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash started: " + next.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(classOf(next), next).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        System.out.println("Screen: " + home.getClass().getSimpleName());
        print(home.getWindow().getDecorView());

        home.findViewById(R.id.light_control_activity_home_page_button_network_add).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        next = Shadows.shadowOf(home).getNextStartedActivity();
        Activity fixtures = Robolectric.buildActivity(classOf(next), next).setup().get();
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        System.out.println("Screen: " + fixtures.getClass().getSimpleName());
        print(fixtures.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String kind = view.isClickable() ? "[button] " : "";
            System.out.println("  " + kind + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
