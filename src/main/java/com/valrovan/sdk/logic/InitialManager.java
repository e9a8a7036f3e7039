/*
 * Starts SDK initialization. It copies four config keys from the properties into FusionSdkContext
 * and fails at once with error -109 if any is empty; otherwise it posts the init request and
 * stores the parsed InitResult in FusionSdkContext.initResult before notifying the listener. init
 * runs a non-cancellable task and afterwards uploads saved bug info and starts the update check.
 * initWithLoadingUi passes true as the task's last constructor argument and lets the task be
 * cancelled. It also shows a toast for each missing key and does not start the bug upload or the
 * update check.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.widget.Toast;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.InitResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.StringUtils;
import com.valrovan.sdk.vo.InitResult;

import java.util.Properties;

/**
 * 初始化sdk管理类
 *
 */
public class InitialManager {
	
	/**
	 * getInstance ignores its context argument; the instance holds no state.
	 */
	private static InitialManager sInstance;
	
	private InitialManager() {}
	
	/**
	 * Synchronized so that concurrent first calls share a single instance.
	 */
	public static synchronized InitialManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new InitialManager();
		
		}
		return sInstance;
	}
	
	/**
	 * 初始化sdk
	 * @param context 上下文
	 * @param properties 读取sdk设置配置文件信息 appid,appSec
	 * @param responseListener 响应
	 */
	public void init(final Context context, final Properties properties, final IResponse<InitResult> responseListener) {
		// A missing key defaults to "", which the isEmpty checks below catch. All four values are
		// stored before any check, so they stay in FusionSdkContext even when init fails.
		FusionSdkContext.fusionAppKey = properties.getProperty("ln_fusion_appkey", "");
		FusionSdkContext.fusionAppId = properties.getProperty("ln_fusion_appid", "");
		FusionSdkContext.fusionVer = properties.getProperty("ln_fusion_ver", "");
		FusionSdkContext.fusionAdVer = properties.getProperty("ln_fusion_ad_ver", "");
		if (StringUtils.isEmpty(FusionSdkContext.fusionAppKey)) {
			// The listener must be non-null for these early errors. Keys are checked in the order
			// app key, app id, version, ad version, and only the first empty one is reported.
			responseListener.onError(
					new ValroVanFusionException(-109, 
						"无法读取融合sdk appsecret"));
			return;
		}
		
		if (StringUtils.isEmpty(FusionSdkContext.fusionAppId)) {
			responseListener.onError(
					new ValroVanFusionException(-109, 
						"无法读取融合sdk appid"));
			return;
		}
		
		if (StringUtils.isEmpty(FusionSdkContext.fusionVer)) {
			responseListener.onError(
					new ValroVanFusionException(-109, 
						"无法读取融合sdk 广告标识"));
			return;
		}
		
		if (StringUtils.isEmpty(FusionSdkContext.fusionAdVer)) {
			responseListener.onError(
					new ValroVanFusionException(-109, 
						"无法读取融合sdk 广告版本"));
			return;
		}
		
		OkHttpAsyncTask<InitResponse> initTask = new OkHttpAsyncTask<>(
				new IResponse<InitResponse>() {

					@Override
					public void onStart() {
						if (responseListener != null) {
							responseListener.onStart();
						}
					}

					@Override
					public void onComplete(InitResponse t) {
						InitResult rsl = InitResult.parse(t);
						// Stored before the listener and checkUpdate run, since both read
						// FusionSdkContext.initResult.
						FusionSdkContext.initResult = rsl;
						if (responseListener != null) {
							responseListener.onComplete(rsl);
						}
						
						// Saved bug reports are uploaded first, then the update check runs against
						// the init result just stored.
						CollectInfoManager.getInstance().uploadBugInfo(context);
						AppUpdateManager.getInstance().checkUpdate(context);
						
					}

					@Override
					public void onError(ValroVanFusionException exception) {
						if (responseListener != null) {
							responseListener.onError(exception);
						}
					}
				}, InitResponse.class, context, false);
		
		// Left uncancellable so that initialization cannot be abandoned halfway.
		initTask.setCancelAble(false);
		initTask.execute(NetMsgHandler.createInitRequest(context));
	}
	
	/**
	 * 带loading ui 初始化sdk
	 * @param context 上下文
	 * @param properties 读取sdk设置配置文件信息 appid,appSec
	 * @param responseListener 响应
	 */
	public void initWithLoadingUi(final Context context, Properties properties, final IResponse<InitResult> responseListener) {
		FusionSdkContext.fusionAppKey = properties.getProperty("ln_fusion_appkey", "");
		FusionSdkContext.fusionAppId = properties.getProperty("ln_fusion_appid", "");
		FusionSdkContext.fusionVer = properties.getProperty("ln_fusion_ver", "");
		FusionSdkContext.fusionAdVer = properties.getProperty("ln_fusion_ad_ver", "");
		if (StringUtils.isEmpty(FusionSdkContext.fusionAppKey)) {
			responseListener.onError(
					new ValroVanFusionException(-109, 
						"无法读取融合sdk appsecret"));
			Toast.makeText(context, "无法读取appsecret", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (StringUtils.isEmpty(FusionSdkContext.fusionAppId)) {
			responseListener.onError(
					new ValroVanFusionException(-109, 
						"无法读取融合sdk appid"));
			Toast.makeText(context, "无法读取appid", Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		if (StringUtils.isEmpty(FusionSdkContext.fusionVer)) {
			responseListener.onError(
					new ValroVanFusionException(-109, 
						"无法读取融合sdk 广告标识"));
			Toast.makeText(context, "无法读取广告标识", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (StringUtils.isEmpty(FusionSdkContext.fusionAdVer)) {
			responseListener.onError(
					new ValroVanFusionException(-109, 
						"无法读取融合sdk 广告版本"));
			Toast.makeText(context, "无法读取广告版本", Toast.LENGTH_SHORT).show();
			return;
		}
		
		OkHttpAsyncTask<InitResponse> initTask = new OkHttpAsyncTask<>(
				new IResponse<InitResponse>() {

					@Override
					public void onStart() {
						if (responseListener != null) {
							responseListener.onStart();
						}
					}

					@Override
					public void onComplete(InitResponse t) {
						// Unlike init, this only stores and forwards the result; no bug upload or
						// update check follows.
						InitResult rsl = InitResult.parse(t);
						FusionSdkContext.initResult = rsl;
						if (responseListener != null) {
							responseListener.onComplete(rsl);
						}
					}

					@Override
					public void onError(ValroVanFusionException exception) {
						if (responseListener != null) {
							responseListener.onError(exception);
						}
						
					}
				}, InitResponse.class, context, true);
		
		// This variant allows the task to be cancelled.
		initTask.setCancelAble(true);
		
		initTask.execute(NetMsgHandler.createInitRequest(context));
	}
	
	
	
	
}
