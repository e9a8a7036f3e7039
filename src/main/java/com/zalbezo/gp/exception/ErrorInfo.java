/*
 * Builds a plain-text report for the error log. Each report has a timestamp, the stored user name,
 * the package name and version, and device build fields. After that comes either a caller-supplied
 * throwable string or fifteen labelled payment fields. The two public getLog overloads share the
 * same header steps and read from the SharedPreferences opened once in the constructor.
 */
package com.zalbezo.gp.exception;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class ErrorInfo {
	
	/**
	 * Context used for both the package-manager lookup and the SharedPreferences file.
	 */
	Context mContext;	
	
	/**
	 * The "MyCount" preferences file, which this class only reads, for the "username" key.
	 */
	SharedPreferences preferences;//用户名

	/**
	 * The Context must be non-null, or the getSharedPreferences call below throws a
	 * NullPointerException before any log can be built.
	 */
	public ErrorInfo(Context con) {
		mContext = con;
		preferences = mContext.getSharedPreferences("MyCount", Context.MODE_PRIVATE);
	}

	/**
	 * 
	 * @return	App版本信息
	 */

	private String getVersionInfo() {
		// Fallback returned as-is when the package lookup throws, for example when the package
		// name is not found.
		String version = "版本号未知";
		try {
			PackageInfo packageInfo = mContext.getPackageManager()
			        .getPackageInfo(mContext.getPackageName(), 0);
			StringBuilder verBuilder = new StringBuilder();
			// Produces two lines such as "包名= com.x" and "版号号 = 1.0". The spacing around "="
			// differs between them.
			verBuilder.append("包名").append("= ").append(packageInfo.packageName);
			verBuilder.append("\n");
			verBuilder.append("版号号").append(" = ").append(packageInfo.versionName);
			version = verBuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	private String getMobileInfo() {
		StringBuffer phoneInfo = new StringBuffer();
		// Each of the five lines ends with "\n", so the caller's extra newline after this block
		// leaves a blank line.
		phoneInfo.append("brand" + ": " + android.os.Build.BRAND).append("\n");
		phoneInfo.append("model" + ": " + android.os.Build.MODEL).append("\n");
		phoneInfo.append("device" + ": " + android.os.Build.DEVICE).append("\n");
		phoneInfo.append("display" + ": " + android.os.Build.DISPLAY).append("\n");
		phoneInfo.append("release" + ": " + android.os.Build.VERSION.RELEASE).append("\n");
		return phoneInfo.toString();
	}

	private String getCurrentTime() {// 获取当前时间
		Calendar mCalendar = Calendar.getInstance();
		// A new formatter is created on every call. It uses the device's default time zone and
		// locale, for example "2020-01-31 13:05:09".
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return myFmt.format(mCalendar.getTime());
	}

	private String getUserName() {// 获取用户
		// Returns "用户名= no username" when the "username" key has never been stored.
		return "用户名" + "= " + preferences.getString("username", "no username");
	}

	/**
	 * The header order is a blank line, time, user, version block, device block, then the
	 * throwable text appended verbatim. A null argument is written as "null".
	 */
	public String getLog(String throwable) {
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append(getCurrentTime());
		sb.append("\n");
		sb.append(getUserName());
		sb.append("\n");
		sb.append(getVersionInfo());
		sb.append("\n");
		sb.append(getMobileInfo());
		sb.append("\n");
		sb.append(throwable);
		return sb.toString();
	}

	/**
	 * Same header as the single-argument overload, followed by the field block from setLog and two
	 * trailing newlines that separate consecutive entries.
	 */
	public String getLog(String uid, String lnid, String coorederid, String mode, String coin,
	        String product, String amount, String sku, String clientid, String isPayment, String requestStatus, String reason, String serverid,
	        String transactionId, String other) {
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append(getCurrentTime());
		sb.append("\n");
		sb.append(getUserName());
		sb.append("\n");
		sb.append(getVersionInfo());
		sb.append("\n");
		sb.append(getMobileInfo());
		sb.append("\n");
		sb.append(setLog(uid, lnid, coorederid, mode, coin, product, amount, sku, clientid,
		        isPayment, requestStatus, reason, serverid, transactionId, other));
		sb.append("\n");
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Only builds and returns a string and stores nothing. It writes one "name= value" line per
	 * argument in parameter order, and a null argument becomes "null".
	 */
	private String setLog(String uid, String lnid, String coorederid, String mode, String coin,
	        String product, String amount, String sku, String clientid, String isPayment, String requestStatus, String reason, String serverid,
	        String transactionId, String other) {
		StringBuilder sb = new StringBuilder();
		sb.append("uid= ").append(uid).append('\n');
		sb.append("lnid= ").append(lnid).append('\n');
		sb.append("coorederid= ").append(coorederid).append('\n');
		sb.append("mode= ").append(mode).append('\n');
		sb.append("coin= ").append(coin).append('\n');
		sb.append("product= ").append(product).append('\n');
		sb.append("amount= ").append(amount).append('\n');
		sb.append("sku= ").append(sku).append('\n');
		sb.append("clientid= ").append(clientid).append('\n');
		sb.append("isPayment= ").append(isPayment).append('\n');
		sb.append("requestStatus= ").append(requestStatus).append('\n');
		sb.append("reason= ").append(reason).append('\n');
		sb.append("serverid= ").append(serverid).append('\n');
		sb.append("transactionId= ").append(transactionId).append('\n');
		sb.append("other= ").append(other).append('\n');
		return sb.toString();
	}
}
