/*
 * Builds the three request objects the push client sends to its server: a first-contact init
 * request, a notification fetch and a delivery report. Each factory calls PushSdkContext.tryReload
 * before reading any PushSdkContext getter. Each then fills the same block of app and device
 * fields from PushSdkContext, AndroidUtil and Constant. The three differ only in the endpoint, the
 * access token and, for the report, the msid and status. The returned BaseRequest is the type that
 * OkHttpAsyncTask hands to OkHttpUtil.doPost.
 */
package com.valrovan.push.oknet;

import android.content.Context;

import com.valrovan.push.Constant;
import com.valrovan.push.PushSdkContext;
import com.valrovan.push.dto.BaseRequest;
import com.valrovan.push.dto.GetNotifyRequest;
import com.valrovan.push.dto.InitRequest;
import com.valrovan.push.dto.ReportRequest;
import com.valrovan.push.util.AndroidUtil;

public class NetMsgHandler {
    private static final String TAG = NetMsgHandler.class.getSimpleName();
    /**
     * Sent unchanged as device_type by all three factories, so changing it changes every request
     * type at once.
     */
    private static final String DEVICE_TYPE = "2";

    /**
     * Only this factory has no access token parameter, so it is the one to call before any token
     * exists.
     */
    public static BaseRequest createInitRequest(Context context){
        PushSdkContext.tryReload(context);
        InitRequest request = new InitRequest();
        request.setApiUrl(Constant.Api.INIT);
        request.setAccessToken("");   //首次为空
        request.setCampaign(PushSdkContext.getFusionVer());
        request.setDevice_type(DEVICE_TYPE);
        request.setApp(PushSdkContext.getFusionAppId());
        request.setUuid(AndroidUtil.getUniqueID(context));
        request.setImei(AndroidUtil.getIMEI(context));
        request.setModel(AndroidUtil.getDeviceName(context));
        request.setVersion(AndroidUtil.getAndroidVersion(context));
        request.setNetwork(AndroidUtil.getNetWorkType(context));
        // ts_version comes from a compile-time constant, while package_version and campaign are
        // read from PushSdkContext after the reload above.
        request.setTs_version(Constant.Version.PUSH_VERSION);
        request.setPackage_version(PushSdkContext.getFusionAdVer());
        return request;
    }


    /**
     * The token is copied as given with no null or blank check, so whatever the caller holds is
     * sent.
     */
    public static BaseRequest createGetNotifyRequest(Context context, String accessToken) {
        PushSdkContext.tryReload(context);
        GetNotifyRequest request = new GetNotifyRequest();
        request.setApiUrl(Constant.Api.GET_NOTIFY);
        request.setAccessToken(accessToken);
        request.setCampaign(PushSdkContext.getFusionVer());
        request.setDevice_type(DEVICE_TYPE);
        request.setApp(PushSdkContext.getFusionAppId());
        request.setUuid(AndroidUtil.getUniqueID(context));
        request.setImei(AndroidUtil.getIMEI(context));
        request.setModel(AndroidUtil.getDeviceName(context));
        request.setVersion(AndroidUtil.getAndroidVersion(context));
        request.setNetwork(AndroidUtil.getNetWorkType(context));
        request.setTs_version(Constant.Version.PUSH_VERSION);
        request.setPackage_version(PushSdkContext.getFusionAdVer());
        return request;
    }

    /**
     * The msid and status are stored in the request as passed; status goes to m_status with no
     * range check.
     */
    public static BaseRequest createReportRequest(Context context, String accessToken, String msid, int status) {
        PushSdkContext.tryReload(context);
        ReportRequest request = new ReportRequest();
        request.setApiUrl(Constant.Api.REPORT);
        request.setAccessToken(accessToken);
        request.setMsid(msid);
        request.setCampaign(PushSdkContext.getFusionVer());
        request.setDevice_type(DEVICE_TYPE);
        request.setApp(PushSdkContext.getFusionAppId());
        request.setUuid(AndroidUtil.getUniqueID(context));
        request.setImei(AndroidUtil.getIMEI(context));
        request.setModel(AndroidUtil.getDeviceName(context));
        request.setVersion(AndroidUtil.getAndroidVersion(context));
        request.setNetwork(AndroidUtil.getNetWorkType(context));
        request.setTs_version(Constant.Version.PUSH_VERSION);
        request.setPackage_version(PushSdkContext.getFusionAdVer());
        // This is the only field the report adds after the shared block, so its position does not
        // affect the other fields.
        request.setM_status(status);
        return request;
    }

}
