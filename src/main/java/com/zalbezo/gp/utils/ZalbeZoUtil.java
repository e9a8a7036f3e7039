/*
 * Keeps one shared instance holding the game's settings, every server address built from one host,
 * and the Context given to eyouInitialize. eyouInitialize must come before init, because init
 * posts with that Context. Replies from init and from the role's active-info request pass through
 * saveFlags into SharedPreferencesUtils, where isOpenMorePay and similar checks read them later.
 * Other helpers keep the account for auto-login, turn a pay record into sorted AES-encrypted text,
 * and save a view's picture to the gallery. clean drops the instance so the next getInstance
 * starts fresh.
 */
package com.zalbezo.gp.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import com.valrovan.official.util.StringUtils;
import com.zalbezo.gp.EyouGmPay;
import com.zalbezo.gp.listener.OnFBListener;
import com.zalbezo.gp.listener.OnInitListener;
import com.zalbezo.gp.listener.OnUpGradeListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * The Eyou SDK's hub: the game's keys, the server's addresses, the feature switches and the saved
 * account.
 */
public class ZalbeZoUtil {

    private static ZalbeZoUtil instance;

    /** The feature switches the server sends, kept as "0"/"1" strings under these names. */
    static final String[] FLAGS = {"cnpaymentflag", "paymentflag", "fbflag", "fbshare", "fbinvite", "isLiked", "rateflag"};

    /**
     * Static while every other address belongs to the instance, so each construction sets it, and
     * it keeps its last value after clean.
     */
    public static String LOSS_BILL_URL;

    /**
     * Compiled-in defaults; these are public, non-final fields that callers can overwrite before
     * use.
     */
    public String GAME_ID = "3001";
    public String CLIENT_SECRET = "eyou-client-secret";
    public String base64EncodedPublicKey = "TUlJQkVZT1VQVUJMSUNLRVk=";
    /** 1 while a Google Play purchase runs; the order repair waits for it. */
    public int PAY_STATE;

    /**
     * The constructor fills each of these from one host plus a fixed path, for example host +
     * "login".
     */
    public String LOGINURL, REGURL, VERTIFY_IP, GET_LOCALCURRENCY, EYOU_FACEBOOK_STORE,
            EYOU_FACEBOOK_BINDING_VERIFY, CHECK_ORDER, GOOGLE_ORDER_CHECK, SECOND_REQUEST, ERROR_LOG;
    public String INIT_URL, ACTIVE_INFO, UPGRADE_URL, CREATE_ORDER, GIFT_URL, MORE_PAY_URL, GET_BACK_URL;

    private Context mContext;

    private ZalbeZoUtil() {
        // The server named by the setting valrovan.server; without it a placeholder host (the
        // Eyou backend's host is not part of this tree).
        String host = System.getProperty("valrovan.server", "http://eyou.example") + "/eyou/";
        LOGINURL = host + "login";
        REGURL = host + "register";
        VERTIFY_IP = host + "ip";
        GET_LOCALCURRENCY = host + "localcurrency";
        EYOU_FACEBOOK_STORE = host + "facebook/store";
        EYOU_FACEBOOK_BINDING_VERIFY = host + "facebook/verify";
        CHECK_ORDER = host + "order/check";
        GOOGLE_ORDER_CHECK = host + "google/check";
        SECOND_REQUEST = host + "order/deliver";
        ERROR_LOG = host + "log";
        LOSS_BILL_URL = host + "order/lossbill";
        INIT_URL = host + "init";
        ACTIVE_INFO = host + "activeinfo";
        UPGRADE_URL = host + "upgrade";
        CREATE_ORDER = host + "order/create";
        GIFT_URL = host + "gift";
        MORE_PAY_URL = host + "morepay";
        GET_BACK_URL = host + "getback";
    }

    /**
     * Synchronized lazy creation. After clean, a later call builds a fresh instance with the
     * default fields and no Context.
     */
    public static synchronized ZalbeZoUtil getInstance() {
        if (instance == null) {
            instance = new ZalbeZoUtil();
        }
        return instance;
    }

    /**
     * Stores the Context on the shared instance for init; calling clean afterwards drops it.
     */
    public static void eyouInitialize(Context context) {
        getInstance().mContext = context;
    }

    /** Fetches the game's switches, then hands the Google Play payment over (also when offline). */
    public void init(final OnInitListener listener) {
        // Captured once, so a later eyouInitialize does not change the Context this request and
        // its callbacks use.
        final Context context = mContext;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gameid", GAME_ID);
        EyouHttpUtil.post(INIT_URL, params, new EyouCallBack() {
            @Override
            public void onResponse(String response, int id) {
                // saveFlags stores the switches only when Status is "1", but initGooglePay runs
                // either way.
                saveFlags(context, response);
                listener.initGooglePay(new EyouGmPay(context));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.e("init error " + e);
                // An error still hands over the payment, so init always ends in initGooglePay.
                listener.initGooglePay(new EyouGmPay(context));
            }
        });
    }

    /** Logs the app's key hash, which the Facebook app settings need. */
    public void getKeyhash(Context context) {
        // Each signing certificate is hashed with SHA (SHA-1) and logged in Base64; any failure is
        // only logged.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    LogUtil.d("KeyHash: " + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
                }
            }
        } catch (Exception e) {
            LogUtil.e("KeyHash " + e);
        }
    }

    /** Asks the server whether this version of the game may go on (Status "1"). */
    public void getUpGradeGame(Context context, final OnUpGradeListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gameid", GAME_ID);
        try {
            // The version sent is the app's versionName; if the package is not found, an empty
            // version is sent.
            params.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            params.put("version", "");
        }
        EyouHttpUtil.post(UPGRADE_URL, params, new EyouCallBack() {
            @Override
            public void onResponse(String response, int id) {
                // parse turns a non-JSON reply into an empty object, so Status reads "" and the
                // game gets faile.
                if ("1".equals(parse(response).optString("Status"))) {
                    listener.success();
                } else {
                    listener.faile();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                listener.faile();
            }
        });
    }

    /** Fetches the role's switches (Facebook share, invite, like, rating, more pay) and keeps them. */
    public void getActiveinfo(Activity activity, String serverid, String roleid, String sdkuid) {
        // With a null listener the switches are still saved, but nothing is called back.
        getFacebookQuantity(activity, serverid, roleid, sdkuid, null);
    }

    public void getFacebookQuantity(final Context context, String serverid, String roleid, String sdkuid, final OnFBListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gameid", GAME_ID);
        params.put("serverid", serverid);
        params.put("roleid", roleid);
        params.put("uid", sdkuid);
        EyouHttpUtil.post(ACTIVE_INFO, params, new EyouCallBack() {
            @Override
            public void onResponse(String response, int id) {
                saveFlags(context, response);
                if (listener != null) {
                    // The listener gets the parsed object, or an empty one when the reply is not
                    // JSON.
                    listener.FbCountCallback(parse(response));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged; the listener is not called.
                LogUtil.e("activeinfo error " + e);
            }
        });
    }

    /**
     * Writes nothing unless Status is "1", and then only the flags the reply contains, so an
     * absent flag keeps its earlier value. For example, {"Status":"1","fbflag":"1"} updates fbflag
     * alone.
     */
    static void saveFlags(Context context, String response) {
        JSONObject json = parse(response);
        if (!"1".equals(json.optString("Status"))) {
            return;
        }
        for (String flag : FLAGS) {
            if (json.has(flag)) {
                SharedPreferencesUtils.setParam(context, flag, json.optString(flag));
            }
        }
    }

    /**
     * Never throws: any parse failure gives an empty object, so optString calls on it read "".
     */
    static JSONObject parse(String response) {
        try {
            return new JSONObject(response);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** Called after every login and registration: keeps the account for the next auto-login. */
    public void getAdvertisingId(Activity activity, String name, String psw, String uid) {
        // Stores the user name as plain text and the password AES-encrypted; uid is only logged.
        SharedPreferencesUtils.setParam(activity, "username", name);
        try {
            SharedPreferencesUtils.setParam(activity, "password", new AESEncode().encrypt(psw));
        } catch (Exception e) {
            // If encryption fails, the password key is not written, so any earlier saved password
            // remains.
            e.printStackTrace();
        }
        LogUtil.d("account kept for uid " + uid);
    }

    public void setAutoLoginStauts(Context context, boolean isOpenAutoLogin) {
        SharedPreferencesUtils.setParam(context, "flag2", isOpenAutoLogin);
        SharedPreferencesUtils.setParam(context, "flag3", isOpenAutoLogin);
    }

    public Boolean isOpenMorePay(Context context) {
        // Flags are stored as strings, so the String default "0" makes getParam read a string; a
        // missing flag counts as off.
        return "1".equals(SharedPreferencesUtils.getParam(context, "paymentflag", "0"));
    }

    /** The server's local currency answer "1" is New Taiwan dollars. */
    public Boolean isTWDCurrency(Context context) {
        return "1".equals(SharedPreferencesUtils.getParam(context, "localc", "0"));
    }

    public void goGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets a Context that is not an Activity start the store page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When nothing handles market links, the same intent is retried with the web address;
            // if that also finds no activity, the exception reaches the caller.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    public void clean() {
        synchronized (ZalbeZoUtil.class) {
            // Only the static reference is dropped; objects already holding this instance keep
            // using it.
            instance = null;
        }
    }

    /** The pay record as key=value pairs in key order, AES-encrypted for the server. */
    public static String spliceParam(HashMap<String, String> map) {
        // Keys are sorted so the same map always gives the same text; for example, {b="x y",
        // a="1"} becomes "a=1&b=x+y" before encryption.
        List<String> keys = new ArrayList<String>(map.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        try {
            for (String key : keys) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is written as the text "null".
                sb.append(key).append('=').append(URLEncoder.encode(String.valueOf(map.get(key)), "UTF-8"));
            }
            return new AESEncode().encrypt(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether in URL encoding or in encryption, returns an empty string
            // instead of throwing.
            return "";
        }
    }

    public static boolean isNullOrEmpty(String text) {
        return StringUtils.isBlank(text);
    }

    public static Bitmap getViewBitmap(View view) {
        // Zero sizes are raised to 1 because createBitmap rejects a zero width or height, as for a
        // view not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves the picture under Pictures/Eyou and tells the media scanner. */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Eyou");
        // The millisecond timestamp in the name keeps each saved picture separate.
        File file = new File(dir, "account_" + System.currentTimeMillis() + ".png");
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The broadcast makes the new file show in the gallery; any failure along the way is
            // only logged.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            LogUtil.e("saveImageToGallery " + e);
        }
    }
}
