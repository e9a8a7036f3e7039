/*
 * Adapts the official ValroVan SDK to the fusion BaseSdk contract by delegating each call to the
 * Api singleton. init must run first: it sets the region and app credentials and reports through
 * ValroVanInitCallback. onCreate registers the user listener, while exit and charge results come
 * back through their own callback adapters. Role data is copied field by field because the two
 * GameRoleBean classes are distinct types.
 */
package com.valrovan.sdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.sdk.base.AppConfig;
import com.valrovan.sdk.base.BaseSdk;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ValroVanPlatform extends BaseSdk {
	
	@Override
	public void init(Activity activity, Properties props, CallbackHandler.OnInitListener listener) {
		
		/* 多区域配置 */
		Api.getInstance().setRegion(AppConfig.region);
		AppInfo appInfo = new AppInfo();
		// getProperty returns null for a missing key, so an absent ln_appid, ln_appkey or
		// ln_fusion_ver reaches AppInfo as null.
		appInfo.setAppId(props.getProperty("ln_appid"));
		appInfo.setAppSeceret(props.getProperty("ln_appkey"));
		appInfo.setAdVer(props.getProperty("ln_fusion_ver"));
		Api.getInstance().valroVanInit(activity, appInfo, new ValroVanInitCallback(this, listener));
	}
	
	@Override
	public void startLogin(Activity activity) {
		Api.getInstance().valroVanLogin(activity);
	}
	
	@Override
	public void logout(Activity activity) {
		Api.getInstance().valroVanLogout(activity);
	}
	
	@Override
	public void exit(Activity activity, CallbackHandler.OnExitListener listener) {
		Api.getInstance().ValroVanExit(activity, new ValroVanExitCallback(this, listener));
	}
	
	@Override
	public void setRoleData(Context activity, GameRoleBean gameRoleBean) {
		// All twelve fields are copied one by one, so a field added to either bean needs a line
		// here to be passed on.
		com.valrovan.official.vo.GameRoleBean gameRoleBean2 = new com.valrovan.official.vo.GameRoleBean();
		gameRoleBean2.setBalance(gameRoleBean.getBalance());
		gameRoleBean2.setChannel(gameRoleBean.getChannel());
		gameRoleBean2.setLevel(gameRoleBean.getLevel());
		gameRoleBean2.setMount(gameRoleBean.getMount());
		gameRoleBean2.setPartyname(gameRoleBean.getPartyname());
		gameRoleBean2.setRoleid(gameRoleBean.getRoleid());
		gameRoleBean2.setRolename(gameRoleBean.getRolename());
		gameRoleBean2.setServer_id(gameRoleBean.getServer_id());
		gameRoleBean2.setSex(gameRoleBean.getSex());
		gameRoleBean2.setSword(gameRoleBean.getSword());
		gameRoleBean2.setType(gameRoleBean.getType());
		gameRoleBean2.setVip(gameRoleBean.getVip());
		Api.getInstance().setRoleData(activity, gameRoleBean2);
	}
	
	@Override
	public void onCreate(Activity activity) {
		Api.getInstance().onCreate(activity);
		// A user listener tied to the activity passed in is registered on every onCreate.
		CallbackHelper.setOnUserListener(new ValroVanUserCallback(this, activity));
	}
	
	@Override
	public void onStop(Activity activity) {
		Api.getInstance().onStop(activity);
	}
	
	@Override
	public void onDestroy(Activity activity) {
		Api.getInstance().onDestroy(activity);
	}
	
	@Override
	public void onResume(Activity activity) {
		Api.getInstance().onResume(activity);
	}
	
	@Override
	public void onPause(Activity activity) {
		Api.getInstance().onPause(activity);
	}
	
	@Override
	public void onStart(Activity activity) {
		Api.getInstance().onStart(activity);
	}
	
	@Override
	public void onRestart(Activity activity) {
		Api.getInstance().onRestart(activity);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		Api.getInstance().onNewIntent(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Api.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected JSONObject toJsonParams(String... params) throws JSONException {
		JSONObject json = new JSONObject();
		// The params are positional and must be account, union_uid and login_token in that order.
		// With fewer than three, an index error is thrown, and it is not a JSONException.
		json.put("account", params[0]);
		json.put("union_uid", params[1]);
		json.put("login_token", params[2]);
		return json;
	}

	@Override
	public void pay(Context context, JsonObject jsonObj, CallbackHandler.OnChargeListener listener) {
		// ext is read from the top level here, not from config. For any missing key, get returns
		// null and the following call throws.
		String cpExt = jsonObj.get("ext").getAsString();
		// gold is read as a long, e.g. "600" becomes 600.
		long amount = jsonObj.get("gold").getAsLong();
		String orderId = jsonObj.get("order_id").getAsString();
		String goodName = jsonObj.get("cp_goodName").getAsString();
		String serverNo = jsonObj.get("cp_serverNo").getAsString();
		String roleName = jsonObj.get("cp_roleName").getAsString();
		String roleLevel = jsonObj.get("cp_rolelevel").getAsString();
		boolean isFixed = jsonObj.get("cp_isFixed").getAsBoolean();
		Api.getInstance().valroVanCharge(context, orderId, goodName, amount, serverNo, roleName, roleLevel, isFixed, cpExt, new ValroVanChargeCallback(this, listener));
	}

}
