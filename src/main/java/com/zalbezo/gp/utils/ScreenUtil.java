package com.zalbezo.gp.utils;

import android.app.Activity;
import android.content.res.Configuration;

public class ScreenUtil {

    /** True when the activity is in landscape. */
    public static boolean isScreenChange(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
