/*
 * Public entry point of the SDK. It is a lazily created singleton through which the game runs
 * init, login, charge, logout, role reporting and lifecycle hooks. Init stores the caller's
 * activity and app info in SdkGlobals before handing off to InitManager. Login reuses that stored
 * app info to rerun init whenever SdkGlobals.isLoggedIn() is false. Login and charge first check
 * the switches and notices in SdkGlobals.initResult, then route to doLogin or PyActivity, and
 * results reach the game through the static listeners in CallbackHelper.
 */
package com.valrovan.official.open;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valrovan.official.activity.AutoLoginActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.LoginActivity;
import com.valrovan.official.activity.NoticeDialogActivity;
import com.valrovan.official.activity.PyActivity;
import com.valrovan.official.callback.ApiCallback;
import com.valrovan.official.core.AccountManager;
import com.valrovan.official.core.FloatWindow;
import com.valrovan.official.core.InitManager;
import com.valrovan.official.core.ReportManager;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.error.BaseException;
import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.util.StringUtils;
import com.valrovan.official.util2.ToastUtil;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.GameRoleBean;
import com.valrovan.official.vo.UserBean;

/**
 * SDK 对外接口入口
 */
@SuppressLint("NewApi")
public class Api {
	
	/**
	 * Last activity passed to valroVanInit or valroVanLogin; every call overwrites it, so it always
	 * refers to the most recent caller.
	 */
	public static Activity curActivity;
	private static Api sInstance;
	private static final String TAG = Api.class.getSimpleName();

	/**
	 * Set by valroVanLogout and cleared by the next doLogin, so exactly one login after a logout
	 * shows the login page instead of auto login.
	 */
	private boolean isLogout = false;
	
	/**
	 * Role from the latest setRoleData call. valroVanCharge sends its role id, or an empty string
	 * while this is still null.
	 */
	private GameRoleBean mGameRole;

	private Api() {
	}

	/**
	 * Synchronized, so concurrent first calls still create and share a single instance.
	 */
	public synchronized static Api getInstance() {
		if (sInstance == null)
			sInstance = new Api();
		return sInstance;
	}
		
	/**
	 * 设置请求地址区域
	 * @param id
	 */
	public void setRegion(String id) {
		// Only writes SdkGlobals.appId; nothing in this class reads it back.
		SdkGlobals.appId = id;
	}
	
	/**
	 * 
	 * @param activity 上下文
	 * @param appInfo
	 * @param listener 回调
	 */
	public void valroVanInit(final Activity activity, AppInfo appInfo, final CallbackHelper.OnInitListener listener) {
		// The globals are set before init starts, so a later valroVanLogin can rerun init with the
		// same appInfo.
		curActivity = activity;
		SdkGlobals.appInfo = appInfo;
		SdkGlobals.context = activity;
		// InitManager reports through this ApiCallback and onStart is ignored. With a null
		// listener both outcomes are dropped silently.
		InitManager.getInstance(activity).init(activity, new ApiCallback<InitializeResponse>(){

			@Override
			public void onStart() {
			}

			@Override
			public void onError(BaseException e) {
				if (listener != null) {
					// Code and message are passed through unchanged from the BaseException.
					listener.onFailure(e.getErrorCode(), e.getMessage());
				}
			}

			@Override
			public void onComplete(InitializeResponse data) {
				if (listener != null) {
					listener.onSuccess();
				}
			}
		});
	}
	
	/**
	 * 登录
	 * @param activity
	 */
	public void valroVanLogin(final Activity activity) {
		curActivity = activity;
		// 检查登录开关及登录公告
		if (SdkGlobals.isLoggedIn()) {
			if (!SdkGlobals.initResult.is_login) {
				NoticeDialogActivity.showTextDialog(activity, "登录关闭公告", SdkGlobals.initResult.login_notice);
				CallbackHelper.onLoginFailure(Code.OPERATE_CANCELLED, "登录已关闭");
				return ;
			}
			if (!StringUtils.isEmpty(SdkGlobals.initResult.login_notice)) {
				NoticeDialogActivity.showTextDialog(activity, "公告", SdkGlobals.initResult.login_notice);
				CallbackHelper.onLoginFailure(Code.OPERATE_CANCELLED, SdkGlobals.initResult.login_notice);
			}
		}

		// With no stored appInfo, login fails with NOT_INIT. Otherwise init is rerun, and doLogin
		// runs only after that init succeeds.
		if (!SdkGlobals.isLoggedIn()) {
			if (SdkGlobals.appInfo == null) {
				CallbackHelper.onLoginFailure(Code.NOT_INIT, "初始化失败，请设置正确的初始化参数");
			} else {
				// 如果未初始化先初始化
				valroVanInit(activity, SdkGlobals.appInfo, new CallbackHelper.OnInitListener() {
					@Override
					public void onSuccess() {
						doLogin(activity);
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						// The init error's own code and message are replaced by NOT_INIT and a
						// fixed text.
						CallbackHelper.onLoginFailure(Code.NOT_INIT, "登录失败，系统重新初始化失败");
					}
				});
			}
		} else {
			doLogin(activity);
		}
	}

	/**
	 * Chooses one of four paths: the login page right after a logout, direct auto login with the
	 * cached user, AutoLoginActivity, or IndexActivity when AccountManager says not to auto login.
	 */
	final void doLogin(Activity activity) {
		// 注销后、第一次登录显示登录页面-其它自动登录
		if (isLogout) {
			LoginActivity.startLogin(activity);
			isLogout = false;
		} else {
			if (AccountManager.getInstance(activity).shouldAutoLogin(activity)) {
				// login_sec 为 0 时直接使用缓存账号自动登录
				if (SdkGlobals.isLoggedIn() && SdkGlobals.initResult.login_sec == 0) {
					final UserBean userInfo = AccountManager.getInstance(activity).getCachedUser(activity);
					AccountManager.getInstance(activity).autoLogin(activity, userInfo, new ApiCallback<UserBean>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(UserBean data) {
							// The float window is shown before the game is told of the login.
							FloatWindow.getInstance(activity).show();
							CallbackHelper.onLoginSuccess(data.getAccount(), data.getUnion_uid(), data.getLogin_token());
						}

						@Override
						public void onError(BaseException e) {
							// A failed auto login shows the error as a toast and falls back to the
							// login page; no login failure is reported.
							ToastUtil.show(activity, e.getMessage());
							LoginActivity.startLogin(activity);
						}
					});
				} else {
					AutoLoginActivity.start(activity);
				}
			} else {// 显示登录页面
				IndexActivity.startIndex(activity);
			}
		}
	}

	/**
	 * 充值
	 * @param context
	 * @param p_name 订单商品名称
	 * @param p_desc 订单商品描述
	 * @param p_price 订单商品价格
	 * @param orderNo 厂商自定义的订单号
	 * @param notifyUrl 厂商处理回调方法名
	 * @param serverName 游戏区服名称
	 * @param isSandbox
	 * @param extData 扩展数据
	 * @param listener
	 */
	public void valroVanCharge(Context context, String p_name, String p_desc, long p_price, String orderNo, String notifyUrl, String serverName,
			boolean isSandbox, String extData, CallbackHelper.OnChargeListener listener) {
		// The listener is registered first, so even the closed-charge failure below reaches the
		// listener of this charge.
		CallbackHelper.setOnChargeListener(listener);

		if (SdkGlobals.isLoggedIn()) {
			// As with login, is_pay false shows pay_notice and cancels. A non-empty pay_notice on
			// its own is only shown, and the charge still starts.
			if (!SdkGlobals.initResult.is_pay) {
				NoticeDialogActivity.showTextDialog(context, "充值关闭公告", SdkGlobals.initResult.pay_notice);
				CallbackHelper.onChargeFailure(Code.OPERATE_CANCELLED, "充值已关闭");
				return ;
			}
			if (!StringUtils.isEmpty(SdkGlobals.initResult.pay_notice)) {
				NoticeDialogActivity.showTextDialog(context, "公告", SdkGlobals.initResult.pay_notice);
			}
		}
		PyActivity.start(context, p_name, p_desc, p_price, orderNo, mGameRole == null ? "" : mGameRole.getRoleid(), notifyUrl, serverName, extData, isSandbox);
	}

	/**
	 * 注销
	 * @param activity
	 */
	public void valroVanLogout(final Activity activity) {
		// The flag is set first so the next doLogin opens LoginActivity. onLogoutSuccess is called
		// right after AccountManager.logout returns, with no result checked.
		isLogout = true;
		AccountManager.getInstance(activity).logout(activity, SdkGlobals.user);
		CallbackHelper.onLogoutSuccess();
	}

	/**
	 * 游戏退出，回调 onGameExit
	 * 
	 * @param activity
	 * @param listener
	 */
	public void ValroVanExit(Activity activity, CallbackHelper.OnExitListener listener) {
		// Only onGameExit is invoked here; onChannelExit is never called by this method.
		if (listener != null) {
			listener.onGameExit();
		}
	}

	/*
	 * 设置角色数据并上报
	 */
	public void setRoleData(Context context, GameRoleBean roledata) {
		// The role is stored before reporting so a later charge can use its id. The report is sent
		// with a null callback.
		mGameRole = roledata;
		// 信息上报
		ReportManager.getInstance().collectRole(context, roledata, null);
	}

    public void onCreate(Activity activity) {
    }

    /**
     * onStop - 隐藏悬浮窗，并执行OkHttpAsyncTask#stopAllHttpTask()终止所有的http请求
     *
     * @param activity
     */
    public void onStop(Activity activity) {
        // The float window is touched only once SdkGlobals.initialized is set, but HTTP tasks are
        // stopped in every case.
        if (SdkGlobals.initialized) {
            FloatWindow.getInstance(activity).hide();
        }
        OkHttpAsyncTask.stopAllHttpTask();
    }
    
    public void onDestroy(Activity activity) {
        if (SdkGlobals.initialized) {
            FloatWindow.getInstance(activity).hide();
        }
    }
    
    public void onResume(Activity activity) {
        // Brings back the float window that onStop or onDestroy hid.
        if (SdkGlobals.initialized) {
            FloatWindow.getInstance(activity).show();
        }
    }
   
	public void onPause(Activity activity) {

	}

	public void onStart(Activity activity) {

	}

	public void onRestart(Activity activity) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent newIntent) {
	}
}
