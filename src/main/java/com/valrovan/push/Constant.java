/*
 * Groups fixed settings for the push module: the server host and endpoint paths, a version string,
 * and keys for stored data, plus a debug switch.
 */
package com.valrovan.push;

public class Constant {

    public static final class Api {
        public static final String HOST = "http://push.example";
        public static final String GET_NOTIFY = "/p.php";
        public static final String INIT = "/init.php";
        public static final String REPORT = "/c.php";
    }

    public static final class Version {
        public static final String PUSH_VERSION = "1.0";
    }
    
    public static final class Persistence {
        public static final String DATA_PREFERENCE_PUSH_QUEUE = "push_queue";
        public static final String DATA_PREFERENCE_PUSH_TOKEN = "push_token";
        public static final String DATA_PREFERENCE_DEVICE_ID = "push_uuid";
    }
    
    /**
     * Unlike the other values, debug is a mutable static, so it can be changed at runtime.
     */
    public static boolean debug = true;

}
