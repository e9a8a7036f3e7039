/*
 * Handles account operations for the app: it keeps local user records, sends login, registration,
 * SMS and phone-binding requests through OkHttpAsyncTask, and checks input locally. The
 * constructor chooses a database or preferences store once, and that store serves every later
 * local lookup. All login flows go through LoginTask. On success, LoginTask builds a UserBean,
 * sets the global login state, saves the user, and only then notifies the caller. Other requests
 * hand the caller's listener straight to the task, and every network method except isBindMobile
 * checks init first. Local checks return a Pair of a pass flag and a message.
 */
package com.valrovan.official.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dao.IUserDao;
import com.valrovan.official.dao.UserDaoDbImpl;
import com.valrovan.official.dao.UserDaoPrefImpl;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.IsBindMobileResponse;
import com.valrovan.official.dto.LoginResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.exception.NotInitException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.open.Code;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.Base64Coder;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 用户相关
 */

public class UserManager {

	/**
	 * Chosen once in the constructor and used for all local user records.
	 */
	private IUserDao mUserDao;
	private static UserManager sInstance;

	private UserManager(Context context) {
		// Uses the database store only when an SD card is present and creating it does not throw;
		// otherwise the preferences store is used.
		if (AndroidUtil.isExistSDCard()) {
			try {
				mUserDao = UserDaoDbImpl.getInstance(context);
			} catch (Exception exception) {
				mUserDao = UserDaoPrefImpl.getInstance(context);
			}
		} else {
			mUserDao = UserDaoPrefImpl.getInstance(context);
		}
	}

	/**
	 * Synchronized lazy singleton; the context matters only on the first call, when the store is
	 * chosen.
	 */
	public static synchronized UserManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UserManager(context);
		}
		return sInstance;
	}

	/**
	 * 客户端游客登录接口
	 *
	 */
	public void doGuestLogin(Context context, IResponse<UserBean> responseListener) {
		if (!checkInitSucc(responseListener)) {
			return;
		}
		// Guest login passes type 12 to LoginTask, which stores it on the resulting UserBean;
		// doLogin passes 11, and auto-login reuses the saved user's type.
		LoginTask loginTask = new LoginTask(12, responseListener, context);
		loginTask.setCancelAble(true);
		loginTask.execute(NetMsgHandler.createGuestLoginRequest());
	}

	/**
	 * 账号注册
	 */
	public void doAccountReg(Context context, String uname, String upsw,
			IResponse<BaseResponse> responseListener) {
		if (!checkInitSucc(responseListener)) {
			return;
		}
		OkHttpAsyncTask<BaseResponse> accountRegTask = new OkHttpAsyncTask<BaseResponse>(
				responseListener, BaseResponse.class, context);
		accountRegTask.setCancelAble(true);
		// The registration reply goes to the caller as a plain BaseResponse; nothing is saved
		// locally here.
		accountRegTask.execute(NetMsgHandler.createAccountRegRequest(context, uname, upsw));
	}

	@Deprecated
	public void doEmailReg(Context context, String email, String psw,
						   IResponse<BaseResponse> responseListener) {
		if (!checkInitSucc(responseListener)) {
			return;
		}
		OkHttpAsyncTask<BaseResponse> accountRegTask = new OkHttpAsyncTask<BaseResponse>(
				responseListener, BaseResponse.class, context);
		accountRegTask.setCancelAble(true);
		accountRegTask.execute(NetMsgHandler.createEmailRegRequest(context, email, psw));
	}

	/**
	 * 手机注册
	 */
	public void doMobileReg(Context context, String phoneNo, String code,
			String psw, IResponse<BaseResponse> responseListener) {

		if (!checkInitSucc(responseListener)) {
			return;
		}

		OkHttpAsyncTask<BaseResponse> mobileRegTask = new OkHttpAsyncTask<BaseResponse>(
				responseListener, BaseResponse.class, context);
		mobileRegTask.setCancelAble(true);
		mobileRegTask.execute(NetMsgHandler.createMobileRegRequest(context, phoneNo, code, psw));
	}


	/**
	 * 用户自助重置登录密码
	 */
	public void doForgotPassword(Context context, String phoneNo, String code, String password,
			IResponse<BaseResponse> responseListener) {
		if (!checkInitSucc(responseListener)) {
			return;
		}
		OkHttpAsyncTask<BaseResponse> resetPwdTask = new OkHttpAsyncTask<BaseResponse>(
				responseListener, BaseResponse.class, context);
		resetPwdTask.setCancelAble(true);
		resetPwdTask.execute(NetMsgHandler.createForgotPwdRequest(context, phoneNo, code, password));
	}

	/**
	 * 根据登录Token自动登录
	 */
	public UserBean doAutoLogin(Context context, UserBean user,
			IResponse<UserBean> responseListener) {
		// Returns null without a request when init has not succeeded; otherwise it returns the
		// given user at once, before the server answers.
		if (!checkInitSucc(responseListener)) {
			return null;
		}
		// user must not be null. Its saved type and login token drive the request, so the
		// refreshed record keeps its earlier type.
		LoginTask loginTask = new LoginTask(user.getType(), responseListener, context);
		loginTask.setCancelAble(true);
		loginTask.execute(NetMsgHandler.createAutoLoginRequest(user.getLogin_token()));
		return user;
	}

	/**
	 * 用户登录
	 */
	public void doLogin(Context context, UserBean user, IResponse<UserBean> responseListener) {
		if (!checkInitSucc(responseListener)) {
			return;
		}
		LoginTask loginTask = new LoginTask(11, responseListener, context);
		loginTask.setCancelAble(true);
		// Credentials come from the bean as given; no local validation happens here.
		loginTask.execute(NetMsgHandler.createLoginRequest(user.getAccount(), user.getPassword()));
	}

	/**
	 * An inner, non-static class, so its callback can reach mUserDao; guest, account and
	 * auto-login all share this success handling.
	 */
	private class LoginTask extends OkHttpAsyncTask<LoginResponse> {
		public LoginTask(final int loginType,
						 final IResponse<UserBean> responseListener,
						 Context context) {
			super(new IResponse<LoginResponse>() {
					  @Override
					  public void onStart() {
						  if (responseListener != null) {
							  responseListener.onStart();
						  }
					  }

					  @Override
					  public void onComplete(LoginResponse response) {

						  // Expects response.data on success. The new UserBean takes account,
						  // token and uid from it, plus the login type given to the task.
						  UserBean userBean = new UserBean();
						  userBean.setAccount(response.data.getAccount());
						  userBean.setLogin_token(response.data.getToken());
						  userBean.setUnion_uid(response.data.getUid());
						  userBean.setType(loginType);
						  try {
							  // A decoding failure leaves the password unset but does not stop the
							  // login.
							  userBean.setPassword(Base64Coder.decodeString(response.data.getPasswd()));
						  } catch (Exception e) {
							  e.printStackTrace();
						  }
						  // Flags arrive as strings; only "1" counts as true, and a null value
						  // gives false.
						  userBean.setBind("1".equals(response.data.getIs_bind()));
						  userBean.setGuest("1".equals(response.data.getIs_guest()));

						  // Global login state is set and the user saved before the caller is
						  // notified. The listener can therefore read currentUser, and a later
						  // getAutoLoginUser finds this record.
						  ValroVanContext.isLogin = true;
						  ValroVanContext.currentUser = userBean;
						  mUserDao.saveOrUpdateUser(userBean);
						  if (responseListener != null) {
							  responseListener.onComplete(userBean);
						  }
					  }

					  @Override
					  public void onError(ValroVanException exception) {
						  if (responseListener != null) {
							  responseListener.onError(exception);
						  }
					  }
				  }, LoginResponse.class, context
			);
		}
	}

	/**
	 * 绑定手机号
	 *
	 * @param phoneNo  手机号码
	 * @param code     短信验证码
	 */
	public void bindMobileNo(Context context, String phoneNo, String code,
			IResponse<BaseResponse> response) {
		if (!checkInitSucc(response)) {
			return;
		}
		OkHttpAsyncTask<BaseResponse> bindPhoneTask = new OkHttpAsyncTask<BaseResponse>(response,
				BaseResponse.class, context);
		bindPhoneTask.setCancelAble(true);
		// Needs a logged-in user, because ValroVanContext.currentUser supplies the token.
		bindPhoneTask.execute(NetMsgHandler.createBindPhoneNoRequest(phoneNo, code, ValroVanContext.currentUser.getLogin_token()));
	}

	/**
	 * 发送登录验证短信
	 */
	public void sendSmsCodeForLogin(Context context, String phoneNo,
			IResponse<BaseResponse> responseListener) {
		if (!checkInitSucc(responseListener)) {
			return;
		}
		OkHttpAsyncTask<BaseResponse> sendLoginSmsTask = new OkHttpAsyncTask<BaseResponse>(responseListener, BaseResponse.class, context);
		sendLoginSmsTask.setCancelAble(true);
		// The last argument tells the SMS requests apart: "1" here, "2" in sendSmsCodeForReg, "3"
		// in sendForgotSmsCode.
		sendLoginSmsTask.execute(NetMsgHandler.createSendSmsRequest(context, phoneNo, "1"));
	}

	/**
	 * 发送注册验证短信
	 *
	 * @param phoneNo           手机号码
	 */
	public void sendSmsCodeForReg(Context context, String phoneNo,
			IResponse<BaseResponse> responseListender) {
		if (!checkInitSucc(responseListender)) {
			return;
		}
		OkHttpAsyncTask<BaseResponse> sendLoginSmsTask = new OkHttpAsyncTask<BaseResponse>(
				responseListender, BaseResponse.class, context);
		sendLoginSmsTask.setCancelAble(true);
		sendLoginSmsTask.execute(NetMsgHandler.createSendSmsRequest(context, phoneNo, "2"));
	}

	/**
	 * Returns null when init has not succeeded, when the store has no auto-login user, or when
	 * that user's token is null or blank, as it is after logoutUser.
	 */
	public UserBean getAutoLoginUser(Context context){
		if(ValroVanContext.initStatus != ValroVanContext.INIT_SUCC){
			return null;
		}
		UserBean user = mUserDao.getAutoLoginUser();
		if(user == null){
			return null;
		}
		
		String token = user.getLogin_token();
		if(token==null || "".equals(token.trim()) ){
			return null;
		}
		return user;
	}
	
	public boolean isAutoLogin(Context context){
		// Checks run left to right and stop at the first false, so the store is read only when
		// both server flags allow auto-login.
		return ValroVanContext.isInitSucc()
		&& ValroVanContext.initResultBean.is_autologin
		&& ValroVanContext.initResultBean.isGuest
		&& getAutoLoginUser(context) != null;
	}

	public void sendForgotSmsCode(Context context, String phoneNo, IResponse<BaseResponse> responseListener) {
		if (!checkInitSucc(responseListener)) {
			return;
		}
		OkHttpAsyncTask<BaseResponse> sendLoginSmsTask = new OkHttpAsyncTask<BaseResponse>(responseListener, BaseResponse.class, context);
		sendLoginSmsTask.setCancelAble(true);
		sendLoginSmsTask.execute(NetMsgHandler.createSendSmsRequest(context, phoneNo, "3"));
	}

	/**
	 * 获取全部的用户
	 */
	public List<UserBean> findAllUser() {

		// Never returns null: a missing list from the store becomes an empty one.
		List<UserBean> list = mUserDao.findUserInfos();
		if (list == null) {
			list = new ArrayList<UserBean>();
		}
		return list;
	}

	/**
	 * 删除用户
	 *
	 * @param account
	 *            :登录名
	 * @return true删除成功；false失败
	 */
	public boolean delUser(String account) {
		return mUserDao.delUserByUserName(account);
	}

	/**
	 * 登出帐号
	 *
	 * @param userBean
	 *            登出的帐号 参数如果为null，就不操作
	 * @return true保存成功；false失败
	 */
	public boolean logoutUser(UserBean userBean) {
		if (userBean == null) {
			return false;
		} else {
			// Logging out keeps the saved account but blanks its token, so getAutoLoginUser
			// rejects it afterwards.
			userBean.setLogin_token("");
			return mUserDao.saveOrUpdateUser(userBean);
		}
	}

	@Deprecated
	public List<UserBean> findAccountUserList() {
		// Copies the stored entries into a new list, which is returned empty when the store has
		// none.
		List<UserBean> userList = new ArrayList<UserBean>();
		List<UserBean> rslList = mUserDao.findUserInfos();
		if (rslList != null) {
			for (int i = 0; i < rslList.size(); i++) {
				userList.add(rslList.get(i));
			}
			return userList;
		} else {
			return userList;
		}
	}

	/**
	 * 通过用户名,判断是否已经绑定手机账号
	 */
	public void isBindMobile(Context context, String accountName,
			IResponse<IsBindMobileResponse> responseListener) {
		// Unlike the other requests, this one runs without the init check.
		OkHttpAsyncTask<IsBindMobileResponse> task = new OkHttpAsyncTask<IsBindMobileResponse>(responseListener, IsBindMobileResponse.class, context);
		task.execute(NetMsgHandler.createQueryIsBindRequest(accountName));
	}


	/**
	 * 检验账号和密码本地校验
	 */
	public List<Pair<Boolean, String>> checkAccountAndPwd(String userName, String userPswd) {
		// Index 0 holds the account result and index 1 the password result; each message is null
		// on success.
		List<Pair<Boolean, String>> rslList = new ArrayList<Pair<Boolean, String>>();
		rslList.add(checkUserName(userName));
		rslList.add(checkPassword(userPswd));
		return rslList;
	}


	/**
	 * 验证帐号
	 *
	 * @param user
	 * @return 正确：true;不正确：false
	 */
	private Pair<Boolean, String> checkUserName(String user) {
		boolean result = false;
		String des = null;
		// Allows six to twenty lowercase letters or digits in total. Input is lowercased first, so
		// "Player01" passes as "player01", while "ab12" fails on length.
		String regex = "[a-z0-9][a-z0-9]{5,19}";
		if (!TextUtils.isEmpty(user) && user.toLowerCase(Locale.getDefault()).matches(regex)) {
			if (!TextUtils.isEmpty(user) && user.length() <= 20) {
				result = true;
			} else {
				des = "帐号不得为空或超过20个数字字母";
			}
		} else {
			des = "请输入帐号6-20字母或数字";
		}
		return new Pair<Boolean, String>(result, des);
	}

	/**
	 * 验证密码
	 */
	public Pair<Boolean, String> checkPassword(String pw) {
		String des = null;
		boolean result = false;
		// Length must be 6 to 32 inclusive; null fails here, before the character check.
		if (pw == null || pw.length() < 6 || pw.length() > 32) {
			des = "密码不能少于6位且不能大于32位";
		} else {
			if (isChinese(pw)) {
				des = "密码不能包含中文";
			} else {
				result = true;
			}
		}
		return new Pair<Boolean, String>(result, des);
	}

	/**
	 * 判断密码是否包含中文
	 *
	 * @param str
	 * @return 包含中文返回true，否则返回false
	 */
	private boolean isChinese(String str) {
		boolean hasChinese = false;
		// Null or blank input counts as containing no Chinese.
		if (str == null || "".equals(str.trim())) {
			return false;
		}
		char[] pwd = str.toCharArray();
		for (int i = 0; i < pwd.length; i++) {
			// Tests each character against the range U+4E00 to U+9FA5 and stops at the first hit;
			// characters outside that range, such as full-width punctuation, do not count.
			if (Pattern.matches("[\u4E00-\u9FA5]", String.valueOf(pwd[i]))) {
				hasChinese = true;
				break;
			}
		}

		return hasChinese;
	}

	public Pair<Boolean, String> checkPhoneNo(String phoneNo) {
		return new Pair<Boolean, String>(true, "校验成功");
	}


	/**
	 * 检测手机验证码是否非法
	 */
	public Pair<Boolean, String> checkPhoneAuthCode(String phoneAuthCode) {

		// Only the length is checked: any six characters pass, digits or not.
		if (phoneAuthCode != null && phoneAuthCode.length() == 6) {
			return new Pair<Boolean, String>(true, "校验成功");
		} else {
			return new Pair<Boolean, String>(false, "请正确输入六位验证码");
		}
	}

	/**
	 * 检测邮箱帐号是否合法
	 */
	public Pair<Boolean, String> checkEmailValid(String email) {
		if (TextUtils.isEmpty(email)) {
			return new Pair<Boolean, String>(false, "请输入邮箱地址");
		} else {
			final String check = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			if (regex.matcher(email).matches()) {
				return new Pair<Boolean, String>(true, "校验成功");
			} else {
				return new Pair<Boolean, String>(false, "请输入正确的邮箱地址");
			}
		}
	}
	
	/**
	 * 前提是否成功初始化
	 */
	private boolean checkInitSucc(IResponse<?> responseListener) {
		boolean result = true;
		// Any status other than INIT_SUCC fails, and the listener, if present, gets a
		// NotInitException carrying Code.NOT_INIT.
		if (ValroVanContext.initStatus != ValroVanContext.INIT_SUCC) {
			result = false;
			if(responseListener != null){
				responseListener.onError(new NotInitException(Code.NOT_INIT));
			}
		}
		return result;
	}
}
