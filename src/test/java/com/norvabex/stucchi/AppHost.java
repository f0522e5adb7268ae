package com.norvabex.stucchi;

import android.app.Application;
import android.content.ComponentName;

import com.norvabex.stucchi.bluetooth.BleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * What the Android system does for the app and Robolectric leaves to the run: the app's BleService
 * is created and handed to whoever binds it.
 */
public final class AppHost {

    private AppHost() {
    }

    public static BleService startBleService() {
        Application application = RuntimeEnvironment.getApplication();
        BleService service = Robolectric.buildService(BleService.class).create().get();
        Shadows.shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, BleService.class), service.onBind(null));
        return service;
    }
}
