package com.zalbezo.gp.utils;

import com.valrovan.official.util.Md5Util;

/**
 * Lower-case hex MD5; the two-part sign adds the key the Eyou server shares.
 */
public class MD5Utils {

    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    public static String md5Sign(String text) {
        return Md5Util.getMd5(text);
    }

    public static String md5Sign(String text, String time) {
        return md5Sign(text + time + SIGN_KEY);
    }
}
