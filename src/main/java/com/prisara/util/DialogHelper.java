package com.prisara.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.norvabex.stucchi.aagLightapp.LayoutUtils;

/**
 * The app's look for composer screens and dialogs: the asset font on text views and the grey title
 * divider.
 */
public class DialogHelper {
    public static void applyTheme(Context context, View rootView) {
        LayoutUtils.applyFont(context, rootView);
    }

    public static void applyTheme(Dialog dialog) {
        int titleDividerId = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View titleDivider = dialog.getWindow().getDecorView().findViewById(titleDividerId);
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(Color.rgb(214, 211, 211));
        }
    }

    /**
     * Called after show(), once the dialog's views exist.
     */
    public static void styleDialog(AlertDialog dialog) {
        applyTheme(dialog);
    }
}
