/*
 * Base class for channel adapters: subclasses build the channel's login parameters and parse
 * orders, while this class runs the fusion server login and wraps order handling. A subclass calls
 * doFusionSdkLogin after its channel login. The request carries the init access token, app key and
 * version from FusionSdkContext, so a successful init must come first. Success stores curUserId
 * and reports through CallbackHandler; failure reports the server's error code and message.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.valrovan.sdk.dto.LoginRequest;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.vo.GameRoleBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ThridPartyPlatform {
	
	/**
	 * Key names for login and order JSON; CP_EXT is "cp_extension", which is a different key from
	 * EXT.
	 */
	public static final String ACCOUNT = "account";
	
	public static final String UID = "uid";
	
	public static final String TOKEN = "token";
	
	public static final String ORDER_ID = "order_id";
	
	public static final String GOLD = "gold";
	
	public static final String UNIT = "unit";
	
	public static final String RATIO = "ratio";
	
	public static final String CP_ORDER_ID = "cp_orderId";
	
	public static final String CP_AMOUNT = "cp_amount";
	
	public static final String CP_SERVER_NO = "cp_serverNo";
	
	public static final String CP_ROLE_NAME = "cp_roleName";
	
	public static final String CP_ROLE_LEVEL = "cp_rolelevel";
	
	public static final String CP_IS_FIXED = "cp_isFixed";
	
	public static final String CP_GOOD_NAME = "cp_goodName";
	
	public static final String CP_EXT = "cp_extension";
	
	public static final String NOTIFY_URL = "notify_url";
	
	public static final String CONFIG = "config";
	
	public static final String EXT = "ext";
	
	protected abstract JSONObject getLoginParam(String ...params) throws JSONException;
	
	protected abstract void parseOrderAndPay(Context context, JsonObject jsonObj, CallbackHandler.OnChargeListener listener);
	
	public abstract void init(final Activity activity, Properties props, final CallbackHandler.OnInitListener listener);

	public abstract void login(final Activity activity);
	
	public abstract void logout(final Activity activity);

	public abstract void setRoleData(Context context, GameRoleBean gameRoleBean);

	public abstract void exit(final Activity activity, final CallbackHandler.OnExitListener listener);

	public abstract void onResume(final Activity activity);

	public abstract void onPause(final Activity activity);

	public abstract void onStop(final Activity activity);

	public abstract void onDestroy(final Activity activity);

	public abstract void onRestart(final Activity activity);

	public abstract void onNewIntent(Intent intent);

	public abstract void onCreate(Activity activity);

	public abstract void onStart(Activity activity);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	
	@Deprecated
	protected void doFusionSdkLogin(final Activity activity, final boolean cancelAble, String ...strings) {
		doFusionSdkLogin(activity, cancelAble, null, strings);
	}

	protected void doFusionSdkLogin(final Activity activity, String ...strings) {
		// Cancelable by default, with no extra callback.
		doFusionSdkLogin(activity, true, null, strings);
	}
	/**
	 * 处理登录成功后的回调，再根据具体情况回调sdk的登录接口
	 */
	protected void doFusionSdkLogin(final Activity activity, final boolean cancelAble, final IResponse<LoginResponse> callback, String ...strings) {

		// Each event goes first to the caller's callback, if there is one, and then to the global
		// CallbackHandler.
		OkHttpAsyncTask<LoginResponse> loginTask = new OkHttpAsyncTask<LoginResponse>(new IResponse<LoginResponse>() {

			@Override
			public void onStart() {
				if(callback!=null){
					callback.onStart();
				}
			}

			@Override
			public void onComplete(LoginResponse t) {
				if(callback!=null){
					callback.onComplete(t);
				}
				// Set before onLoginSuccess so listeners that read curUserId already see the new
				// user.
				FusionSdkContext.curUserId = t.data.getUnion_uid();
				CallbackHandler.onLoginSuccess(t.data.getAccount(), t.data.getUnion_uid(), t.data.getLogin_token());
			}

			@Override
			public void onError(ValroVanFusionException e) {
				if(callback!=null){
					callback.onError(e);
				}
				CallbackHandler.onLoginFailure(e.getErrorCode(), e.getMessage());
			}

		}, LoginResponse.class, activity, cancelAble);
		loginTask.setCancelAble(cancelAble);
		loginTask.execute(getLoginRequest(activity, strings));
	}

	@Deprecated
	protected void doFusionSdkLogin(final Activity activity, final IResponse<LoginResponse> callback, String ...strings) {
		doFusionSdkLogin(activity, true, callback, strings);
	}

	protected LoginRequest getLoginRequest(Context context, String... strings) {
		JSONObject json;
		try {
			// A JSONException from the subclass falls back to an empty object, so info is sent as
			// "{}" instead of the login being aborted.
			json = getLoginParam(strings);
		} catch (JSONException e) {
			json = new JSONObject();
			e.printStackTrace();
		}

		LoginRequest request = new LoginRequest();

		// Throws NullPointerException when init has not succeeded, because initResult is still
		// null.
		request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
		request.setApiUrl(Constant.Api.LOGIN);
		request.setAppsecret(FusionSdkContext.fusionAppKey);
		request.setInfo(json.toString());
		request.setNetwork(AndroidUtil.getNetWorkType(context));
		// Current wall-clock time in milliseconds, as a decimal string.
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setVersion(Constant.SDK_VERSION);
		request.setVer(FusionSdkContext.fusionVer);
		
		return request;
	}

	/**
	 * 下订单并调用支付接口
	 */
	public void orderAndPay(Context context, JsonObject jsonObj, CallbackHandler.OnChargeListener listener) {
		try {
			// Any exception from parsing or starting payment becomes failure code -203 with a
			// fixed message; with a null listener it is only printed.
			parseOrderAndPay(context, jsonObj, listener);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onFailure(-203, "解析下单参数失败，请联系客服");
			}
		}
	}
	
	protected String urlencode(String msg) {
		try {
			// UTF-8 form encoding, e.g. "a b&c" becomes "a+b%26c"; if encoding fails the input is
			// returned unchanged.
			msg = URLEncoder.encode(msg, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return msg;
	}

}
