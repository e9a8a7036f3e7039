package com.zalbezo.gp.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class JSONParseUtil {

    /** Every member of the reply as a String; Status and Code are "" when missing. */
    public static HashMap<String, String> requestParse(JSONObject json) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Status", "");
        map.put("Code", "");
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }
}
