/*
 * Shows a full-screen login dialog that cannot be cancelled and signs the player in with an
 * account name and password or through Facebook, reporting the result to an OnLoginListener. The
 * constructor builds the views first. It then reads the game credentials and starts two lookups
 * whose answers are only cached in preferences. Last, it restores the remember and auto-login
 * state, which may start a login at once. Network callbacks pass their bodies to parseLoginJosn or
 * parseVertifyJson. Most UI results go through the handler by message code: 1 starts a
 * stored-credential login, 100 completes an account login, 4 carries Facebook profile data, and
 * the others show error toasts.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.model.FacebookEntity;
import com.zalbezo.gp.utils.AESEncode;
import com.zalbezo.gp.utils.ButtonUtil;
import com.zalbezo.gp.utils.EyouCallBack;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.EyouHttpUtil;
import com.zalbezo.gp.utils.LanucherMonitor;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SharedPreferencesUtils;
import com.zalbezo.gp.utils.StoreFacebookInfo;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog implements View.OnClickListener {
	
	/**
	 * The checkbox look comes only from the check_normal and check_click backgrounds; the real
	 * state is kept in rememberPassword, autoLogin and autoLoginTicked.
	 */
	private Button rbPasswordBtn, autoBtn, loginBtn;// 记住密码 自动登录
													
	private TextView forgetPassword;// 忘记密码
	
	private TextView registeredTv;
	private TextView facebookBtn;
	
	private ProgressWheel progressWheel;

	/**
	 * Loaded from preference flag1 in initAutoLogin and written back only after a successful
	 * account login.
	 */
	private boolean rememberPassword;// 记住密码
	/**
	 * Loaded from preference flag2; when it is true on open, initAutoLogin starts a login without
	 * any user input.
	 */
	private boolean autoLogin;// 自动登录
	/**
	 * Mirrors preference flag3, which onClick writes as soon as a box is toggled, unlike flag1 and
	 * flag2.
	 */
	boolean autoLoginTicked;// 是否按下了自动登陆

	EditText userNameEt, passwordEt;// 账号 密码
	
	String sdkUid;// uid
	private String facebookUrl;
	
	/**
	 * Set from preferences by initAutoLogin and from the input fields on a manual login; the
	 * auto-login request in the handler sends whatever these hold.
	 */
	String Login_name, Login_password;// 账号 密码
	
	LinearLayout layoutLogin;// 登录输入区域

	Profile profile;
	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	private PendingAction pendingAction = PendingAction.NONE;

	boolean enableButtons;

	public static int  LOGIN_RESULTCODE = 2;
	public static final int LOGIN_REQUESTCODE = 1;
	
	/**
	 * These are static, so each new LoginDialog replaces the dialog, activity and listener that
	 * callbacks of earlier instances will also use.
	 */
	static Dialog mDialog;	
	/**
	 * Replaced by a fresh Message on each parseLoginJosn call, so a message already queued is not
	 * changed by a later parse.
	 */
	private Message msg;
	private boolean isAuto;
	static Activity mActivity;	
	
	String CLIENT_SECRET;//通信密钥
	String GAME_ID;// 游戏ID
	
	static OnLoginListener mOnLoginListener;

	/**
	 * The activity and listener are stored before the null check; with a null listener the dialog
	 * is never built and no request is started.
	 */
	public LoginDialog(Activity mActivty, OnLoginListener listener) {
		LoginDialog.mOnLoginListener = listener;
		
		LoginDialog.mActivity = mActivty;

		if (mOnLoginListener == null) {
			LogUtil.d("mOnLoginListener 监听失败");
			return;
		}
		initUI();
		initData();
	}

	/**
	 * Must run after initUI, because initAutoLogin writes into the views and may post to the
	 * handler, which touches layoutLogin. The location and currency lookups do not block; their
	 * results only land in preferences.
	 */
	public void initData() {
		GAME_ID = ZalbeZoUtil.getInstance().GAME_ID;
		CLIENT_SECRET = ZalbeZoUtil.getInstance().CLIENT_SECRET;
		LogUtil.d("GAME_ID:"+GAME_ID);
		
		vertifyIP();
		getlocalcurrency();
		initAutoLogin();//------------记住密码、自动登陆-----------------
	}

	public void initUI() {
		// Style, layout, id and drawable values are looked up by type and name through MResource.
		mDialog = new Dialog(mActivity, MResource.getIdByName(mActivity, "style", "Dialog_Fullscreen"));
		mDialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(mActivity, "style", "dialogAnim");
		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// requestWindowFeature has to come before setContentView; Android rejects feature requests
		// once content has been added.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(MResource.getIdByName(mActivity, "layout", "dialog_login"));
		// Back presses do not close the dialog; it leaves only through dismiss after a login, or
		// while the register or recovery dialog is shown.
		mDialog.setCancelable(false);
		progressWheel = (ProgressWheel) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "progress_wheel"));
		userNameEt = (EditText) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "edt_username"));
		passwordEt = (EditText) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "edt_psw"));
		rbPasswordBtn = (Button) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_select1"));
		rbPasswordBtn.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "check_normal"));

		autoBtn = (Button) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_select2"));
		autoBtn.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "check_normal"));
		
		loginBtn = (Button) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_login"));
		registeredTv = (TextView) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "btn_toregist"));
		layoutLogin = (LinearLayout) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "layout_login"));
		facebookBtn = (TextView) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "img_facebook"));
		forgetPassword = (TextView) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "forget_password"));
		
		Typeface typeface = Typeface.SANS_SERIF;
		userNameEt.setTypeface(typeface);
		passwordEt.setTypeface(typeface);
		
		forgetPassword.setOnClickListener(this);
		rbPasswordBtn.setOnClickListener(this);
		autoBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		registeredTv.setOnClickListener(this);
		facebookBtn.setOnClickListener(this);
		
		// 显示登录界面
		mDialog.show();
	}

	/**
	 * Posts the collected Facebook profile to the store endpoint with Os fixed to 1. Fields that
	 * the handler left null are left out rather than sent empty. The response is only logged, so
	 * the login goes on separately through loginForFacebook.
	 */
	final void verifyFacebookBinding(FacebookEntity facebookEntity) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Client_id", facebookEntity.getClientId());
		params.put("Client_secret", facebookEntity.getClientSecret());
		params.put("id", facebookEntity.getId());
		params.put("Os", "1");
		if (facebookEntity.getEmail() != null) {
			params.put("email", facebookEntity.getEmail());
		}
		if (facebookEntity.getFirstName() != null) {
			params.put("first_name", facebookEntity.getFirstName());
		}
		if (facebookEntity.getGender() != null) {
			params.put("gender", facebookEntity.getGender());
		}
		if (facebookEntity.getLastName() != null) {
			params.put("last_name", facebookEntity.getLastName());
		}
		if (facebookEntity.getLink() != null) {
			params.put("link", facebookEntity.getLink());
		}
		if (facebookEntity.getLocale() != null) {
			params.put("locale", facebookEntity.getLocale());
		}
		if (facebookEntity.getName() != null) {
			params.put("name", facebookEntity.getName());
		}
		if (facebookEntity.getTimezone() != null) {
			params.put("timezone", facebookEntity.getTimezone());
		}
		if (facebookEntity.getVerified() != null) {
			params.put("verified", facebookEntity.getVerified());
		}
		if (facebookEntity.getUpdatedTime() != null) {
			params.put("updated_time", facebookEntity.getUpdatedTime());
		}

		EyouHttpUtil.post(ZalbeZoUtil.getInstance().EYOU_FACEBOOK_STORE , params, new EyouCallBack() {
			@Override
			public void onError(Call call, Exception e, int id) {
				
				LogUtil.d( "FACEBOOK_STORE error" + e);
			}

			@Override
			public void onResponse(String response, int id) {

				LogUtil.d("FACEBOOK_STORE" + response);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each branch compares the clicked view's id with an id looked up by name at click time.
		if (v.getId() == MResource.getIdByName(mActivity, "id", "btn_select1")) {//点击 记住密码
			// Unticking remember also clears both auto-login flags, since auto-login needs the
			// stored password. Only flag3 is saved now; flag1 and flag2 change at the next
			// successful login.
			if(rememberPassword){
				rbPasswordBtn.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "check_normal"));
				autoBtn.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "check_normal"));
				rememberPassword = false;
				autoLogin = false;
				autoLoginTicked = false;
				SharedPreferencesUtils.setParam(mActivity, "flag3", false);
			}else{
				rbPasswordBtn.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "check_click"));
				rememberPassword = true;
			}
		} else if (v.getId() == MResource.getIdByName(mActivity, "id", "btn_select2")) {//点击 自动登陆
			if(autoLoginTicked){
				autoBtn.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "check_normal"));
				autoLogin = false;
				autoLoginTicked = false;
				SharedPreferencesUtils.setParam(mActivity, "flag3", false);
			}else{
				
				// Ticking auto-login forces remember on too, so the next launch finds the stored
				// credentials it needs.
				rbPasswordBtn.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "check_click"));
				autoBtn.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "check_click"));
				rememberPassword = true;
				autoLogin = true;
				autoLoginTicked = true;
			    SharedPreferencesUtils.setParam(mActivity, "flag3", true);
			}

		} else if (v.getId() == MResource.getIdByName(mActivity, "id", "btn_login")) {//点击 登录

			// Ignores a tap that ButtonUtil treats as too soon after the last tap on the same id,
			// so one press cannot start two login requests.
			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			}
			Login_name = userNameEt.getText().toString().trim();
			Login_password = passwordEt.getText().toString().trim();
			
			// The non-short-circuit | evaluates both checks, but the outcome is the same as with
			// ||: either value missing shows the toast and stops.
			if (ZalbeZoUtil.isNullOrEmpty(Login_name) | ZalbeZoUtil.isNullOrEmpty(Login_password)) {
				Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "username_pwd_not_null"),Toast.LENGTH_SHORT).show();
				return;
			}
			
			showProgressWheel();

			HashMap<String,String> params = new HashMap<String,String>();
			params.put("Client_id", GAME_ID);
			params.put("Client_secret",CLIENT_SECRET);
			params.put("Username", Login_name);// 用户名在登陆界面输入
			// Only the encrypted form is sent; if encryption throws, aes returns an empty string
			// and that is sent instead.
			params.put("Password", aes(Login_password));// 加密后的密码
			
			EyouHttpUtil.post(ZalbeZoUtil.getInstance().LOGINURL, params, new EyouCallBack() {

				@Override
				public void onError(Call call, Exception e, int id) {

					loginfailed(e.toString());
				}

				@Override
				public void onResponse(String response, int id) {
					parseLoginJosn(response);

				}
			});

		} else if (v.getId() == MResource.getIdByName(mActivity, "id", "btn_toregist")) {//注册
			
			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			}
			// The login dialog is hidden, not destroyed; RegistDialog calls notifyLoginDialogShow
			// to bring it back.
			mDialog.dismiss();
			new RegistDialog(mActivity, new RegistDialog.OnRegistListener() {
				
				@Override
				public void onRegistSuccessful(String username, String password, String uid) {
					// After registration the login dialog stays hidden and the listener receives
					// the uid of the new account directly.
					requestHD(username, password, uid);
					mOnLoginListener.onLoginSuccessful(uid);
					
				}
				
				@Override
				public void notifyLoginDialogShow() {
				      mDialog.show();
				}
			});
		} else if (v.getId() == MResource.getIdByName(mActivity, "id", "img_facebook")) {
			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			}

			LogUtil.d("facebook  login ---------------");
			showautoFacebook();

		} else if (v.getId() == MResource.getIdByName(mActivity, "id", "forget_password")) {
			if (ButtonUtil.isFastDoubleClick(v.getId())) {
				return;
			}

			// Same hide-and-restore handover as registration, through GetBackDialog.
			mDialog.dismiss();
			new GetBackDialog(mActivity, new GetBackDialog.OnGetBackListener() {
				@Override
				public void notifyLoginDialogShow() {
					mDialog.show();
				}
			});

		}

	}

	// --------------------------------------------------------------------------
	private void getfBUserInfo() {

		// isfbInfo defaults to true and is set to false before the request is sent, so the profile
		// is fetched at most once until that preference is reset, even if this request fails.
		boolean isfbInfo = (Boolean) SharedPreferencesUtils.getParam(mActivity, "isfbInfo", true);

		if (isfbInfo) {

			SharedPreferencesUtils.setParam(mActivity, "isfbInfo", false);

			GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
				@Override
				public void onCompleted(JSONObject user, GraphResponse response) {

					if (user != null) {

						LogUtil.d("user========" + user);

						// The profile goes to the handler as code 4, so building and posting the
						// entity runs in handleMessage on the handler's thread.
						Message message = handler.obtainMessage();
						message.obj = user;
						message.what = 4;
						handler.sendMessage(message);
					}

				}
			});

			Bundle parameters = new Bundle();
			parameters.putString("fields", "id,name,first_name,last_name,link,email,gender,locale,timezone,verified,updated_time");
			request.setParameters(parameters);
			request.executeAsync();
		}

	}

	final void updateUI() {
		// Reached after a successful Facebook login; with no current access token it only shows
		// the network-error toast.
		enableButtons = AccessToken.getCurrentAccessToken() != null;
		LogUtil.d("enableButtons"+enableButtons);
        
		if (enableButtons) {

			// 获取facebook用户信息
			getfBUserInfo();

		} else {
			Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "network_error"), Toast.LENGTH_SHORT).show();
		}
	}

	// --------------------------------------------------------------------------

	// 账号登陆请求后端服务器返回的登陆数据
	final void parseLoginJosn(String json) {
		// Success needs Status "1" and Code "100" and sends the token as code 100. With Status "0"
		// the Code text itself becomes the handler code, so "201" shows the unregistered-user
		// toast. Empty input or malformed JSON posts 203, and any other Status posts nothing.
		if (TextUtils.isEmpty(json)) {
			closeProgressWheel();
			handler.sendEmptyMessage(203);
			return;
		}

		msg = new Message();
		try {

			JSONObject loginJson = new JSONObject(json);
			LogUtil.d("parseLoginJosn:"+json);
			String status = loginJson.getString("Status");
			String code = loginJson.getString("Code");

			if ("1".equals(status) && "100".equals(code)) {
				String curToken = loginJson.getString("Access_token");
				sdkUid = loginJson.optString("Uid");
				// ------------------------------------记住密码---------------------------------------begin----------------

				if (rememberPassword) {// 记住密码，账号密码
					SharedPreferencesUtils.setParam(mActivity, "flag1", true);
					if (autoLogin) {// 自动登陆
						SharedPreferencesUtils.setParam(mActivity, "flag2", true);
					} else {
						SharedPreferencesUtils.setParam(mActivity, "flag2", false);
					}

				} else {// 不记住
					SharedPreferencesUtils.setParam(mActivity, "flag1", false);
					SharedPreferencesUtils.setParam(mActivity, "flag2", false);
				}
				// This block runs after the one above and writes flag2 again, so the saved flag2
				// always ends up equal to autoLoginTicked.
				if (autoLoginTicked) {

					SharedPreferencesUtils.setParam(mActivity, "flag2", true);
				} else {

					SharedPreferencesUtils.setParam(mActivity, "flag2", false);
				}
				//---------------------------------记住密码end-------------------------------------------
				
				msg.what = 100;
				msg.obj = curToken;
				handler.sendMessage(msg);	

			} else if ("0".equals(status)) {
				LogUtil.d("parseLoginJosn error code:" + code);
				handler.sendEmptyMessage(Integer.parseInt(code));					
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// getString throws for a missing key, so a reply without Status or Code also ends here
			// as 203.
			handler.sendEmptyMessage(203);
		}finally {
			
			// The wheel is stopped in finally, so it closes whether parsing succeeds, throws or
			// reports an error code.
			closeProgressWheel();
		}

	}

	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * creates this LoginDialog; the toasts and view changes below expect that to be the UI thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Code 1 comes from initAutoLogin. It shows the input area again and logs in with
				// the stored name and the password value exactly as read from preferences, without
				// aes, unlike the manual path.
				layoutLogin.setVisibility(View.VISIBLE);
				closeProgressWheel();
//				-------------------自动登陆 方法体-----------------begin--------------
				if (GAME_ID == null) {
					// With no game id no request is made; only a toast with the text 401 appears.
					Toast.makeText(mActivity,"401",Toast.LENGTH_SHORT).show();
				} else {

					Map<String, String> params = new HashMap<String, String>();
					params.put("Client_id", GAME_ID);
					params.put("Client_secret",CLIENT_SECRET);
					params.put("Username", Login_name);// 账号
					params.put("Password", Login_password);// 密码
					
					EyouHttpUtil.post(ZalbeZoUtil.getInstance().LOGINURL, params, new EyouCallBack() {
						
						
						@Override
						public void onError(Call call, Exception e, int id) {
							loginfailed(e.toString());
						}

						@Override
						public void onResponse(String response, int id) {

							parseLoginJosn(response);

						}
					});

				}
//				------------------------------------end------------------------------------------
				
				break;

			case 100:// 账号 密码验证成功
				// Saves the account login type so the next auto-login takes the account branch in
				// initAutoLogin. requestHD gets the plain text from the password field, not the
				// encrypted value.
				String curToken = (String) msg.obj;
				Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "login_success"), Toast.LENGTH_SHORT).show();
				LanucherMonitor.getInstance().loginTrack(mActivity, sdkUid, "Zalbezo");
				SharedPreferencesUtils.setParam(mActivity, "loginType", "Zalbezo");
				requestHD(Login_name, passwordEt.getText().toString(), sdkUid);
				mDialog.dismiss();
				mOnLoginListener.onLoginSuccessful(sdkUid);

				break;

			// Codes 101 to 203 are server Code values passed on by parseLoginJosn, plus 203 for
			// empty or bad replies; 102 and 104 both show program_error.
			case 101:
				Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "username_verification_failure"), Toast.LENGTH_SHORT).show();

				break;
			case 102:
				Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "program_error"), Toast.LENGTH_SHORT).show();

				break;
			case 103:
				Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "password_verification_failure"), Toast.LENGTH_SHORT).show();

				break;
			case 104:
				Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "program_error"), Toast.LENGTH_SHORT).show();

				break;

			case 201:
				Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "the_user_name_is_not_registered"), Toast.LENGTH_SHORT).show();

				break;
			case 202:
				Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "password_is_error"), Toast.LENGTH_SHORT).show();

				break;
			case 203:
				Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string",  "network_error"), Toast.LENGTH_SHORT).show();

				break;
			case 4:// 得到facebook用户信息
				// optString gives an empty string for an absent key and the text null for a JSON
				// null, so both are filtered out. Those fields stay null, and
				// verifyFacebookBinding then leaves them out.
				JSONObject user = (JSONObject) msg.obj;

				FacebookEntity facebookEntity = new FacebookEntity();
				facebookEntity.setClientId(GAME_ID);
				facebookEntity.setClientSecret(CLIENT_SECRET);
				facebookEntity.setId(user.optString("id"));
				String email = user.optString("email");
				if (!"null".equals(email) && !TextUtils.isEmpty(email)) {
					facebookEntity.setEmail(email);
				}
				String first_name = user.optString("first_name");
				if (!"null".equals(first_name) && !TextUtils.isEmpty(first_name)) {
					facebookEntity.setFirstName(first_name);
				}
				String gender = user.optString("gender");
				if (!"null".equals(gender) && !TextUtils.isEmpty(gender)) {
					facebookEntity.setGender(gender);
				}
				String last_name = user.optString("last_name");
				if (!"null".equals(last_name) && !TextUtils.isEmpty(last_name)) {
					facebookEntity.setLastName(last_name);
				}
				String link = user.optString("link");
				if (!"null".equals(link) && !TextUtils.isEmpty(link)) {
					facebookEntity.setLink(link);
				}
				String locale = user.optString("locale");
				if (!"null".equals(locale) && !TextUtils.isEmpty(locale)) {
					facebookEntity.setLocale(locale);
				}
				String name = user.optString("name");
				if (!"null".equals(name) && !TextUtils.isEmpty(name)) {
					facebookEntity.setName(name);
				}
				String timezone = user.optString("timezone");
				if (!"null".equals(timezone) && !TextUtils.isEmpty(timezone)) {
					facebookEntity.setTimezone(timezone);
				}
				String verified = user.optString("verified");
				if (!"null".equals(verified) && !TextUtils.isEmpty(verified)) {
					facebookEntity.setVerified(verified);
				}
				String updated_time = user.optString("updated_time");
				if (!"null".equals(updated_time) && !TextUtils.isEmpty(updated_time)) {
					facebookEntity.setUpdatedTime(updated_time);
				}
				LogUtil.d("用户资料： " + facebookEntity);
				verifyFacebookBinding(facebookEntity);

				break;
			}
		}

	};

	/**
	 * Turns the business-id list into indexed pairs and posts them for binding verification. For
	 * example, two entries give fb_id_0, app_id_0, fb_id_1 and app_id_1, plus the client id and
	 * secret.
	 */
	final void parseVertifyJson(String json) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Client_id", ZalbeZoUtil.getInstance().GAME_ID);
		params.put("Client_secret", ZalbeZoUtil.getInstance().CLIENT_SECRET);
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray array = obj.optJSONArray("data");

			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonNode = array.optJSONObject(i);
				params.put("fb_id_" + i, jsonNode.optString("id"));
				JSONObject appObj = jsonNode.optJSONObject("app");
				params.put("app_id_" + i, appObj.optString("id"));
			}

			EyouHttpUtil.post(ZalbeZoUtil.getInstance().EYOU_FACEBOOK_BINDING_VERIFY, params, new EyouCallBack() {
				@Override
				public void onError(Call call, Exception e, int id) {
					loginfailed(e.toString());
				}

				@Override
				public void onResponse(String response, int id) {
					LogUtil.i("关联Facebook返回结果： " + response);
					if (response != null) {
						closeProgressWheel();

						try {
							JSONObject json = new JSONObject(response);
							String status = json.optString("Status");
							// Status 2 means the account is linked and logs in. Status 1 does
							// nothing, so the dialog stays open with the wheel stopped. Status 0
							// shows program_error.
							if ("1".equals(status)) {// 状态为 1 时不处理

							} else if ("2".equals(status)) {// 关联成功，直接登录
								json.optString("Access_token");
								String uid = json.optString("Uid");
								String is_new = json.optString("Is_new");
								
								if("0".equals(is_new)){
									
									LanucherMonitor.getInstance().loginTrack(mActivity, uid, "Facebook");
									
								}else if("1".equals(is_new)){
									
									LanucherMonitor.getInstance().loginTrack(mActivity, uid, "Facebook");
								}
								
								// As in the account path, flag2 follows autoLoginTicked.
								if (autoLoginTicked) {
									SharedPreferencesUtils.setParam(mActivity, "flag2", true);
								} else {

									SharedPreferencesUtils.setParam(mActivity, "flag2", false);
								}
								// Saving the facebook login type makes the next auto-login go
								// through showautoFacebook.
								SharedPreferencesUtils.setParam(mActivity, "loginType", "facebook");
								// requestHD gets whatever text is in the input fields, which may
								// be empty on a Facebook login.
								requestHD(userNameEt.getText().toString(), passwordEt.getText().toString(), uid);
								// The same params map that was posted, ids included, is handed to
								// StoreFacebookInfo.
								new StoreFacebookInfo(mActivity.getApplicationContext(), params).storeFacebookInfo();
								closeProgressWheel();
								mDialog.dismiss();
								mOnLoginListener.onLoginSuccessful(uid);
							} else if ("0".equals(status)) {// 关联失败
								Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "program_error"), Toast.LENGTH_SHORT).show();

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	// 广告追踪
	final void requestHD(String name, String psw, String uid) {
		// Passes name, password and uid unchanged to the shared ZalbeZoUtil instance.
		ZalbeZoUtil.getInstance().getAdvertisingId(mActivity, name, psw, uid);
	}
	
		// -----------所在地检测请求-----------------------------

		private void vertifyIP() {

			// The reply is read by parseIPJson and only stored in the ip preference; a failure is
			// logged and leaves that preference unchanged.
			Map<String, String> params = new HashMap<String, String>();

			params.put("gameid", ZalbeZoUtil.getInstance().GAME_ID);

			EyouHttpUtil.post(ZalbeZoUtil.getInstance().VERTIFY_IP, params, new EyouCallBack() {
				
				@Override
				public void onError(Call call, Exception e, int id) {
					LogUtil.i("读取vertifyIP所在地异常： " + e.getMessage());
				}

				@Override
				public void onResponse(String response, int id) {
					LogUtil.i("读取result： " + response);
					parseIPJson(response);
				}
			});
		}

		final void parseIPJson(Object response) {
			try {
				// Status 1 copies Local "1" or "2" into ip, and any other Local leaves ip as it
				// was. Status 0 stores "2". A body that is not JSON changes nothing.
				JSONObject obj = new JSONObject((String) response);

				String Status = obj.optString("Status");
				if ("1".equals(Status)) {

					String Local = obj.optString("Local");

					if ("1".equals(Local)) {

						SharedPreferencesUtils.setParam(mActivity, "ip", "1");

					} else if ("2".equals(Local)) {

						SharedPreferencesUtils.setParam(mActivity, "ip", "2");
					}
				} else if ("0".equals(Status)) {
					SharedPreferencesUtils.setParam(mActivity, "ip", "2");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// --------------localcurrency------------------------------------------
		private void getlocalcurrency() {
			// isios is fixed to 0 for this client.
			Map<String, String> map = new HashMap<String, String>();
			map.put("gameid", ZalbeZoUtil.getInstance().GAME_ID);
			map.put("isios", "0");
			EyouHttpUtil.post(ZalbeZoUtil.getInstance().GET_LOCALCURRENCY, map, new EyouCallBack() {

				@Override
				public void onError(Call call, Exception e, int id) {
					LogUtil.i("获取getlocalcurrency失败" + e.getMessage());
				}

				@Override
				public void onResponse(String response, int id) {
					LogUtil.i("读取localcurrency： " + response);
					parseLocalJson(response);
				}

			});

		}

		final void parseLocalJson(Object response) {
			try {
				JSONObject jsonObject = new JSONObject((String) response);
				String Status = jsonObject.optString("Status");
				// Status 1 stores Code "0", "1" or "2" as localc, and other codes leave it
				// unchanged. Status 0 falls back to "1".
				if ("1".equals(Status)) {

					String localc = jsonObject.optString("Code");
					if ("1".equals(localc)) {
						SharedPreferencesUtils.setParam(mActivity, "localc", "1");
					} else if ("2".equals(localc)) {
						SharedPreferencesUtils.setParam(mActivity, "localc", "2");
					} else if ("0".equals(localc)) {
						SharedPreferencesUtils.setParam(mActivity, "localc", "0");
					}
				} else if ("0".equals(Status)) {
					SharedPreferencesUtils.setParam(mActivity, "localc", "1");
					LogUtil.i("检测不到local失败 ");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/** 密码加密 **/
		private String aes(String pwd) {
			// Any exception from encryption is swallowed, and the caller gets an empty string.
			String outs = "";
			try {
				outs = new AESEncode().encrypt(pwd);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return outs;

		}

		/** 密码解密 **/
		private String dec(String pwd) {
			// Used only to show the stored password in the field; Login_password itself keeps the
			// stored form.
			String outs = "";
			try {
				outs = new AESEncode().decrypt(pwd);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return outs;

		}

		// login 失败
		public void loginfailed(String mess) {

			// Used by the network-failure callbacks of the account and binding requests. It tells
			// the listener first and leaves the dialog open for another attempt.
			closeProgressWheel();

			mOnLoginListener.onLoginFailed(mess);
			LogUtil.d("login error======"+mess.toString());			
			Toast.makeText(mActivity, MResource.getIdByName(mActivity, "string", "network_error"), Toast.LENGTH_SHORT).show();
		}

		public void initAutoLogin() {

			// ---------------------------初始化记住密码、自动登陆、手动登陆----------
			rememberPassword = (boolean) SharedPreferencesUtils.getParam(mActivity, "flag1", true);
			autoLogin = (boolean) SharedPreferencesUtils.getParam(mActivity, "flag2", false);
			autoLoginTicked = (boolean) SharedPreferencesUtils.getParam(mActivity, "flag3", false);
			Login_name = (String) SharedPreferencesUtils.getParam(mActivity, "username", "");
			Login_name.trim();
			userNameEt.setText(Login_name);
			// 记住密码
			if (rememberPassword) {
				rbPasswordBtn.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "check_click"));
								
				//自动登陆的账号密码取sp中的内容
				Login_name = (String) SharedPreferencesUtils.getParam(mActivity, "username", "");
				Login_name.trim();

				Login_password = (String) SharedPreferencesUtils.getParam(mActivity, "password", "");
				Login_password.trim();

				userNameEt.setText(Login_name);
				passwordEt.setText(dec(Login_password));

				if (autoLoginTicked) {
					autoBtn.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "check_click"));
				}

				// 自动登陆
				if (autoLogin) {

					// Hides the input area while the automatic login runs; case 1 in the handler
					// makes it visible again.
					layoutLogin.setVisibility(View.GONE);

					// loginType defaults to the account value, so an install with no stored type
					// takes the account branch.
					String loginType = (String) SharedPreferencesUtils.getParam(mActivity, "loginType", "Zalbezo");

					LogUtil.d("loginType" + loginType);

					if (loginType.equals("Zalbezo")) {

						Message message = handler.obtainMessage();
						message.obj = 0;
						message.what = 1;
						handler.sendMessage(message);

					} else if (loginType.equals("facebook")) {
						closeProgressWheel();
						showautoFacebook();

					}

				} else {
					layoutLogin.setVisibility(View.VISIBLE);
				}

			} else {

				layoutLogin.setVisibility(View.VISIBLE);
			}

		}

		// -------------------------------facebook登录--begin------------------------------------

		public void loginForFacebook() {
			// Needs a current access token. It asks the Graph API for the user's ids for business
			// and passes the body to parseVertifyJson. A network failure dismisses the dialog with
			// a toast and, unlike loginfailed, does not notify the listener.
			EyouHttpUtil.get("https://graph.facebook.com/me/ids_for_business?access_token=" + AccessToken.getCurrentAccessToken().getToken(), new EyouCallBack() {

				@Override
				public void onError(Call call, Exception e, int id) {
					
					mDialog.dismiss();
					
					Toast.makeText(mActivity,MResource.getIdByName(mActivity, "string", "network_error"), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response, int id) {
					parseVertifyJson(response);
				}
			});
		}

		public void showautoFacebook() {

			// With no token or an expired one, starts the Facebook login flow. Its result reaches
			// the callback only through the SDK's shared callback manager. With a valid token it
			// goes straight to loginForFacebook.
			if (AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired()) {

				LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("email", "public_profile", "user_friends"));
				LoginManager.getInstance().registerCallback(EyouSDK.callbackManager, new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {

						// updateUI may fetch and store the profile once; loginForFacebook runs
						// either way.
						updateUI();

						loginForFacebook();
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException exception) {

						LogUtil.d("facebook login error"+exception);
						Toast.makeText(mActivity, "facebook error", Toast.LENGTH_SHORT).show();
					}
				});

			} else {

				showProgressWheel();
				loginForFacebook();

			}

		}
		// -------------------------------facebook登录--end------------------------------------

	
	private void showProgressWheel() {
		// Both wheel helpers check for null, so they are harmless if the layout has no
		// progress_wheel; closing may be called several times in a row.
		if (progressWheel != null) {
			progressWheel.setVisibility(View.VISIBLE);
			progressWheel.spin();
		}
	}
	
	final void closeProgressWheel() {
		if (progressWheel != null) {
			progressWheel.stopSpinning();
			progressWheel.setVisibility(View.GONE);
		}
	}
}
