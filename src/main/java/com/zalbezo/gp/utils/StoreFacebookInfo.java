/*
 * Filters a reply map down to its Facebook id entries and writes each one to the SDK's preferences
 * file.
 */
package com.zalbezo.gp.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the Facebook ids of a bound account (fb_id_i, app_id_i) in the SDK's preferences.
 */
public class StoreFacebookInfo {

    private final Context mContext;
    private final HashMap<String, String> params;

    public StoreFacebookInfo(Context context, HashMap<String, String> params) {
        this.mContext = context;
        this.params = params;
    }

    public void storeFacebookInfo() {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Only keys with these prefixes are kept; for example, fb_id_2 is saved and Status is
            // skipped. Each setParam call commits on its own.
            if (entry.getKey().startsWith("fb_id_") || entry.getKey().startsWith("app_id_")) {
                SharedPreferencesUtils.setParam(mContext, entry.getKey(), entry.getValue());
            }
        }
    }
}
