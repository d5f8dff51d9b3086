package dorreto.community.wkbno2o.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

/**
 * Colours the status bar where the system allows it (Android 5 and later).
 */
public class StatusBarCompat {

    public static void compat(Activity activity, String color) {
        compat(activity, Color.parseColor(color));
    }

    public static void compat(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
