package com.zalbezo.gp.utils;

import android.content.Context;

/**
 * Looks resources up by type and name, so the SDK needs no R class.
 */
public class MResource {

    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
