/*
 * Stand-in for the Dropbox sign-in (com.dropbox.core.android.Auth of dropbox-core-sdk), which opens
 * Dropbox's AuthActivity and a browser, neither of which a test machine has. It opens no screen:
 * startOAuth2Authentication makes `token` the sign-in result, and getOAuth2Token returns the
 * result of the last sign-in (null before any), as the SDK's Auth does once the user has approved
 * the app. Set `token` to null to act out a refused sign-in. Only the members the app calls.
 */
package com.dropbox.core.android;

import android.content.Context;

public class Auth {
    public static String token = "stand-in-token";
    private static String result;

    public static void startOAuth2Authentication(Context context, String appKey) {
        result = token;
    }

    public static String getOAuth2Token() {
        return result;
    }
}
