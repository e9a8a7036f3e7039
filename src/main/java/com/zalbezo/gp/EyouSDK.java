/*
 * A process-wide SDK singleton that game code builds from an Activity. Building it requests
 * phone-state and storage permissions, then sets up the utility layer, the launcher monitor,
 * Facebook and remote data. Payment calls go through a Google payment object that only exists once
 * the init listener hands it over; until then they do nothing. The show-flag methods read string
 * preferences, where "1" means enabled. The host must forward onActivityResult and call onDestroy,
 * which stops the service and clears the singleton.
 */
package com.zalbezo.gp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zalbezo.gp.listener.OnAliPayListener;
import com.zalbezo.gp.listener.OnFBListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnInitListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnUpGradeListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.service.EYOUService;
import com.zalbezo.gp.service.PayListener;
import com.zalbezo.gp.ui.GiftDialog;
import com.zalbezo.gp.ui.LoginDialog;
import com.zalbezo.gp.ui.MorePayDialog;
import com.zalbezo.gp.ui.PayDialog;
import com.zalbezo.gp.ui.SplashView;
import com.zalbezo.gp.utils.ButtonUtil;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.LanucherMonitor;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.SharedPreferencesUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionGen;

public class EyouSDK {
    private static EyouSDK instance = null;
    /**
     * Holds the Activity from the latest sdkInitialize call. getInstance, isShowFbEffect and
     * onDestroy use it even when their caller passes a different context.
     */
    private static Activity mActivity;

    /**
     * Stores the activity on every call, but only the first call, or the first after onDestroy,
     * constructs the instance. Later calls return the existing object unchanged.
     */
    public static EyouSDK sdkInitialize(Activity activity) {
        EyouSDK.mActivity = activity;
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    instance = new EyouSDK(activity);
                }
            }
        }
        return instance;
    }

    /**
     * If no instance exists, it builds one from the last activity given to sdkInitialize instead
     * of taking a fresh one.
     */
    public static EyouSDK getInstance() {
        if (instance == null) {
            synchronized (EyouSDK.class) {
                if (instance == null) {
                    sdkInitialize(mActivity);
                }
            }
        }
        return instance;
    }

    /**
     * Casts the context to Activity, so passing an Application context throws ClassCastException.
     * Permission results arrive under request code 100.
     */
    public EyouSDK(Context context) {
        PermissionGen.with((Activity) context)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
        initSDK(context);
    }


    /**
     * ZalbeZoUtil.eyouInitialize runs first, before initEyouData calls ZalbeZoUtil.getInstance.
     * Facebook is also set up before that data step.
     */
    public void initSDK(Context context) {
        ZalbeZoUtil.eyouInitialize(context);
        LanucherMonitor.LanucherInitialize((Activity) context);
        initFacebook(context);
        initEyouData(context);

    }

    public void showSplash(Activity activity) {

        new SplashView(activity);

    }

    /**
     * Returns without any feedback in two cases: the payment object has not arrived yet, or the
     * click counts as a fast double click.
     */
    public void googlePay(Activity activity, String serviceid, String roleid, String sdkuid, String gameextra, String price, String orderid, String pay_code, String TS_CODE) {
        if (googlePay != null) {
            if (ButtonUtil.isFastDoubleClick()) {
                return;
            }
            googlePay.googlePlay(activity, serviceid, roleid, sdkuid, gameextra, price, orderid, pay_code, TS_CODE);
        }
    }


    /**
     * Stays null until ZalbeZoUtil calls initGooglePay, so every payment call made before then
     * returns silently.
     */
    EyouGmPay googlePay;

    /**
     * Checks run in order: double click, null parameters, then checkParam. Only a failed
     * checkParam shows a toast; the first two return silently.
     */
    public void eyouPay(Activity activity, PayParam payParam) {
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        if (payParam == null) {
            return;
        }
        if (!payParam.checkParam()) {
            Toast.makeText(activity, "payParam is null", Toast.LENGTH_SHORT).show();
            return;
        }
        // With no payment object yet, a valid request is dropped without notice.
        if (googlePay != null) {
            // Unless the "cnpaymentflag" preference is "1", the payment choice dialog is shown
            if (!SharedPreferencesUtils.getParam(activity, "cnpaymentflag", "0").equals("1")) {
                // Constructing PayDialog is enough to show it, since the result is only used to
                // attach the AliPay listener. That listener is attached only if one was registered
                // beforehand.
                PayDialog payDialog = new PayDialog(activity, payParam.serverId, payParam.roleid, payParam.sdkuid, payParam.product, payParam.amount, payParam.cpOrderId, payParam.googleSku, payParam.ctext, googlePay);
                if (onAliPayListener != null) payDialog.setOnAliPayListener(onAliPayListener);
            } else {
                googlePay.googlePlay(activity, payParam.serverId, payParam.roleid, payParam.sdkuid, payParam.product, payParam.amount, payParam.cpOrderId, payParam.googleSku, payParam.ctext);
            }
        }

    }


    private OnAliPayListener onAliPayListener;

    public void setOnAliPayListener(OnAliPayListener onAliPayListener) {
        this.onAliPayListener = onAliPayListener;
    }

    /**
     * Forwards only when the payment object exists. A listener set before initialization finishes
     * is discarded, not queued.
     */
    public void setOnGooglePayListener(OnGooglePayListener onGooglePayListener) {
        if (googlePay != null) googlePay.setOnGooglePayListener(onGooglePayListener);
    }

    /**
     * Same rule as the Google pay listener: a call made before the payment object arrives has no
     * effect.
     */
    public void setOnPayDialogListener(PayDialog.OnPayDialogListener onPayDialogListener) {
        if (googlePay != null) googlePay.setOnPayDialogListener(onPayDialogListener);
    }


    public void morePay(Activity activity, String serviceid, String roleid, String sdkuid, String product) {

        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        MorePayDialog.show(activity, serviceid, roleid, sdkuid, product);

    }

    public void goGooglePlay(Context context, String packagename) {
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        ZalbeZoUtil.getInstance().goGooglePlay(context, packagename);
    }

    /**
     * Both overloads fetch active info and start the service with the same ids. The second one
     * also passes gameextra on to the service.
     */
    public void initEyouServiceInfo(Activity activity, String serviceid, String roleid, String sdkuid) {
        ZalbeZoUtil.getInstance().getActiveinfo(activity, serviceid, roleid, sdkuid);
        PayListener.startEyouService(activity, serviceid, roleid, sdkuid);
    }

    public void initEyouServiceInfo(Activity activity, String serviceid, String roleid, String sdkuid, String gameextra) {
        ZalbeZoUtil.getInstance().getActiveinfo(activity, serviceid, roleid, sdkuid);
        PayListener.startEyouService(activity, serviceid, roleid, sdkuid, gameextra);
    }


    public void getFacebookQuantity(Context context, String serviceid, String roleid, String sdkuid, OnFBListener zalbeZoListener) {
        ZalbeZoUtil.getInstance().getFacebookQuantity(context, serviceid, roleid, sdkuid, zalbeZoListener);
    }

    public void startForGift(Activity context, String serviceid, String roleid, String sdkuid, String extra) {
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        new GiftDialog(context, serviceid, roleid, sdkuid, extra);
    }

    public void startForGift(Activity context, String serviceid, String roleid, String sdkuid) {

        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        new GiftDialog(context, serviceid, roleid, sdkuid);
    }

    /**
     * Besides storing the auto-login choice, it always logs the Facebook user out.
     */
    public void setAutoLoginStauts(Context content, boolean isOpenAutoLogint) {
        ZalbeZoUtil.getInstance().setAutoLoginStauts(content, isOpenAutoLogint);
        LoginManager.getInstance().logOut();
    }

    /**
     * Gives no callback at all when the payment object is missing, so the listener may never fire.
     */
    public void getGooglePrice(ArrayList<String> paycodelist, EyouGmPay.OnQueryPricesListener queryPricesListener) {
        if (googlePay != null) {
            googlePay.getPrice(paycodelist, queryPricesListener);
        }
    }

    public Boolean isOpenMorePay(Context context){

        return   ZalbeZoUtil.getInstance().isOpenMorePay(context);

    }
    public Boolean isTWDCurrency(Context context){

        return ZalbeZoUtil.getInstance().isTWDCurrency(context);
    }

    /**
     * Only the exact string "1" counts as true. A missing preference defaults to "0", so it
     * returns false.
     */
    public Boolean isShowMorePay(Context context) {
        String isShow = (String) SharedPreferencesUtils.getParam(context, "paymentflag", "0");
        LogUtil.d("paymentflag＝＝＝＝＝＝＝" + isShow);
        if ("1".equals(isShow)) {
            return true;
        } else {
            return false;
        }

    }

    public Boolean isShowFbButton(Context context) {
        String isShow = (String) SharedPreferencesUtils.getParam(context, "fbflag", "0");
        LogUtil.d("fbflag＝＝＝＝＝＝＝" + isShow);
        if ("1".equals(isShow)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True if any of the three flags is "1". isLiked defaults to "1", so with no stored values the
     * result is true. For example, fbshare "0", fbinvite "0" and isLiked unset give true. isLiked
     * is read through mActivity rather than the context argument.
     */
    public Boolean isShowFbEffect(Context context) {

        String isfbshare = (String) SharedPreferencesUtils.getParam(context, "fbshare", "0");
        String isfbinvite = (String) SharedPreferencesUtils.getParam(context, "fbinvite", "0");
        String isfblike = (String) SharedPreferencesUtils.getParam(mActivity, "isLiked", "1");
        if ("1".equals(isfbshare) || "1".equals(isfbinvite) || "1".equals(isfblike)) {
            return true;
        } else {
            return false;
        }
    }

    public Boolean isShowEvalButton(Context context) {

        String isShow = (String) SharedPreferencesUtils.getParam(context, "rateflag", "0");
        LogUtil.d("rateflag＝＝＝＝＝＝＝" + isShow);
        if ("1".equals(isShow)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The init callback is the only place googlePay is assigned. The upgrade check's success and
     * failure callbacks ignore the result.
     */
    public void initEyouData(Context context) {
        LogUtil.d("initEyouData");
        ZalbeZoUtil.getInstance().getKeyhash(context);

        ZalbeZoUtil.getInstance().init(new OnInitListener() {
            @Override
            public void initGooglePay(EyouGmPay eyouGmPay) {
                googlePay = eyouGmPay;
                LogUtil.d("googlePay" + googlePay);
            }
        });
        ZalbeZoUtil.getInstance().getUpGradeGame(context, new OnUpGradeListener() {
            @Override
            public void success() {

            }

            @Override
            public void faile() {

            }
        });

    }


    /**
     * Static and replaced on each initFacebook, so all instances share the latest manager.
     */
    public static CallbackManager callbackManager;

    public void initFacebook(Context context) {
        FacebookSdk.sdkInitialize(context);
        AppEventsLogger.activateApp(context);
        callbackManager = CallbackManager.Factory.create();

    }

    /**
     * callbackManager is used without a null check, so initFacebook must already have run. Results
     * reach the payment object only once it exists.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (googlePay != null) {
            googlePay.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void login(Activity activity, OnLoginListener onLoginListener) {
        new LoginDialog(activity, onLoginListener);
    }


    /**
     * Clearing instance means the next sdkInitialize or getInstance builds a new object, which
     * requests permissions and initializes everything again. The service is stopped through
     * mActivity, the latest stored activity.
     */
    public void onDestroy() {
        LogUtil.d("onDestroy");
        if (googlePay != null) {
            googlePay.onDestroy();
        }
        instance = null;
        ZalbeZoUtil.getInstance().clean();

        mActivity.stopService(new Intent(mActivity, EYOUService.class));


    }
}
