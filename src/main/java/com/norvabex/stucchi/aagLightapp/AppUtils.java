/*
 * Small static helpers: a verbose logger that writes under one shared log tag, a logging variant
 * that does nothing with its arguments, a network check, and a check for whether a named process
 * is in the foreground, which also shuts down HomePageActivity's bluetooth manager when that
 * process is not.
 */
package com.norvabex.stucchi.aagLightapp;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.norvabex.stucchi.homepage.activity.HomePageActivity;

import java.util.List;

public class AppUtils {
    /**
     * Every message is logged at verbose level under the single tag LightApp_LogFile; the tag
     * argument only becomes a prefix of the text.
     */
    public static void logMessage(String message, String tag) {
        Log.v("LightApp_LogFile", tag + " " + message);
    }
    public static void logStub(String message, String tag) {
    }
    /**
     * Returns false when there is no active network, which getActiveNetworkInfo reports as null.
     */
    public static boolean hasConnection(Context context) {
        android.net.NetworkInfo networkInfo = ((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
    /**
     * Needs HomePageActivity.appContext to be set already. Returns false when the process list is
     * null or when the named process has importance 100, Android's foreground level. Otherwise it
     * stops the scan, then releases and shuts down the bluetooth manager, and returns true.
     */
    public static boolean isAppNotRunning() {
        ActivityManager activityManager = (ActivityManager) HomePageActivity.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (null != procInfos) {
            for(ActivityManager.RunningAppProcessInfo processInfo : procInfos){
                if (processInfo.importance == 100) {
                    if(processInfo.processName.equals("com.norvabex.stucchi.aaglight")) {
                        return false;
                    }
                }
            }
            if (HomePageActivity.bluetoothManager != null) {
                HomePageActivity.bluetoothManager.startScan(false);
                HomePageActivity.bluetoothManager.release();
                HomePageActivity.bluetoothManager.shutdown();
            }
            return true;
        }
        return false;
    }
}
