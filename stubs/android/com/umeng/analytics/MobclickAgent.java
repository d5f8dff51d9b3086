/* Stand-in for Umeng analytics: no run here may report to its servers, so page pauses and resumes are not sent anywhere. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
