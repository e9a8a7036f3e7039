package com.zalbezo.gp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Eyou SDK's preferences, in the file MyCount that ErrorInfo reads too. A value is a Boolean or
 * a String; the type read follows the default given.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "MyCount";

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        editor.commit();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }
}
