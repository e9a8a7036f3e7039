/*
 * Builds one floating overlay menu from the init result held in ValroVanContext and attaches it to
 * or detaches it from the window manager. getInstance lazily creates a single cached instance. Its
 * constructor records the screen size and then calls createFloat, which fills the shared Floater
 * model, prepares the window layout parameters and creates the MyFloatView. showFloat and
 * removeFloat then add or remove that view. isShowFloat records whether the view is attached, so
 * neither call repeats its work.
 */
package com.valrovan.official.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.view.MyFloatView;
import com.valrovan.official.vo.FloatMenu;
import com.valrovan.official.vo.Floater;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮框管理类
 */

@SuppressLint("RtlHardcoded")
public class FloatManager {

	/**
	 * Static, so it is shared by every instance; each createFloat call replaces it, and showFloat
	 * reads its is_show.
	 */
	private static Floater mFloater;

	private MyFloatView myFV;
	private WindowManager.LayoutParams wmParams;

	private WindowManager wm;
	private int screenWidth;
	private int screenHeight;
	private boolean isShowFloat;

	private static FloatManager floatManager;

	/**
	 * Not synchronized; the context is used only on the first call, and setInstance can replace or
	 * clear the cached instance.
	 */
	public static FloatManager getInstance(Context mContext) {
		if (floatManager == null) {
			floatManager = new FloatManager(mContext);
		}
		return floatManager;
	}

	private FloatManager(Context mContext) {
		// Screen size must be read before createFloat, which uses it for the view's height and
		// position.
		screenWidth = AndroidUtil.getScreenPixWidth(mContext);
		screenHeight = AndroidUtil.getScreenPixHeight(mContext);
		createFloat(mContext);
	}

	public void createFloat(Context context) {
		mFloater = new Floater();
		// Stored as the string "1" or "0"; showFloat compares against "1".
		mFloater.is_show = ValroVanContext.initResultBean.is_float ? "1" : "0";
		mFloater.x = "0";
		// Position is stored as screen fractions in strings and parsed below; x 0 and y 0.5 mean
		// the left edge, half way down.
		mFloater.y = "0.5";
		final List<FloatMenu> floatMenuList = new ArrayList<FloatMenu>();
		mFloater.menus = floatMenuList;

		// Menu entries are added in the order user, customer service, forum, each only when its
		// init flag is set.
		if (ValroVanContext.initResultBean.is_user) {
			FloatMenu menu = new FloatMenu();
			menu.sign = "user";
			menu.name = "用户中心";
			menu.url = ValroVanContext.initResultBean.user_url;
			mFloater.menus.add(menu);
		}

		if (ValroVanContext.initResultBean.is_customer) {
			FloatMenu menu = new FloatMenu();
			menu.sign = "kefu";
			menu.name = "客服中心";
			menu.url = ValroVanContext.initResultBean.customer_url;
			mFloater.menus.add(menu);
		}

		if (ValroVanContext.initResultBean.is_bbs) {
			FloatMenu menu = new FloatMenu();
			menu.sign = "bbs";
			menu.name = "论坛";
			menu.url = ValroVanContext.initResultBean.bbs_url;
			mFloater.menus.add(menu);
		}

		if (mFloater != null) {
			wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			wmParams = new WindowManager.LayoutParams();
			// Uses TYPE_APPLICATION_OVERLAY on API 26 and later, TYPE_PHONE below that.
			wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
			wmParams.format = PixelFormat.RGBA_8888;
			// The overlay takes no key focus, and touches outside it pass to the windows beneath.
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			wmParams.gravity = Gravity.TOP | Gravity.LEFT;
			wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			// Height follows screen width. On a 1080 by 1920 screen it is 1080 / 12 = 90, and y
			// becomes 1920 * 0.5 - 90 = 870, so the view's bottom edge sits at mid-screen.
			wmParams.height = screenWidth / 12;

			try {
				wmParams.x = (int) (screenWidth * Float.valueOf(mFloater.x));
				wmParams.y = (int) (screenHeight * Float.valueOf(mFloater.y)) - wmParams.height;
			} catch (Exception exception) {
				wmParams.x = 0;
				wmParams.y = 0;
			}
			myFV = new MyFloatView(context, wmParams, mFloater.menus);
		}
	}

	public void showFloat() {
		// Adds the view only when it is meant to be shown and is not already attached, so repeated
		// calls add it once.
		if (wm != null && myFV != null && mFloater.is_show.equals("1") && !isShowFloat) {
			wm.addView(myFV, wmParams);
			isShowFloat = true;
		}
	}

	public void removeFloat() {
		if (myFV != null) {
			// The view's timer and task are cancelled even when the view is not attached.
			if (myFV.timer != null)
				myFV.timer.cancel();
			if (myFV.timerTask != null)
				myFV.timerTask.cancel();
			if (wm != null && myFV != null && isShowFloat) {
				wm.removeView(myFV);
				isShowFloat = false;
			}
		}
	}

	public static void setInstance(FloatManager object) {
		floatManager = object;
	}
}
