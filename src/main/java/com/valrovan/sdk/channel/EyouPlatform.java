/*
 * Adapts the channel SDK to BaseSdk for the non-Google build; init, login, role caching, lifecycle
 * forwarding and extras behave as in the Google variant. Payment differs: pay ignores the order
 * object and opens the channel's own purchase screen with the cached server, role and login token.
 * The flags reported by onExtra always set morepay to 0.
 */
package com.valrovan.sdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.ui.SplashView;
import com.google.gson.JsonObject;
import com.valrovan.sdk.base.BaseSdk;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class EyouPlatform extends BaseSdk{
	
	private static final String TAG = EyouPlatform.class.getSimpleName();

    String loginToken;
    private EyouSDK eyouSdk;

	private String serverId;
	private String roleId;

	@Override
	public void init(Activity activity, Properties props,
			CallbackHandler.OnInitListener listener) {
        EyouSDK.sdkInitialize(activity);
        eyouSdk = EyouSDK.getInstance();
        // Success is reported at once; this init has no failure path.
        if(listener!=null){
        	listener.onSuccess();
        }
	}


	@Override
	public void startLogin(Activity activity) {
        if (eyouSdk != null) {
            eyouSdk.login(activity, new EyouLoginCallback(this, activity));
        }
	}

	@Override
	public void logout(Activity activity) {
        if (eyouSdk != null) {
            // Clears auto-login, then reports logout without waiting on the channel.
            eyouSdk.setAutoLoginStauts(activity, false);
			CallbackHandler.onLogoutSuccess();
        }
	}

	@Override
	public void exit(Activity activity, CallbackHandler.OnExitListener listener) {
		if(listener != null){
			listener.onGameExit();
		}
	}

	@Override
	public void setRoleData(Context activity, GameRoleBean gameRoleBean) {
		if (eyouSdk != null) {
			roleId = gameRoleBean.getRoleid();
			serverId = gameRoleBean.getServer_id();
			// Strips underscores, e.g. "s_12" becomes "s12", before the id is passed on.
			serverId = serverId.replace("_", "");
			// Only role events of type "3" set up customer service.
			if ("3".equals(gameRoleBean.getType())) {
				//初始化Eyou客服
				eyouSdk.initEyouServiceInfo((Activity)activity, serverId, roleId, loginToken);
			}
		}
	}

	@Override
	public void onCreate(Activity activity) {
		// The splash shows only while eyouSdk is still unset, that is, before init has run on this
		// instance.
		if (eyouSdk == null) {
			SplashView.show(activity);
		}
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
		if (eyouSdk != null) {
			eyouSdk.onDestroy();
		}
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onStart(Activity activity) {
	}


	@Override
	public void onRestart(Activity activity) {
	}
	
	@Override
	public void onNewIntent(Intent intent) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (eyouSdk != null) {
			eyouSdk.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected JSONObject toJsonParams(String... params) throws JSONException {
		JSONObject json = new JSONObject();
		try {
			// A missing first param is caught, so the result is {} rather than {"uid":...}.
			json.put("uid", params[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}


	@Override
	public void pay(Context context, JsonObject jsonObj,
					CallbackHandler.OnChargeListener listener) {
		if (eyouSdk != null) {
			// Registered before each purchase so the result reaches this call's listener; jsonObj
			// is never read.
			eyouSdk.setOnGooglePayListener(new EyouPayCallback(listener));
			// Role and server come from the last setRoleData call, and both are null if it never
			// ran.
			eyouSdk.morePay((Activity)context, serverId, roleId, loginToken, "");
		}
	}

	@Override
	public Object onExtra(Activity activity, String action, String parameter) {
		if ("startForGift".equals(action)) {
			eyouSdk.startForGift(activity, serverId, roleId, loginToken);
		} else if ("goGooglePlay".equals(action)) {
			eyouSdk.goGooglePlay(activity, activity.getPackageName());
		} else if ("morePay".equals(action)) {
			eyouSdk.morePay(activity, serverId, roleId, loginToken, "");
		} else if ("getFacebookQuantity".equals(action)) {
			boolean  fb = eyouSdk.isShowFbButton(activity);
			boolean  effect = eyouSdk.isShowFbEffect(activity);
			boolean  five = eyouSdk.isShowEvalButton(activity);
			boolean  twd = eyouSdk.isTWDCurrency(activity);
			
			// 0 means hidden, 1 means shown without effect, 2 means shown with effect.
			int  fbInt = 0;
			if (fb) {
				if (effect) {
					fbInt = 2;
				} else {
					fbInt = 1;
				}
			}
			
			int fiveInt = 0;
			if (five) {
				fiveInt = 1;
			}
			
			int twdInt = 0;
			if (twd) {
				twdInt = 1;
			}
			
			// Fixed at 0, so this build never reports the extra-pay option as open.
			int moreInt = 0;
			
			JSONObject json = new JSONObject();
			try {
				json.put("facebook", fbInt);
				json.put("five", fiveInt);
				json.put("morepay", moreInt);
				json.put("istwd", twdInt);
				CallbackHandler.compatCallback("eyou", "OnFBListener", "FbCountCallback", json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Always null; the flag result is delivered through compatCallback.
		return null;
	}

}
