/*
 * Lazily creates one shared instance and writes each tracked event to the log; no tracking state
 * is kept between calls.
 */
package com.zalbezo.gp.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Tracks logins, registrations and payments; this build only logs them.
 */
public class LanucherMonitor {

    private static LanucherMonitor instance;

    /**
     * Only makes sure the instance exists and logs the package name; nothing else is set up.
     */
    public static void LanucherInitialize(Activity activity) {
        getInstance();
        LogUtil.d("LanucherMonitor init " + activity.getPackageName());
    }

    /**
     * Synchronized so two threads cannot both see null and create two instances.
     */
    public static synchronized LanucherMonitor getInstance() {
        if (instance == null) {
            instance = new LanucherMonitor();
        }
        return instance;
    }

    public void loginTrack(Activity activity, String uid, String channel) {
        LogUtil.d("track login " + uid + " " + channel);
    }

    public void registrationTrack(Activity activity, String uid, String channel) {
        LogUtil.d("track registration " + uid + " " + channel);
    }

    public void payTrack(Context context, String user, String amount, String channel) {
        LogUtil.d("track pay " + user + " " + amount + " " + channel);
    }
}
