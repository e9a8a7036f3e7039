/*
 * Sends a log string to a server. It builds a form map with the URL-encoded text, a millisecond
 * timestamp and an MD5Utils signature, then posts it on a new background thread. It reads the JSON
 * reply's Status and Code only to write an Android log line.
 */
package com.zalbezo.gp.exception;

import android.util.Log;

import com.zalbezo.gp.utils.EyouCallBack;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.EyouHttpUtil;
import com.zalbezo.gp.utils.MD5Utils;

import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PushExceptionLog {
	
    public static void sendExceptionLog(String log) {
        // The same timestamp string is both sent as "time" and fed to the signature, so the two
        // always match.
        final String time = System.currentTimeMillis() + "";
        final HashMap<String, String> map = new HashMap<String, String>();
        // The text is encoded with the platform default charset, but the signature below is
        // computed over the raw, unencoded log.
        map.put("text", URLEncoder.encode(log));
        map.put("time", time);
        map.put("sign", MD5Utils.md5Sign(log, time));
        // Each call starts its own thread and returns without waiting, so the caller never learns
        // the outcome.
        new Thread() {
            public void run() {
                requestHttp(map);
            };
        }.start();
    }

    /**
     * 向服务器发送日志
     *
     */
    static void requestHttp(HashMap<String, String> map) {

        EyouHttpUtil.post(ZalbeZoUtil.getInstance().ERROR_LOG, map, new EyouCallBack() {

            // Nothing is done on error, so the log is not sent again.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                parseJson(response);
            }

        });

    }

    static void parseJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing Status gives "" and falls to the Code checks. Codes other than 301 and 302
            // produce no message, and malformed JSON only prints a stack trace.
            if (object.optString("Status").equals("1")) {
                Log.i("EYOU_LOG", "日志发送成功");
            } else {
                String code = object.optString("Code");
                if ("301".equals(code)) {
                    Log.i("EYOU_LOG", "日志缺少参数");
                } else if ("302".equals(code)) {
                    Log.i("EYOU_LOG", "日志签名失败");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
