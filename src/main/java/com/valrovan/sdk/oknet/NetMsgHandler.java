/*
 * Builds the request objects the SDK sends to its server, one static factory per endpoint, each
 * setting the endpoint path, the app secret and the current time in epoch milliseconds as a
 * string. The init builder reads only static config, the Context and device lookups through
 * BitmapUtil, so it can run before anything else. Every other builder copies the access token out
 * of AppConfig.initResult, so the init result must be stored there first. Nothing is sent here;
 * the returned objects are the BaseRequest kind that OkHttpAsyncTask takes as its parameter.
 */
package com.valrovan.sdk.oknet;

import android.content.Context;
import android.content.pm.PackageManager;

import com.valrovan.sdk.base.AppConfig;
import com.valrovan.sdk.base.SdkSettings;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.CheckDiffUpdateRequest;
import com.valrovan.sdk.dto.CheckOpenRequest;
import com.valrovan.sdk.dto.CheckUpdateRequest;
import com.valrovan.sdk.dto.CollectRoleRequest;
import com.valrovan.sdk.dto.InitRequest;
import com.valrovan.sdk.dto.OrderRequest;
import com.valrovan.sdk.dto.RediretUrlRequest;
import com.valrovan.sdk.dto.ReportBugRequest;
import com.valrovan.sdk.dto.UploadOnlineRequest;
import com.valrovan.sdk.util.BitmapUtil;
import com.valrovan.sdk.util.StringUtils2;

public class NetMsgHandler {
    private static final String TAG = NetMsgHandler.class.getSimpleName();
	/**
	 * Device type code written to the device field by both the init and the bug-report builders,
	 * so the two requests always carry the same value.
	 */
	private static final String ANDROID_DEVICE = "1";
	/**
	 * Does not touch AppConfig.initResult, which makes it the one builder that can run before
	 * initialization; idfa, idfv, other, systeminfo and udid are sent as empty strings rather than
	 * left unset.
	 */
	public static BaseRequest createInitRequest(Context context){
		InitRequest req = new InitRequest();
		req.setApiUrl("/sdk/app/initialize");
		req.setAppid(AppConfig.appId);
		req.setAppsecret(AppConfig.appSecret);
		req.setDevice(ANDROID_DEVICE);
		req.setIdfa("");
		req.setIdfv("");
		req.setImei(BitmapUtil.getImei(context));
		req.setImsi(BitmapUtil.getImsi(context));
		req.setMac(BitmapUtil.getMac(context));
		req.setModel(BitmapUtil.getModel(context));
		req.setNetwork(BitmapUtil.getNetwork(context));
		req.setOther("");
		// Width and height are joined by an asterisk, so a 1080 by 2340 display is sent as
		// "1080*2340".
		req.setScreen(BitmapUtil.getScreenWidth(context)+"*"+BitmapUtil.getScreenHeight(context));
		req.setSdkver(SdkSettings.version);
		req.setSerial(BitmapUtil.getSerial(context));
		req.setSysname(BitmapUtil.getSysName(context));
		req.setSysteminfo("");
		req.setTime(String.valueOf(System.currentTimeMillis()));
		req.setUdid("");
		req.setUuid(BitmapUtil.getUuid(context));
		req.setVersion(BitmapUtil.getAppVersion(context));
		req.setVer(AppConfig.fusionVer);
		req.setAdver(AppConfig.adVer);
		// Sends AppConfig.defaultChannelVersion whenever StringUtils2.isEmpty reports
		// channelVersion as empty, so the server always gets some channel version.
		req.setChannel_version(StringUtils2.isEmpty(AppConfig.channelVersion) ? AppConfig.defaultChannelVersion : AppConfig.channelVersion);
		req.setPackage_name(context.getPackageName());
		return req;
	}
	/**
	 * Every builder except the init one reads AppConfig.initResult. It must be set before these are
	 * called, or the call throws NullPointerException.
	 */
	public static BaseRequest createLoginCheckRequest(){
		CheckOpenRequest req = new CheckOpenRequest();
		req.setApiUrl("/sdk/user/check");
		req.setAppsecret(AppConfig.appSecret);
		req.setAccess_token(AppConfig.initResult.getAccessToken());
		req.setTime(String.valueOf(System.currentTimeMillis()));
		return req;
	}
	/**
	 * Sets the same fields as createLoginCheckRequest; only the path differs.
	 */
	public static BaseRequest createPayCheckRequest(){
		CheckOpenRequest req = new CheckOpenRequest();
		req.setApiUrl("/sdk/pay/check");
		req.setAppsecret(AppConfig.appSecret);
		req.setAccess_token(AppConfig.initResult.getAccessToken());
		req.setTime(String.valueOf(System.currentTimeMillis()));
		return req;
	}
	/**
	 * The numeric arguments go out as decimal strings, so seconds 300 and type 1 become "300" and
	 * "1"; the fusion version is added as ver.
	 */
	public static BaseRequest createUploadOnlineRequest(String roleId, String server_id, long seconds, int type){
		UploadOnlineRequest req = new UploadOnlineRequest();
		req.setApiUrl("/sdk/user/online");
		req.setAppsecret(AppConfig.appSecret);
		req.setAccess_token(AppConfig.initResult.getAccessToken());
		req.setTime(String.valueOf(System.currentTimeMillis()));
		req.setVer(AppConfig.fusionVer);
		req.setRoleid(roleId);
		req.setServer_id(server_id);
		req.setSeconds(String.valueOf(seconds));
		req.setType(String.valueOf(type));
		return req;
	}
	/**
	 * All twelve role attributes are set exactly as given, with no checks or conversion.
	 */
	public static BaseRequest createCollectRoleRequest(String balance, String channel, String level, String mount, String partyname, String roleid, String rolename, String server_id, String sex, String sword, String type, String vip){
		CollectRoleRequest req = new CollectRoleRequest();
		req.setAccess_token(AppConfig.initResult.getAccessToken());
		req.setApiUrl("/sdk/role/collect");
		req.setAppsecret(AppConfig.appSecret);
		req.setBalance(balance);
		req.setChannel(channel);
		req.setLevel(level);
		req.setMount(mount);
		req.setPartyname(partyname);
		req.setRoleid(roleid);
		req.setRolename(rolename);
		req.setServer_id(server_id);
		req.setSex(sex);
		req.setSword(sword);
		req.setTime(String.valueOf(System.currentTimeMillis()));
		req.setType(type);
		req.setVip(vip);

		return req;
	}
	/**
	 * Sends the given url together with the access token from the init result.
	 */
	public static BaseRequest createRedirectUrlRequest(String url){
		RediretUrlRequest req = new RediretUrlRequest();
		req.setApiUrl("/sdk/user/redirect");
		req.setAppsecret(AppConfig.appSecret);
		req.setTime(String.valueOf(System.currentTimeMillis()));
		req.setAccess_token(AppConfig.initResult.getAccessToken());
		req.setUrl(url);
		return req;
	}
	/**
	 * The accident time and network type come from the caller rather than from a device lookup.
	 */
	public static BaseRequest createReportBugRequest(Context context, String accidentTime, String networkType, String content){
		ReportBugRequest req = new ReportBugRequest();
		req.setAccess_token(AppConfig.initResult.getAccessToken());
		req.setApiUrl("/sdk/report/bug");
		req.setAppsecret(AppConfig.appSecret);
		req.setAccident_time(accidentTime);
		req.setDevice(ANDROID_DEVICE);
		req.setContent(content);
		req.setNetwork(networkType);
		req.setSdkver(SdkSettings.version);
		req.setTime(String.valueOf(System.currentTimeMillis()));
		return req;
	}
	/**
	 * The version field takes AppConfig.adVer, not the installed app version that
	 * createInitRequest sends.
	 */
	public static BaseRequest createAppUpdateCheckRequest(Context context, String networkType){
		CheckUpdateRequest req = new CheckUpdateRequest();
		req.setAccess_token(AppConfig.initResult.getAccessToken());
    	req.setApiUrl("/sdk/check/update");
		req.setAppsecret(AppConfig.appSecret);
		req.setNetwork(networkType);
		req.setTime(String.valueOf(System.currentTimeMillis()));
		req.setVersion(AppConfig.adVer);
		return req;
	}
	public static BaseRequest createAppDiffUpdateCheckRequest(Context context){
		CheckDiffUpdateRequest req = new CheckDiffUpdateRequest();
		req.setAccess_token(AppConfig.initResult.getAccessToken());
    	req.setApiUrl("/sdk/check/diff");
		req.setAppsecret(AppConfig.appSecret);
		req.setTime(String.valueOf(System.currentTimeMillis()));
        try {
            // Reads the versionCode of this app's own installed package; if the lookup throws
            // NameNotFoundException, the trace is printed, version_code stays unset and the
            // request is still returned.
            req.setVersion_code(String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		return req;
	}
	/**
	 * Declared to return OrderRequest rather than BaseRequest, so callers get the order-specific
	 * setters without a cast.
	 */
	public static OrderRequest createOrderRequest(String amount, String ext, String level, String orderId, String orderName, String roleId, String role, String server){
		OrderRequest req = new OrderRequest();
        req.setAccess_token(AppConfig.initResult.getAccessToken());
		req.setApiUrl("/sdk/pay/request");
		req.setAppsecret(AppConfig.appSecret);
		req.setAmount(amount);
		req.setExt(ext);
		// "0" here and "1" in createValroVanOrderRequest is the only difference between the two order
		// builders.
		req.setIs_lnpay("0");
		req.setLevel(level);
		req.setOrder_id(orderId);
		req.setOrder_name(orderName);
		req.setRole(role);
		req.setServer(server);
		req.setTime(String.valueOf(System.currentTimeMillis()));
		// total_fee repeats amount, so an amount of "6.00" sends "6.00" in both fields.
		req.setTotal_fee(amount);
		req.setVer(AppConfig.fusionVer);
		req.setRoleid(roleId);
		return req;
	}
	public static OrderRequest createValroVanOrderRequest(String amount, String ext, String level, String orderId, String orderName, String roleId, String role, String server){
		OrderRequest req = new OrderRequest();
        req.setAccess_token(AppConfig.initResult.getAccessToken());
		req.setApiUrl("/sdk/pay/request");
		req.setAppsecret(AppConfig.appSecret);
		req.setAmount(amount);
		req.setExt(ext);
		req.setIs_lnpay("1");
		req.setLevel(level);
		req.setOrder_id(orderId);
		req.setOrder_name(orderName);
		req.setRole(role);
		req.setServer(server);
		req.setTime(String.valueOf(System.currentTimeMillis()));
		req.setTotal_fee(amount);
		req.setVer(AppConfig.fusionVer);
		req.setRoleid(roleId);
		return req;
	}
}
