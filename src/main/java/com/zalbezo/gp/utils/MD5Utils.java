package com.zalbezo.gp.utils;

import java.security.MessageDigest;

/**
 * Lower-case hex MD5; the two-part sign adds the key the Eyou server shares.
 */
public class MD5Utils {

    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    public static String md5Sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String md5Sign(String text, String time) {
        return md5Sign(text + time + SIGN_KEY);
    }
}
