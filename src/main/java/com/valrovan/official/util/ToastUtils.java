/*
 * Shows plain toasts and a welcome banner. The toasts are throttled: a call within 500 ms of the
 * last shown toast is silently dropped. The banner is a full-width, top-centered dialog built from
 * named resources that dismisses itself after 1.5 seconds or on a back key or a touch. The
 * throttle keeps a single static timestamp shared by every show overload.
 */
package com.valrovan.official.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast提示工具
 */
public class ToastUtils {

	private static final int SHOW_TIME_INTERVAL = 500;

	private static long lastShowTimeMill = 0L;

	public static void show(Context context, String msg, int duration) {
		long curShowTimeMill = System.currentTimeMillis();
		// E.g. with the last toast shown at t=1000 ms, a call at 1400 is dropped, and one at 1501
		// shows and moves the timestamp.
		if (curShowTimeMill - lastShowTimeMill > SHOW_TIME_INTERVAL) {
			Toast.makeText(context, msg, duration).show();
			lastShowTimeMill = System.currentTimeMillis();
		}
	}

	public static void show(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * String.format runs before the throttle check, so a bad format throws even when the toast
	 * would be skipped. A lone int argument binds to the duration overload, not this one.
	 */
	public static void show(Context context, String msg, Object... args) {
		show(context, String.format(msg, args),Toast.LENGTH_SHORT);
	}

	public static void show(Context context, String msg, int duration, Object... args) {
		show(context, String.format(msg, args), duration);
	}

	public static void showWelcomeToast(Context context, String accountName){
		WelcomeToast toast = new WelcomeToast(context, accountName);
		toast.show();
	}
	
	static class WelcomeToast extends Dialog {

		public WelcomeToast(final Context context, String accountName) {
			// A style name that is not found gives 0, which Dialog treats as the default theme.
			super(context, ResourcesUtil.getInstance(context).getStyle("ln_poupwindow"));
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(ResourcesUtil.getInstance(context).getLayout("ln_welcome_layout"), null);
			TextView accountTxt = (TextView)view.findViewById(ResourcesUtil.getInstance(context).getId("ln_welcome_txt_account"));
			accountTxt.setText(accountName);
			setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.setGravity(Gravity.TOP | Gravity.CENTER);
			window.setWindowAnimations(ResourcesUtil.getInstance(context).getStyle("ln_popupwindow_style"));
			setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
						}
					}
					// Returning false lets the dialog's own key handling still run after
					// dismissal.
					return false;
				}
			});
			// The Handler binds to the constructing thread's looper, so the banner must be built
			// on a thread that has one.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, 1500);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			this.dismiss();
			return super.onTouchEvent(event);
		}
	}
}
