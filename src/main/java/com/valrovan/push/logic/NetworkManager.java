/*
 * Wraps the push SDK's HTTP calls: an init request that obtains an access token and call settings,
 * a notification fetch, an image download and a status report. init either answers from a token
 * cache kept in SharedPreferences or runs an OkHttpAsyncTask, and saves a successful result
 * through setInitCache. getNotify and postReport read that same cache and fail with error 44002
 * when it is missing or near expiry, so a successful init has to come first. Each operation
 * answers through an IResponse callback that may be null, and the inner wrappers log before
 * forwarding onStart, onComplete and onError.
 */
package com.valrovan.push.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrovan.push.Constant;
import com.valrovan.push.IResponse;
import com.valrovan.push.dto.BaseResponse;
import com.valrovan.push.dto.GetImageResponse;
import com.valrovan.push.dto.GetNotifyResponse;
import com.valrovan.push.dto.InitResponse;
import com.valrovan.push.exception.ValroVanPushException;
import com.valrovan.push.oknet.NetMsgHandler;
import com.valrovan.push.oknet.OkHttpAsyncTask;
import com.valrovan.push.oknet.OkHttpDownloader;
import com.valrovan.push.util.Base64Coder;
import com.valrovan.push.util.LogUtil;

/*******************************************************************************
 * \brief: 网络请求处理类
 ******************************************************************************/
public class NetworkManager {

	private final static String TAG = "NetworkManager";
	
	/**
	 * Preference keys shared by getInitCache and setInitCache; changing one without the other
	 * makes every cache read come back incomplete.
	 */
	private final static String INIT_TIMESTAMP = "init_timestamp";
	private final static String TOKEN_ALIVE = "token_alive";
	private final static String ACCESS_TOKEN = "access_token";
	private final static String CALL_IN_GAME = "call_in_game"; 
	private final static String CALL_IN_GAME_ON = "call_in_game_on";
	private final static String CALL_OUT_GAME = "call_out_game";
	private final static String CALL_OUT_GAME_ON = "call_out_game_on";
	
	/**
	 * Safety margin in milliseconds: a cached token with less than five seconds of life left is
	 * treated as expired.
	 */
	private final static long TIMEOUT_DELAY = 1000 * 5;
	
	private Context mContext;
	
	public NetworkManager(Context context) {
		mContext = context;
	}
	
	/**
	 * When forceRefresh is false and the cache is valid, onStart and onComplete fire synchronously
	 * inside this call and no request is sent. Otherwise the callbacks come from the async task.
	 */
	public void init(final IResponse<InitResponse> callback , 
			boolean forceRefresh) {
		InitResponse cache = null;
		if (!forceRefresh) {
			cache = getInitCache();
		}
		
		if (cache != null) {
			if (callback != null) {
				callback.onStart();
				callback.onComplete(cache);
			}
		}
		else {
			new OkHttpAsyncTask<InitResponse>(new IResponse<InitResponse>() {

				@Override
				public void onStart() {
					if (callback != null) {
						callback.onStart();
					}
				}

				@Override
				public void onComplete(InitResponse response) {
					LogUtil.i(TAG, "Init completed");
					// The cache is written before the caller is told, so a getNotify or postReport
					// started from the caller's onComplete already finds the new token.
					setInitCache(response);
					if (callback != null) {
						callback.onComplete(response);
					}
				}

				@Override
				public void onError(ValroVanPushException e) {
					LogUtil.i(TAG, "Init failed: " + e.getErrorCode());
					if (callback != null) {
						callback.onError(e);
					}
				}
			}, InitResponse.class, mContext)
			.execute(NetMsgHandler.createInitRequest(mContext));
		}
	}
	
	/**
	 * Without a valid cache, only onError is called and onStart is never sent. With a cache, the
	 * stored access token goes into the request.
	 */
	public void getNotify(final IResponse<GetNotifyResponse> callback) {
		
		InitResponse initCache = getInitCache();
		if (initCache == null) {
			ValroVanPushException e = new ValroVanPushException(
					44002, "Invalid token");
			LogUtil.i(TAG, "Notify request failed: " + e.getErrorCode());
			if (callback != null) {
				callback.onError(e);
			}
		}
		else {
			new OkHttpAsyncTask<GetNotifyResponse>(new IResponse<GetNotifyResponse>() {

				@Override
				public void onStart() {
					if (callback != null) {
						callback.onStart();
					}
				}

				@Override
				public void onComplete(GetNotifyResponse response) {
					LogUtil.i(TAG, "Notify received: " 
							+ response.data.msg_data.size() + " total");
					if (callback != null) {
						callback.onComplete(response);
					}
				}

				@Override
				public void onError(ValroVanPushException e) {
					LogUtil.i(TAG, "Notify request failed: " + e.getErrorCode());
					if (callback != null) {
						callback.onError(e);
					}
				}
			}, GetNotifyResponse.class, mContext)
			.execute(NetMsgHandler.createGetNotifyRequest(mContext, 
					initCache.data.getAccess_token()));
		}
	}
	
	/**
	 * Needs no token. Unlike the other methods, onStart is called before validation, so a null or
	 * empty url produces onStart followed by onError with code -103.
	 */
	public void getImage(final IResponse<GetImageResponse> callback ,final String url) {
		
		if (null != callback)
			callback.onStart();
		
		if (null == url || "".equals(url)) {
			if (null != callback)
				callback.onError(new ValroVanPushException(-103, "url is null"));
			return;
		}
		
		new OkHttpDownloader(url, new OkHttpDownloader.ImgDownloaderListener() {
			
			@Override
			public void onError(String error) {
				// Download failures reuse code -103 and carry the downloader's message text.
				if (null != callback)
					callback.onError(new ValroVanPushException(-103, error));
			}
			
			@Override
			public void onComplete(byte[] data) {
				if (null != callback) {
					// The raw bytes are wrapped in a synthetic success response with ret 0 and msg
					// "ok", so callers handle it like a server reply.
					GetImageResponse response = new GetImageResponse();
					response.ret = 0;
					response.msg = "ok";
					response.data = new GetImageResponse.Data();
					response.data.setImg(data);
					
					callback.onComplete(response);
				}
			}
		}).download();
	}
	
	/**
	 * Same token guard as getNotify. msgId and status go into the request and are echoed in both
	 * log lines.
	 */
	public void postReport(final IResponse<BaseResponse> callback, 
			final String msgId, final int status) {
		
		InitResponse initCache = getInitCache();
		if (initCache == null) {
			ValroVanPushException e = new ValroVanPushException(
					44002, "Invalid token");
			LogUtil.i(TAG, "Report failed: " + msgId + ", errCode=" + e.getErrorCode());
			if (callback != null) {
				callback.onError(e);
			}
		}
		else {
			new OkHttpAsyncTask<BaseResponse>(new IResponse<BaseResponse>() {

				@Override
				public void onStart() {
					if (callback != null) {
						callback.onStart();
					}
				}

				@Override
				public void onComplete(BaseResponse response) {
					LogUtil.i(TAG, "Reported: " + msgId + ", stauts=" + status);
					if (callback != null) {
						callback.onComplete(response);
					}
				}

				@Override
				public void onError(ValroVanPushException e) {
					LogUtil.i(TAG, "Report failed: " + msgId + ", errCode=" + e.getErrorCode());
					if (callback != null) {
						callback.onError(e);
					}
				}
			}, BaseResponse.class, mContext)
			.execute(NetMsgHandler.createReportRequest(mContext, 
					initCache.data.getAccess_token(), msgId, status));
		}
	}
	
	/**
	 * Rebuilds an InitResponse from preferences and returns null when reading throws, when any int
	 * field still holds its -1 default, or when the token is close to expiry. Example: saved at
	 * 1,000,000 ms with token_alive 3600 s gives expiry at 4,600,000 ms, so the cache is used only
	 * while now + 5000 is at least 4,600,000, that is, up to now = 4,595,000.
	 */
	private InitResponse getInitCache() {
		InitResponse cache = new InitResponse();
		cache.ret = 0;
		cache.msg = "ok";
		cache.data = new InitResponse.Data();
		long timestamp = 0;
		
		SharedPreferences sharedPref = mContext.getSharedPreferences(
				Constant.Persistence.DATA_PREFERENCE_PUSH_TOKEN, Context.MODE_MULTI_PROCESS);
		
		try {
			// setInitCache stores the token Base64-encoded, so it is decoded here.
			cache.data.setAccess_token(Base64Coder.decodeString(sharedPref.getString(ACCESS_TOKEN, "")));
			cache.data.setCall_in_game(sharedPref.getInt(CALL_IN_GAME, -1));
			cache.data.setCall_in_game_on(sharedPref.getInt(CALL_IN_GAME_ON, -1));
			cache.data.setCall_out_game(sharedPref.getInt(CALL_OUT_GAME, -1));
			cache.data.setCall_out_game_on(sharedPref.getInt(CALL_OUT_GAME_ON, -1));
			cache.data.setToken_alive(sharedPref.getInt(TOKEN_ALIVE, -1));
			timestamp = sharedPref.getLong(INIT_TIMESTAMP, 0);
		}
		catch (Exception e) {
			return null;
		}
		
		// cache is usable only if complete and the token outlives the timeout margin
		if (cache == null 
				|| cache.data.getCall_in_game() == -1 
				|| cache.data.getCall_in_game_on() == -1
				|| cache.data.getCall_out_game() == -1
				|| cache.data.getCall_out_game_on() == -1
				|| cache.data.getToken_alive() == -1
				|| timestamp + cache.data.getToken_alive() * 1000L 
				< System.currentTimeMillis() + TIMEOUT_DELAY) {
			return null;
		}
		
		return cache;
	}
	
	/**
	 * Records the local save time as the start of the token's lifetime, so the expiry check in
	 * getInitCache counts token_alive seconds from this moment. It uses the same preference file
	 * and mode as the reader.
	 */
	final void setInitCache(InitResponse response) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(
				Constant.Persistence.DATA_PREFERENCE_PUSH_TOKEN, Context.MODE_MULTI_PROCESS).edit();
		editor.putString(ACCESS_TOKEN, 
				Base64Coder.encodeString(response.data.getAccess_token()));
		editor.putInt(CALL_IN_GAME, response.data.getCall_in_game());
		editor.putInt(CALL_IN_GAME_ON, response.data.getCall_in_game_on());
		editor.putInt(CALL_OUT_GAME, response.data.getCall_out_game());
		editor.putInt(CALL_OUT_GAME_ON, response.data.getCall_out_game_on());
		editor.putInt(TOKEN_ALIVE, response.data.getToken_alive());
		editor.putLong(INIT_TIMESTAMP, System.currentTimeMillis());
		// commit writes synchronously, so the values can be read back as soon as init's onComplete
		// runs.
		editor.commit();
	}
}
