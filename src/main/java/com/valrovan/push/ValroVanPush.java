package com.valrovan.push;

import android.app.Activity;

import com.valrovan.push.logic.GetNotifyRunner;
import com.valrovan.push.util.LogUtil;

/**
 * Entry of the push SDK, called by the host's SDK from the game's Activity on the main thread.
 * init loads the channel values, start runs the loop that polls the push server. The runner keeps
 * its context for good, so it gets the application's.
 */
public class ValroVanPush {

	private static final String TAG = ValroVanPush.class.getSimpleName();

	public static void init(Activity activity) {
		PushSdkContext.tryReload(activity.getApplicationContext());
	}

	public static void start(Activity activity) {
		GetNotifyRunner.getInstance().start(activity.getApplicationContext());
	}

	/**
	 * Nothing in the push SDK reads the Activity's state: whether the game runs is taken from its
	 * process when a push is due. The hooks only log.
	 */
	public static void onActivityCreate(Activity activity) {
		LogUtil.i(TAG, "onActivityCreate");
	}

	public static void onActivityStart(Activity activity) {
		LogUtil.i(TAG, "onActivityStart");
	}

	public static void onActivityResume(Activity activity) {
		LogUtil.i(TAG, "onActivityResume");
	}

	public static void onActivityPause(Activity activity) {
		LogUtil.i(TAG, "onActivityPause");
	}

	public static void onActivityStop(Activity activity) {
		LogUtil.i(TAG, "onActivityStop");
	}

	public static void onActivityDestroy(Activity activity) {
		LogUtil.i(TAG, "onActivityDestroy");
	}
}
