/*
 * Holds one permission name string as a compile-time constant.
 */
package com.valrovan.lmcq_dev;

public final class Manifest {
    public static final class permission {
        public static final String ttsj = "getui.permission.GetuiService.com.valrovan.ttsj";
    }
}
