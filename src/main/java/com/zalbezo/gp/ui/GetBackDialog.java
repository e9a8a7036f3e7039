/*
 * Builds and shows a full-screen, non-cancelable form that reads a user name and email and posts
 * them with the game's id to the get-back address. Each reply becomes a toast. Only success closes
 * the form and calls notifyLoginDialogShow so the login dialog comes back, and the back button
 * takes the same exit.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalbezo.gp.utils.ButtonUtil;
import com.zalbezo.gp.utils.EyouCallBack;
import com.zalbezo.gp.utils.EyouHttpUtil;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.ZalbeZoUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Forgotten password: the server mails the password of the account to the address registered
 * with it. Shows itself when built; back hands over to the login dialog again.
 */
public class GetBackDialog implements View.OnClickListener {

    public interface OnGetBackListener {
        void notifyLoginDialogShow();
    }

    Activity mActivity;
    Dialog mDialog;
    EditText userNameEt, emailEt;
    OnGetBackListener onGetBackListener;

    public GetBackDialog(Activity activity, OnGetBackListener listener) {
        this.mActivity = activity;
        this.onGetBackListener = listener;
        // fullScreen lays out dialog_getback, and the lookups below rely on that layout carrying
        // these ids.
        mDialog = GiftDialog.fullScreen(mActivity, "dialog_getback");
        // Not cancelable, so the back key and outside taps do nothing; leaving goes only through
        // back(), which keeps the listener informed.
        mDialog.setCancelable(false);
        userNameEt = (EditText) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "edt_getback_username"));
        emailEt = (EditText) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "edt_getback_email"));
        mDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_getback")).setOnClickListener(this);
        mDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_getback_back")).setOnClickListener(this);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The back button is checked first so the double-tap filter never swallows it.
        if (v.getId() == MResource.getIdByName(mActivity, "id", "btn_getback_back")) {
            back();
        } else if (!ButtonUtil.isFastDoubleClick(v.getId())) {
            String name = userNameEt.getText().toString().trim();
            String email = emailEt.getText().toString().trim();
            // Fields holding only whitespace count as empty after trim, so a toast shows and no
            // request is sent.
            if (ZalbeZoUtil.isNullOrEmpty(name) || ZalbeZoUtil.isNullOrEmpty(email)) {
                toast("content_can_not_be_empty");
                return;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Client_id", ZalbeZoUtil.getInstance().GAME_ID);
            params.put("Client_secret", ZalbeZoUtil.getInstance().CLIENT_SECRET);
            params.put("Username", name);
            params.put("Email", email);
            EyouHttpUtil.post(ZalbeZoUtil.getInstance().GET_BACK_URL, params, new EyouCallBack() {
                @Override
                public void onResponse(String response, int id) {
                    LogUtil.d("getback " + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        String code = json.optString("Code");
                        // Status is checked before Code, so a reply with Status "1" counts as
                        // success whatever its Code. Codes 201 and 105 get their own messages, and
                        // any other reply gets program_error.
                        if ("1".equals(json.optString("Status"))) {
                            toast("password_sent");
                            back();
                        } else if ("201".equals(code)) {
                            toast("the_user_name_is_not_registered");
                        } else if ("105".equals(code)) {
                            toast("email_is_error");
                        } else {
                            toast("program_error");
                        }
                    } catch (Exception e) {
                        toast("program_error");
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    toast("network_error");
                }
            });
        }
    }

    /**
     * Dismissing before notifying means the login dialog is shown after this one is gone.
     */
    private void back() {
        mDialog.dismiss();
        onGetBackListener.notifyLoginDialogShow();
    }

    private void toast(String name) {
        Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", name), Toast.LENGTH_SHORT).show();
    }
}
