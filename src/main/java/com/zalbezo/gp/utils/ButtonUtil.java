/*
 * Both checks share one static last-tap time, so a tap through either method updates it for every
 * caller.
 */
package com.zalbezo.gp.utils;

import android.os.SystemClock;

/**
 * Drops a second tap that follows the last one within half a second.
 */
public class ButtonUtil {

    private static final long INTERVAL = 500;
    private static long lastClickTime;
    private static int lastViewId;

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        long passed = now - lastClickTime;
        lastClickTime = now;
        // Example: taps at 1000 and 1300 ms differ by 300, so the second is a double tap. On a
        // first call the difference is the whole uptime, which normally passes.
        return 0 < passed && passed < INTERVAL;
    }

    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = SystemClock.uptimeMillis();
        long passed = now - lastClickTime;
        // The view id must also match, so taps on two different buttons 100 ms apart both go
        // through.
        boolean sameView = viewId == lastViewId;
        lastClickTime = now;
        lastViewId = viewId;
        return sameView && 0 < passed && passed < INTERVAL;
    }
}
