/*
 * Holds a logged-in user's account, password, token, uid, login type and two flags, and
 * round-trips them through JSON text for storage. toJSONString writes every field under its own
 * name, and parseJSONString reads the same keys back, falling back to defaults where a key is
 * missing.
 */
package com.valrovan.official.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息；type 11 为账号登录，12 为游客登录
 */
public class UserBean {

	private String account;
	private String password;
	private String login_token;
	private String union_uid;
	private int type;
	private boolean bind;
	/**
	 * guest has a setter and a JSON key but no getter, so it is read back only through
	 * parseJSONString.
	 */
	private boolean guest;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLogin_token() {
		return login_token;
	}

	public void setLogin_token(String login_token) {
		this.login_token = login_token;
	}

	public String getUnion_uid() {
		return union_uid;
	}

	public void setUnion_uid(String union_uid) {
		this.union_uid = union_uid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isBind() {
		return bind;
	}

	public void setBind(boolean bind) {
		this.bind = bind;
	}

	public void setGuest(boolean guest) {
		this.guest = guest;
	}

	/**
	 * 转为存储用的JSON文本
	 */
	public String toJSONString() {
		JSONObject json = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so unset strings are left out of
			// the text and come back through optString's null fallback.
			json.put("account", account);
			json.put("password", password);
			json.put("login_token", login_token);
			json.put("union_uid", union_uid);
			json.put("type", type);
			json.put("bind", bind);
			json.put("guest", guest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 由 toJSONString 的文本还原；无法解析时返回空的用户
	 */
	public static UserBean parseJSONString(String jsonStr) {
		UserBean user = new UserBean();
		try {
			JSONObject json = new JSONObject(jsonStr);
			user.account = json.optString("account", null);
			user.password = json.optString("password", null);
			user.login_token = json.optString("login_token", null);
			user.union_uid = json.optString("union_uid", null);
			// Missing keys fall back to 0 for type and to false for bind and guest.
			user.type = json.optInt("type");
			user.bind = json.optBoolean("bind");
			user.guest = json.optBoolean("guest");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}
}
