/*
 * Routes a game's SDK calls (init, login, charge, logout, exit, role reports, lifecycle events,
 * web pages and extra methods) to a default platform and, when the channel asset files load, also
 * to a third-party platform. The constructor sets isRepackage from those assets, and in that mode
 * init goes through InitManager to OnInitResponseListener. That listener starts one or both
 * platforms according to the server's openLogin and openPay flags and reports only once every
 * started side has finished. Login first checks for updates, and charge first places a server
 * order that OnOrderResponseListener hands to a platform. AppConfig.initResult, the init flags,
 * and the stored role and server id are shared across these paths. Lifecycle calls also drive push
 * and OnlineTimer.
 */
package com.valrovan.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.valrovan.activity.FloatWebViewActivity;
import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.push.ValroVanPush;
import com.valrovan.sdk.base.AppConfig;
import com.valrovan.sdk.base.BaseSdk;
import com.valrovan.sdk.base.Callback2;
import com.valrovan.sdk.channel.PlatformFactory;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.dto.RediretUrlResponse;
import com.valrovan.sdk.dto.UploadOnlineResponse;
import com.valrovan.sdk.util.Logger;
import com.valrovan.sdk.util.StringUtils2;
import com.valrovan.sdk.error.SdkException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.update.ErrorLogReporter;
import com.valrovan.sdk.update.InitManager;
import com.valrovan.sdk.update.OnlineTimeUploader;
import com.valrovan.sdk.update.OnlineTimer;
import com.valrovan.sdk.update.OrderManager;
import com.valrovan.sdk.update.UpdateManager;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.InitResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ValroVanSdk {
    /**
     * Log tag passed to Logger by every method and listener here.
     */
    static final String TAG = ValroVanSdk.class.getSimpleName();

    /**
     * 是否为融合的版本的打包。
     * 打包结果为有融合的插件，打包结果为true，否则为false
     */
    public static boolean isRepackage = false;
    /**
     * Built once by getInstance. Only the Activity given to the first call has its assets read,
     * and later calls ignore their argument.
     */
    private static ValroVanSdk sInstance = null;
    //渠道参数
    Properties mParamProperties = new Properties();
    //默认的-乐牛初始化
    BaseSdk mDefaultPlatform;
    //第三方融合初始化
    BaseSdk mThridPartyPlatform;
    //判断初始化是否成功
    volatile boolean mValroVanInitSucc = false;
    /**
     * Persists across init attempts and is read by valroVanLogin, together with the need-init
     * flags, to decide whether init must run again before login.
     */
    volatile boolean mThridPartInitSucc = false;
    // 防止重复初始化
    private volatile boolean mValroVanNeedInit = true;
    /**
     * Cleared when the server result says the third-party side is not used, so valroVanLogin stops
     * requiring its success.
     */
    private volatile boolean mThridPartyNeedInit = true;
    //serverId
    private String mServerId = "";
    //角色Bean
    private GameRoleBean mGameRole;

    /**
     * isRepackage becomes true only if both asset files load. If channel.properties loads but
     * ln_version.properties fails, its keys stay in mParamProperties while the SDK still runs in
     * default mode.
     */
    private ValroVanSdk(Activity activity) {
        try {
            InputStream in = activity.getAssets().open("channel.properties");
            mParamProperties.load(in);
            in.close();

            in = activity.getAssets().open("ln_version.properties");
            mParamProperties.load(in);
            in.close();
            // Reached only after both loads succeed; any IOException skips it and the catch sets
            // false.
            isRepackage = true;
        } catch (IOException e) {
            e.printStackTrace();
            isRepackage = false;
        }
        /**
         * 如果没有融合的渠道，使用默认的乐牛Sdk；
         * 融合了，就使用融合渠道的Sdk
         */
        mDefaultPlatform = PlatformFactory.createDefaultPlatform();

        // Every use of mThridPartyPlatform in this class sits on a path reached only when
        // isRepackage is true, so in default mode it is never touched and may stay null.
        if (isRepackage) {
            mThridPartyPlatform = PlatformFactory.createThirdPartyPlatform();
        }


    }

    /**
     * The synchronized method keeps concurrent first calls from building two instances, each of
     * which would reread the assets and reset isRepackage.
     */
    public synchronized static ValroVanSdk getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new ValroVanSdk(activity);
        }

        return sInstance;
    }

    /**
     * 初始化
     */
    public void valroVanInit(final Activity activity, AppInfo ai, CallbackHandler.OnInitListener callback) {
        // In repackaged mode AppInfo is ignored and the asset properties carry the app settings.
        // Otherwise the AppInfo id and secret are copied into the properties and the caller's
        // callback goes straight to the default platform.
        Logger.log(TAG, "valroVanInit");
        // Set before either branch so later code that reads AppConfig.activity or context finds
        // this Activity even while init is still pending.
        AppConfig.context = AppConfig.activity = activity;
        if (isRepackage) {
            // Completion arrives at OnInitResponseListener, which decides which platforms to start
            // and calls back once both sides are settled.
            InitManager.getInstance(activity).init(activity, mParamProperties, new OnInitResponseListener(activity, callback));
            //启动服务
            ValroVanPush.init(activity);
            ValroVanPush.start(activity);
        } else {
            //填充参数
            mParamProperties.put("ln_appid", ai.getAppId());
            mParamProperties.put("ln_appkey", ai.getAppSeceret());
            mParamProperties.put("ln_fusion_ver", "");
            mDefaultPlatform.init(activity, mParamProperties, callback);
        }
    }

    /**
     * 初始化(带loading)
     */
    private void valroVanInitWithLoadingUi(final Activity activity, AppInfo ai, CallbackHandler.OnInitListener callback) {
        // Same routing as valroVanInit but with InitManager.initWithToast, and it neither sets
        // AppConfig nor starts push. Its only caller passes null AppInfo, which only the
        // repackaged branch tolerates.
        Logger.log(TAG, "valroVanInitWithLoadingUi");
        if (isRepackage) {
            InitManager.getInstance(activity).initWithToast(activity, mParamProperties, new OnInitResponseListener(activity, callback));
        } else {
            mParamProperties.put("ln_appid", ai.getAppId());
            mParamProperties.put("ln_appkey", ai.getAppSeceret());
            mParamProperties.put("ln_fusion_ver", "");
            mDefaultPlatform.init(activity, mParamProperties, callback);
        }
    }

    /**
     * 乐牛登录
     */
    public void valroVanLogin(final Activity activity) {
        Logger.log(TAG, "valroVanLogin");

        // When repackaged, a login before initialisation finishes, or after either required
        // platform failed, triggers init with loading UI and then re-enters valroVanLogin. Passing
        // null AppInfo is fine here because the repackaged branch never reads it.
        if ((!AppConfig.isInitialized() || (mThridPartyNeedInit && !mThridPartInitSucc) || (mValroVanNeedInit && !mValroVanInitSucc)) && isRepackage) {
            valroVanInitWithLoadingUi(activity, null, new CallbackHandler.OnInitListener() {

                @Override
                public void onSuccess() {
                    valroVanLogin(activity);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // The platform's own error code is dropped; the game always sees -104 through
                    // the static login-failure callback.
                    CallbackHandler.onLoginFailure(-104, "sdk初始化失败");
                }
            });
        } else {
            if (isRepackage) {
                // The callback is installed before checkUpdate so the result reaches it. Status 2
                // or 4 continues to login, 3 shows a toast and stops, and any other status does
                // nothing.
                UpdateManager.getInstance().setCallback(new UpdateManager.UpdateCallback() {
                    @Override
                    public void checkUpdateSucc(int status) {

                        switch (status) {
                            case 2:
                            case 4:
                                login(activity);
                                break;
                            case 3: {
                                Toast.makeText(activity, "游戏有更新，请先更新游戏再登录", Toast.LENGTH_SHORT).show();
                            }
                            break;
                            default:
                                break;
                        }
                    }
                });
                UpdateManager.getInstance().checkUpdate(activity);
            } else {
                // Default mode skips the update check and the notice dialog and logs in directly.
                mDefaultPlatform.startLogin(activity);
            }
        }
    }

    final void login(Activity activity) {

        // Requires AppConfig.initResult to be set, which the repackaged path guarantees before
        // reaching here. The notice dialog is shown first, but login starts immediately after
        // without waiting for it to close.
        if (!StringUtils2.isEmpty(AppConfig.initResult.getLoginNotice())) {
            FusionNoticeDialogActivity.showNoticeDialog(activity, "公告", AppConfig.initResult.getLoginNotice());
        }
        // openLogin decides which platform owns login. valroVanLogout uses the same test so logout
        // goes to the same platform.
        if (AppConfig.initResult.isOpenLogin()) {
            mThridPartyPlatform.startLogin(activity);
        } else {
            mDefaultPlatform.startLogin(activity);
        }
    }

    /**
     * 乐牛充值
     */
    public void valroVanCharge(final Context context, final String orderId, final String goodName,
                            final long amount, final String serverNo, final String roleName,
                            final String roleLevel, final boolean isFixed, final String extension, CallbackHandler.OnChargeListener callback) {
        // Convenience overload that forwards with an empty flag.
        valroVanCharge(context, orderId, goodName, amount, serverNo, roleName, roleLevel, isFixed, extension, "", callback);
    }

    /**
     * 乐牛充值
     */
    public void valroVanCharge(final Context context, final String orderId, final String goodName,
                            final long amount, final String serverNo, final String roleName,
                            final String roleLevel, final boolean isFixed, final String extension, final String flag, final CallbackHandler.OnChargeListener callback) {
        Logger.log(TAG, "valroVanCharge, orderId = " + orderId + ", goodName = " + goodName
                + ", amount = " + amount + ", serverNo = " + serverNo + ", roleName = "
                + roleName + ", roleLevel = " + roleLevel + ", isFixed = " + isFixed
                + ", extendsion = " + extension + ", flag = "+ flag);
        // A repackaged charge needs the server init result to place an order, so without it the
        // caller fails at once with -104.
        if (AppConfig.initResult == null && isRepackage) {
            if (callback != null) {
                callback.onFailure(-104, "sdk未初始化");
            }
            Logger.log(TAG, "FusionSdkContext.initResult == null && mIsRepackage");
        } else {
            if (isRepackage) {
                try {
                    // runOnUiThread needs an Activity, so an order is placed only for Activity
                    // contexts. Other contexts lead to no order request and no callback.
                    if (context instanceof Activity) {
                        final String sid;
                        // The server id from the last setRoleData wins unless it is blank. For
                        // example, mServerId "  " with serverNo "s1" orders for "s1". The listener
                        // still receives the caller's serverNo for cp_serverNo.
                        if (mServerId != null && !"".equals(mServerId.trim())) {
                            sid = mServerId;
                        } else {
                            sid = serverNo;
                        }
                        // Empty when setRoleData has not been called since the last logout or
                        // destroy.
                        final String roleId = mGameRole == null ? "" : mGameRole.getRoleid();
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread. The server's order result goes to
                                // OnOrderResponseListener, which merges the caller's fields into
                                // it and picks the platform.
                                OrderManager.getInstance(context).requestOrder(context, amount, extension, roleLevel, orderId,
                                        goodName, roleId, roleName, sid, new OnOrderResponseListener(context, orderId,
                                                goodName, amount, serverNo, roleName, roleLevel, isFixed, extension, callback), AppConfig.orderAsync);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while preparing the order is reported to the caller as -106,
                    // with the full argument list kept in the exception detail.
                    SdkException sdkException = new SdkException(-106, "下单参数解析失败", "valroVanCharge, orderId = " + orderId + ", goodName = " + goodName
                            + ", amount = " + amount + ", serverNo = " + serverNo + ", roleName = "
                            + roleName + ", roleLevel = " + roleLevel + ", isFixed = " + isFixed
                            + ", extendsion = " + extension, e);
                    if (callback != null) {
                        callback.onFailure(sdkException.getErrorCode(), sdkException.getMessage());
                    }
                }
            } else {
                // Default mode sends no server order and builds the payload locally. Nulls become
                // empty strings, the amount is written as both cp_amount and gold, and the order
                // id as both cp_orderId and order_id.
                JsonObject jsonObj = new JsonObject();
                jsonObj.addProperty("cp_orderId", orderId == null ? "" : orderId);//CP商给的订单号
                jsonObj.addProperty("cp_goodName", goodName == null ? "" : goodName);//商品名
                jsonObj.addProperty("cp_amount", amount);//金额
                jsonObj.addProperty("cp_serverNo", serverNo == null ? "" : serverNo);//区服
                jsonObj.addProperty("cp_roleName", roleName == null ? "" : roleName);//游戏角色
                jsonObj.addProperty("cp_rolelevel", roleLevel == null ? "" : roleLevel);//等级
                jsonObj.addProperty("cp_isFixed", isFixed);//是否固定某个角色充值
                jsonObj.addProperty("gold", amount);
                jsonObj.addProperty("ext", extension == null ? "" : extension);//拓展
                jsonObj.addProperty("order_id", orderId == null ? "" : orderId);
                mDefaultPlatform.charge(context, jsonObj, callback);
            }
        }
    }

    /**
     * 乐牛登出
     */
    public void valroVanLogout(Activity activity) {
        Logger.log(TAG, "valroVanLogout");
        // A repackaged logout before init returns without touching any platform, and the stored
        // role and server id are kept.
        if (isRepackage && !AppConfig.isInitialized()) {
            return;
        }
        if (isRepackage && AppConfig.initResult.isOpenLogin()) {
            // Repackaged mode applies the same openLogin test as login, so logout reaches
            // whichever platform handled the login.
            mThridPartyPlatform.logout(activity);
        } else {
            mDefaultPlatform.logout(activity);
        }
        // Clearing the role and its server makes later reports start from no role until
        // setRoleData is called again.
        mGameRole = null;
        mServerId = "";
        // Stops online-time uploads started by a type "3" role report.
        OnlineTimer.stop();
    }

    /**
     * 乐牛退出
     */
    public void ValroVanExit(final Activity activity, final CallbackHandler.OnExitListener listener) {
        // Unlike logout, repackaged exit always goes to the third-party platform, regardless of
        // openLogin.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.log(TAG, "ValroVanExit");
                if (isRepackage) {
                    mThridPartyPlatform.exit(activity, listener);
                } else {
                    mDefaultPlatform.exit(activity, listener);
                }
            }
        });
        // Runs on the calling thread right away, so the timer may stop before the posted exit
        // runnable executes.
        OnlineTimer.stop();
    }

    /**
     * 角色数据上报
     */
    public void setRoleData(final Context context, final GameRoleBean gameRole) {
        Logger.log(TAG, "setRoleData, type = " + gameRole.getType());
        if (gameRole != null) {
            // The role is stored before the init check below, so a later charge can use its server
            // id and role id even if this report failed.
            mServerId = gameRole.getServer_id();
        }
        mGameRole = gameRole;
        if (AppConfig.initResult == null && isRepackage) {
            // Reported through the static login-failure callback with -104; there is no separate
            // role callback.
            CallbackHandler.onLoginFailure(-104, "sdk未初始化");
        } else {
            if (isRepackage) {
                // The role is collected for error reports before it is forwarded to the
                // third-party platform.
                ErrorLogReporter.getInstance().collectRole(context, gameRole, null);
                mThridPartyPlatform.setRoleData(context, gameRole);
                if ("3".equals(gameRole.getType())) {
                    // A type "3" report starts periodic uploads at the interval from
                    // initResult.getAlive(). Each tick sends the elapsed length with this role's
                    // id and server id, and the upload result is ignored.
                    OnlineTimer.start(AppConfig.initResult.getAlive(), new OnlineTimeUploader.UploadTimeListener() {
                        @Override
                        public void uploadTime(final long length) {
                            OnlineTimeUploader.getInstance()
                                    .uploadOnlineTime(context, new Callback2<UploadOnlineResponse>() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onComplete(UploadOnlineResponse response) {
                                        }

                                        @Override
                                        public void onError(SdkException e) {
                                        }
                                    }, gameRole.getRoleid(), gameRole.getServer_id(), length);
                        }
                    });
                }
            } else {
                mDefaultPlatform.setRoleData(context, gameRole);
            }
        }
    }

    /**
     * Each lifecycle forwarder calls the default platform, then the third-party platform in
     * repackaged mode, and then push where it applies. Keep this order when adding platform calls.
     */
    public void onCreate(Activity activity) {
        if (isRepackage) {
            mDefaultPlatform.onCreate(activity);
            mThridPartyPlatform.onCreate(activity);
            ValroVanPush.onActivityCreate(activity);
        } else {
            mDefaultPlatform.onCreate(activity);
        }
    }

    public void onStop(Activity activity) {
        if (isRepackage) {
            mDefaultPlatform.onStop(activity);
            mThridPartyPlatform.onStop(activity);
            ValroVanPush.onActivityStop(activity);
        } else {
            mDefaultPlatform.onStop(activity);
        }
        // Pending HTTP tasks are stopped and the online timer is paused in both modes. onStart
        // resumes the timer.
        OkHttpAsyncTask.stopAllHttpTask();
        OnlineTimer.pause();
    }

    public void onDestroy(Activity activity) {
        // The role is cleared but mServerId is not, so a later repackaged charge can still use the
        // old server id.
        mGameRole = null;
        if (isRepackage) {
            mDefaultPlatform.onDestroy(activity);
            mThridPartyPlatform.onDestroy(activity);
            ValroVanPush.onActivityDestroy(activity);
        } else {
            mDefaultPlatform.onDestroy(activity);
        }
        OnlineTimer.stop();
    }

    public void onResume(Activity activity) {
        if (isRepackage) {
            mDefaultPlatform.onResume(activity);
            mThridPartyPlatform.onResume(activity);
            ValroVanPush.onActivityResume(activity);
        } else {
            mDefaultPlatform.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (isRepackage) {
            mDefaultPlatform.onPause(activity);
            mThridPartyPlatform.onPause(activity);
            ValroVanPush.onActivityPause(activity);
        } else {
            mDefaultPlatform.onPause(activity);
        }
    }

    public void onStart(Activity activity) {
        if (isRepackage) {
            mDefaultPlatform.onStart(activity);
            mThridPartyPlatform.onStart(activity);
            ValroVanPush.onActivityStart(activity);
        } else {
            mDefaultPlatform.onStart(activity);
        }
        // Resumes the online timer paused in onStop, in both modes.
        OnlineTimer.resume();
    }

    /**
     * onRestart, onNewIntent and onActivityResult have no push counterpart and only go to the
     * platforms.
     */
    public void onRestart(Activity activity) {
        if (isRepackage) {
            mDefaultPlatform.onRestart(activity);
            mThridPartyPlatform.onRestart(activity);
        } else {
            mDefaultPlatform.onRestart(activity);
        }
    }

    public void onNewIntent(Intent intent) {
        if (isRepackage) {
            mDefaultPlatform.onNewIntent(intent);
            mThridPartyPlatform.onNewIntent(intent);
        } else {
            mDefaultPlatform.onNewIntent(intent);
        }
    }


    public void onActivityResult(int request, int result, Intent data) {
        if (isRepackage) {
            mDefaultPlatform.onActivityResult(request, result, data);
            mThridPartyPlatform.onActivityResult(request, result, data);
        } else {
            mDefaultPlatform.onActivityResult(request, result, data);
        }
    }

    /**
     * In repackaged mode, after init, the URL is first sent to the server to get a redirect URL,
     * which is then opened. On error a toast is shown and the raw URL is opened. Every other case
     * opens the raw URL directly.
     */
    public void valrovanOpenWeb(final Activity activity, final String url) {
        if (isRepackage) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AppConfig.isInitialized()) {
                        new OkHttpAsyncTask<>(new Callback2<RediretUrlResponse>() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(RediretUrlResponse response) {
                                FloatWebViewActivity.start(activity, response.data.getUrl());
                            }

                            @Override
                            public void onError(SdkException e) {
                                Toast.makeText(activity, "自动登录失败", Toast.LENGTH_SHORT).show();
                                FloatWebViewActivity.start(activity, url);
                            }
                        }, RediretUrlResponse.class, activity).execute(new BaseRequest[]{NetMsgHandler.createRedirectUrlRequest(url)});

                    } else {
                        FloatWebViewActivity.start(activity, url);
                    }
                }
            });

        } else {
            FloatWebViewActivity.start(activity, url);
        }
    }

    /**
     * The platform is chosen only by isRepackage, not by the server flags. Any exception from the
     * platform returns null, so the caller cannot tell failure from a null result.
     */
    public Object valroVanInvokeMethod(Activity activity, String methodName, String params) {
        Object object;
        try {
            if (isRepackage) {
                object = mThridPartyPlatform.onExtra(activity, methodName, params);
            } else {
                object = mDefaultPlatform.onExtra(activity, methodName, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            object = null;
        }

        return object;
    }

    /**
     * Carries the caller's charge arguments until the server order returns, then adds them to the
     * order data as cp_ fields and routes the charge.
     */
    class OnOrderResponseListener implements Callback2<OrderResponse> {

        Context context;
        String orderId;
        String goodName;
        long amount;
        String serverNo;
        String roleName;
        String rolelevel;
        boolean isFixed;
        String extension;
        CallbackHandler.OnChargeListener onChargeListener;

        public OnOrderResponseListener(Context context, String orderId, String goodName,
                                       long amount, String serverNo, String roleName, String rolelevel,
                                       boolean isFixed, String extension, CallbackHandler.OnChargeListener onChargeListener) {
            this.context = context;
            this.orderId = orderId;
            this.goodName = goodName;
            this.amount = amount;
            this.serverNo = serverNo;
            this.roleName = roleName;
            this.rolelevel = rolelevel;
            this.isFixed = isFixed;
            this.extension = extension;
            this.onChargeListener = onChargeListener;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(OrderResponse response) {
            // Server order data; the cp_ fields below are added to it in place. Note the extension
            // key here is cp_extension, while the default-mode payload uses ext.
            final JsonObject data = response.getData();
            data.addProperty("cp_orderId", orderId == null ? "" : orderId);//CP商给的订单号
            data.addProperty("cp_goodName", goodName == null ? "" : goodName);//商品名
            data.addProperty("cp_amount", amount);//金额
            data.addProperty("cp_serverNo", serverNo == null ? "" : serverNo);//区服
            data.addProperty("cp_roleName", roleName == null ? "" : roleName);//游戏角色
            data.addProperty("cp_rolelevel", rolelevel == null ? "" : rolelevel);//等级
            data.addProperty("cp_isFixed", isFixed);//是否固定某个角色充值
            //把cp下单时注入的扩展参数放入到下单数据(data)中
            data.addProperty("cp_extension", extension == null ? "" : extension);
            // check_pay must be present in the server data. Value "1" means the third-party
            // platform takes the payment, and anything else means the default platform.
            boolean checkPay = "1".equals(data.get("check_pay").getAsString());
            // The four branches pair check_pay with the init flags. Third-party pay needs an init
            // only when neither openLogin nor openPay was set, and default pay needs one only when
            // both were set. These are exactly the cases where OnInitResponseListener skipped that
            // platform's init.
            if (checkPay && (AppConfig.initResult.isOpenLogin()
                    || AppConfig.initResult.isOpenPay())) {
                Logger.log(TAG, "mThridPartyPlatform.charge");
                mThridPartyPlatform.charge(context, data, onChargeListener);
            } else if (checkPay && !AppConfig.initResult.isOpenLogin()
                    && !AppConfig.initResult.isOpenPay()) {
                Logger.log(TAG, "mThridPartyPlatform.init and charge");
                // The cast is valid because valroVanCharge only creates this listener for Activity
                // contexts.
                mThridPartyPlatform.init((Activity) context, mParamProperties,
                        new CallbackHandler.OnInitListener() {

                            @Override
                            public void onSuccess() {
                                mThridPartyPlatform.charge(context, data, onChargeListener);
                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                                if (onChargeListener != null) {
                                    onChargeListener.onFailure(errorCode, msg);
                                }
                            }
                        });
            } else if (!checkPay && (!AppConfig.initResult.isOpenLogin()
                    || !AppConfig.initResult.isOpenPay())) {
                Logger.log(TAG, "mValroVanPlatform.charge");
                // Default init ran unless both flags were set, so the charge can go straight to
                // the default platform.
                mDefaultPlatform.charge(context, data, onChargeListener);
            } else if (!checkPay && AppConfig.initResult.isOpenLogin()
                    && AppConfig.initResult.isOpenPay()) {
                Logger.log(TAG, "mValroVanPlatform.init and charge");
                // When both flags are set, init never started the default platform, so it is
                // initialised here with the same properties before charging.
                mDefaultPlatform.init((Activity) context, mParamProperties,
                        new CallbackHandler.OnInitListener() {

                            @Override
                            public void onSuccess() {
                                mDefaultPlatform.charge(context, data, onChargeListener);
                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                                if (onChargeListener != null) {
                                    onChargeListener.onFailure(errorCode, msg);
                                }
                            }
                        });
            } else {
                Logger.log(TAG, "没有找到可用的充值方法");
                if (onChargeListener != null) {
                    onChargeListener.onFailure(-103, "没有找到可用的充值方法");
                }
            }
        }

        @Override
        public void onError(SdkException e) {
            if (onChargeListener != null) {
                onChargeListener.onFailure(e.getErrorCode(), e.getMessage());
            }
        }

    }

    /**
     * Joins two platform inits into one outcome. The server result decides which platforms start,
     * and the callback that finishes second reports success, or the last recorded error.
     */
    class OnInitResponseListener implements Callback2<InitResult> {
        Activity activity;
        CallbackHandler.OnInitListener initListener;
        /**
         * These finish flags belong to one listener instance, so every init attempt starts with
         * both unfinished. The success and need-init flags live on ValroVanSdk and carry over between
         * attempts.
         */
        volatile boolean mValroVanInitFinish = false;
        volatile boolean mThridPartInitFinish = false;
        /**
         * Holds the most recent platform failure. It is reported only once both sides have
         * finished.
         */
        int mErrorCode;
        String mErrorMsg;

        public OnInitResponseListener(Activity activity, CallbackHandler.OnInitListener initListener) {
            this.activity = activity;
            this.initListener = initListener;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onError(SdkException e) {
            // The server init request itself failed, so neither platform was started.
            if (initListener != null) {
                initListener.onFailure(e.getErrorCode(), e.getMessage());
            }
        }

        @Override
        public void onComplete(InitResult initResult) {
            // The default platform is needed unless both openLogin and openPay are on. For
            // example, openLogin true and openPay false starts both platforms, while both false
            // starts only the default one and pre-marks the third-party side as done.
            if (!initResult.isOpenLogin() || !initResult.isOpenPay()) {
                if (!initResult.isOpenLogin() && !initResult.isOpenPay()) {
                    // These outer flags persist across attempts and feed the check in valroVanLogin.
                    // Marking the unused side as succeeded and not needing init keeps login from
                    // re-running init for it.
                    mThridPartInitSucc = true;
                    mThridPartInitFinish = true;
                    mThridPartyNeedInit = false;
                }
                mDefaultPlatform.init(activity, mParamProperties, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {
                        mValroVanInitFinish = true;
                        mValroVanInitSucc = true;
                        // The callback that finishes first finds the other side unfinished and
                        // stays silent, so the caller gets exactly one result from whichever
                        // finishes last.
                        if (mThridPartInitFinish && mThridPartInitSucc) {
                            initListener.onSuccess();
                        } else if (mThridPartInitFinish && !mThridPartInitSucc) {
                            initListener.onFailure(mErrorCode, mErrorMsg);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        mErrorCode = errorCode;
                        mErrorMsg = msg;
                        mValroVanInitSucc = false;
                        mValroVanInitFinish = true;
                        // On failure, success is not checked: once the third-party side has
                        // finished, the failure is reported whatever that side's outcome.
                        if (mThridPartInitFinish) {
                            initListener.onFailure(mErrorCode, mErrorMsg);
                        }
                    }
                });
            }
            // The third-party platform is needed if either flag is on. When both are on, the
            // default side is pre-marked as succeeded and not needing init, so this callback alone
            // settles the result.
            if (initResult.isOpenLogin() || initResult.isOpenPay()) {
                if (initResult.isOpenLogin() && initResult.isOpenPay()) {
                    mValroVanInitSucc = true;
                    mValroVanInitFinish = true;
                    mValroVanNeedInit = false;
                }
                mThridPartyPlatform.init(activity, mParamProperties, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {

                        mThridPartInitSucc = true;
                        mThridPartInitFinish = true;
                        // Mirrors the default-side callback above. The second side to finish
                        // reports success only if both succeeded.
                        if (mValroVanInitFinish && mValroVanInitSucc) {
                            initListener.onSuccess();
                        } else if (mValroVanInitFinish && !mValroVanInitSucc) {
                            initListener.onFailure(mErrorCode, mErrorMsg);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        mErrorCode = errorCode;
                        mErrorMsg = msg;
                        mThridPartInitSucc = false;
                        mThridPartInitFinish = true;
                        // Reports this failure once the default side has finished, whether that
                        // side succeeded or failed.
                        if (mValroVanInitFinish) {
                            initListener.onFailure(mErrorCode, mErrorMsg);
                        }
                    }
                });
            }
        }
    }
}
