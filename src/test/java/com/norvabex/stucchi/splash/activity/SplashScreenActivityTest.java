/*
 * Checks the splash timing and the home screen's first-run defaults. The splash must start
 * HomePageActivity after 1400 ms and by 1500 ms, and its progress thread must then end. A home
 * screen built on cleared preferences must write the version, start, network count and tutorial
 * keys.
 */
package com.norvabex.stucchi.splash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norvabex.stucchi.AppHost;
import com.norvabex.stucchi.homepage.activity.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void splashOpensHomeWhichWritesItsDefaults() throws InterruptedException {
        AppHost.startBleService();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        // peekNextStartedActivity leaves the queue as it is, so getNextStartedActivity below can
        // still see the start once the extra 100 ms pass.
        assertEquals(null, Shadows.shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        splash.progressThread.join(2000);
        assertFalse(splash.progressThread.isAlive());

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("LightControl", Context.MODE_PRIVATE);
        // Clearing after the splash has run means the asserted values come from HomePageActivity
        // alone.
        prefs.edit().clear().commit();
        Robolectric.buildActivity(HomePageActivity.class, next).setup();
        assertEquals("V0.1", prefs.getString("VERSION_PREFERENCES", null));
        assertEquals("", prefs.getString("NETWORK_START", null));
        assertEquals(0, prefs.getInt("NETWORK_ASSOCIATED", -1));
        assertTrue(prefs.getBoolean("TUTORIAL_PREFERENCES", false));
    }
}
