/*
 * Handles the show, clear and click broadcasts raised by posted push notifications. action maps
 * the authority of the event URI to a status, reports that status for the message id through
 * NetworkManager, and then runs the push's action, but only for clicks. Shown actions either bring
 * the app forward, open the body as a URI, or launch the package named in the body. An unknown
 * event sends no report and only logs.
 */
package com.valrovan.push.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.valrovan.push.IResponse;
import com.valrovan.push.dto.BaseResponse;
import com.valrovan.push.exception.ValroVanPushException;
import com.valrovan.push.util.AndroidUtil;
import com.valrovan.push.util.LogUtil;

public class NotifyActionHandler {
    /**
     * Extra keys written by NotificationHandler.getIntent; they differ from the EXTRA_ keys of
     * that class, which label the scheduling Intent.
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ACTION = "action_type";
    public static final String EXTRA_BODY = "action_body";

    public static final String EVENT_SHOW = "show";
    public static final String EVENT_CLEAR = "clear";
    public static final String EVENT_CLICK = "click";

    public static final int ACTION_VIEW = 11;
    public static final int ACTION_LAUNCH = 12;
    public static final int ACTION_DOWNLOAD = 13;
    public static final int ACTION_NEWTASK = 14;
    public static final int ACTION_MARKET = 15;

    private static final String TAG = "NotifyActionHandler";

    /**
     * Status codes sent in the report. getStatus returns 0 for any other event, and postReport
     * treats 0 as unknown and sends nothing.
     */
    private static final int STATUS_SHOW = 11;
    private static final int STATUS_CLEAR = 12;
    private static final int STATUS_CLICK = 13;

    private Context mContext;

    /**
     * The delayed retry in postReport reads mMsgid and mStatus, so they must stay unchanged once
     * postReport has started.
     */
    String mMsgid;
    int mStatus;
    private int mAction;
    private String mBody;

    /**
     * An Intent without data throws a NullPointerException here, and a missing action extra
     * defaults to launching the app.
     */
    public static void action(Context context, Intent intent) {
        String event = intent.getData().getAuthority();
        String id = intent.getStringExtra(EXTRA_ID);
        int action = intent.getIntExtra(EXTRA_ACTION, ACTION_LAUNCH);
        String body = intent.getStringExtra(EXTRA_BODY);
        int status = getStatus(event);

        NotifyActionHandler handler = new NotifyActionHandler();
        handler.mContext = context;
        handler.mMsgid = id;
        handler.mAction = action;
        handler.mBody = body;
        handler.mStatus = status;

        if (!handler.postReport())
            LogUtil.i(TAG, String.format("Unknow status: %s, event=%s", handler.mStatus, event));

        // performAction runs right after the report is queued; it does not wait for the network
        // result.
        handler.performAction();
    }

    private static int getStatus(String event) {
        if (EVENT_SHOW.equals(event))
            return STATUS_SHOW;
        else if (EVENT_CLEAR.equals(event))
            return STATUS_CLEAR;
        else if (EVENT_CLICK.equals(event))
            return STATUS_CLICK;
        else
            return 0;
    }

    // 返回true表示执行上报行为，返回false表示未知的状态代码
    public boolean postReport() {
        boolean r = true;
        if (mStatus != 0) {

            final NetworkManager manager = new NetworkManager(mContext);

            final IResponse<BaseResponse> callback = new IResponse<BaseResponse>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onError(ValroVanPushException e) {
                    // For error code 44002 the manager is re-initialised, and the same report is
                    // retried after 5 seconds with this same callback, so each further 44002
                    // schedules another retry.
                    if (e.getErrorCode() == 44002) {
                        manager.init(null, true);
                        final IResponse<BaseResponse> self = this;
                        // The no-argument Handler binds to the calling thread's Looper, so onError
                        // must run on a thread that has one.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                manager.postReport(self, mMsgid, mStatus);
                            }
                        }, 5000);
                    }
                }

                @Override
                public void onComplete(BaseResponse t) {
                }
            };

            manager.postReport(callback, mMsgid, mStatus);
        } else
            r = false;
        return r;
    }

    public void performAction() {
        // Show and clear events end after the report; only a click leads to an action.
        if (mStatus == STATUS_CLICK) {
            switch (this.mAction) {
                case ACTION_LAUNCH:
                    // The preferred target is the activity class that AndroidUtil reports,
                    // restarted with CLEAR_TOP and NEW_TASK; NEW_TASK is required when a
                    // non-activity context starts an activity. If no class is found, or starting
                    // it throws, the package's main activity is launched instead.
                    Class<?> c = AndroidUtil.getAppRunningClass(mContext);
                    if (c != null) {
                        try {
                            Intent n = new Intent(mContext, c);
                            n.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(n);
                        } catch (Exception e) {
                            AndroidUtil.launchMainActivity(mContext, AndroidUtil.getAppPackageName(mContext));
                            e.printStackTrace();
                        }
                    } else
                        AndroidUtil.launchMainActivity(mContext, AndroidUtil.getAppPackageName(mContext));
                    break;
                case ACTION_VIEW:
                    try {
                        Intent it = new Intent();
                        it.setAction(Intent.ACTION_VIEW);
                        it.addCategory(Intent.CATEGORY_BROWSABLE);
                        // For the view action, the body is a URI to open. For the new-task action,
                        // it is the package name to launch. A missing body or one no app opens is
                        // dropped.
                        Uri uri = Uri.parse(this.mBody);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.setData(uri);
                        this.mContext.startActivity(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ACTION_NEWTASK:
                    // Here the body holds a package name. When launching it fails, a short toast
                    // saying the app is not installed is shown.
                    if (!AndroidUtil.launchMainActivity(mContext, this.mBody))
                        Toast.makeText(this.mContext, "应用未安装", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

}
