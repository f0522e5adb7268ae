/*
 * Holds a context, a package name and a list of activity names given by the splash screen; it only
 * stores them.
 */
package com.norvabex.stucchi.splash.activity;

import android.content.Context;

import java.util.List;

public class LauncherAliasSwitcher {
    private Context context;
    private String packageName;
    private List activityNames;

    public LauncherAliasSwitcher(Context context, String packageName, List activityNames) {
        this.context = context;
        this.packageName = packageName;
        this.activityNames = activityNames;
    }
}
