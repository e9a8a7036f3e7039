/*
 * Opens a full-screen dialog holding a WebView and shows it at once. It then posts the game,
 * server, role and user ids plus an extra field to a page address. A Status "1" reply loads the
 * returned Url; any other reply or a network failure toasts a network error and closes the dialog.
 * fullScreen is also the dialog factory the other full-screen SDK dialogs use.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalbezo.gp.utils.EyouCallBack;
import com.zalbezo.gp.utils.EyouHttpUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.ZalbeZoUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * The role's gift page: asks the server which page to show, and shows it until closed.
 */
public class GiftDialog {

    Activity mActivity;
    Dialog mDialog;
    WebView webView;

    public GiftDialog(Activity activity, String serviceid, String roleid, String sdkuid) {
        this(activity, serviceid, roleid, sdkuid, "");
    }

    public GiftDialog(Activity activity, String serviceid, String roleid, String sdkuid, String extra) {
        this(activity, ZalbeZoUtil.getInstance().GIFT_URL, serviceid, roleid, sdkuid, extra);
    }

    /**
     * Package-private so a subclass can point it at another address; the public constructors fill
     * in the gift address and an empty extra.
     */
    GiftDialog(Activity activity, String url, String serviceid, String roleid, String sdkuid, String extra) {
        this.mActivity = activity;
        mDialog = fullScreen(mActivity, "dialog_web");
        webView = (WebView) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps page links loading inside this WebView instead of handing
        // them to a browser.
        webView.setWebViewClient(new WebViewClient());
        mDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // Shown before the request, so the close button works while the answer is pending.
        mDialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gameid", ZalbeZoUtil.getInstance().GAME_ID);
        params.put("serverid", serviceid);
        params.put("roleid", roleid);
        params.put("uid", sdkuid);
        params.put("extra", extra);
        EyouHttpUtil.post(url, params, new EyouCallBack() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    if ("1".equals(json.optString("Status"))) {
                        // getString throws when Url is missing, which lands in the catch and so in
                        // failed().
                        webView.loadUrl(json.getString("Url"));
                        return;
                    }
                    LogUtil.e("page refused " + response);
                } catch (Exception e) {
                    LogUtil.e("page " + e);
                }
                failed();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                failed();
            }
        });
    }

    static Dialog fullScreen(Activity activity, String layout) {
        Dialog dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        // The animation is set before the window feature and the content; requestWindowFeature has
        // to come before setContentView or Android throws.
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(activity, "layout", layout));
        return dialog;
    }

    private void failed() {
        Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "network_error"), Toast.LENGTH_SHORT).show();
        mDialog.dismiss();
    }
}
