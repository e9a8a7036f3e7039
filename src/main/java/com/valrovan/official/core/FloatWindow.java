/*
 * Builds and shows a floating menu overlay from the server's init result in SdkGlobals.initResult.
 * The first getInstance call reads the screen size and builds a Floater with up to three menu
 * entries (user center, customer service, forum), each enabled by its own flag. It then computes
 * the window parameters and creates a FloatMenuView. show and hide add and remove that view
 * through the WindowManager, and the attached flag keeps either from happening twice. Because
 * setup reads initResult, the first getInstance call must come after init has set it.
 */
package com.valrovan.official.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.ui.FloatMenuView;
import com.valrovan.official.util2.DeviceUtils;
import com.valrovan.official.vo.FloatMenu;
import com.valrovan.official.vo.Floater;

import java.util.ArrayList;

@SuppressLint("RtlHardcoded") public class FloatWindow {

    private static FloatWindow instance;
    private WindowManager windowManager;//窗口管理器
    private WindowManager.LayoutParams layoutParams;//窗口参数
    private FloatMenuView menuView;
    private int screenWidth;//屏幕宽
    private int screenHeight;//屏幕高
    private boolean attached;//是否附着到窗口
    /**
     * Static, and replaced on every setup call.
     */
    private static Floater floater;//悬浮菜单

    private FloatWindow(Context context){
        //初始化屏幕尺寸
        screenWidth= DeviceUtils.getScreenWidth(context);
        screenHeight= DeviceUtils.getScreenHeight(context);
        this.setup(context);
    }

    /**
     * The first Context passed decides the screen size and the menu; Contexts passed later are
     * ignored.
     */
    public static FloatWindow getInstance(Context context) {

        if (instance == null) {
            instance = new FloatWindow(context);
        }
        return instance;
    }

    public void setup(Context context){
        //根据初始化结果构建悬浮菜单
        floater=new Floater();
        // is_show is kept as the string "1" or "0", and show compares it with "1".
        floater.is_show=SdkGlobals.initResult.is_float?"1":"0";
        floater.x="0";
        // x and y are fractions of the screen size and are only used when pos is 4.
        floater.y="0.5";
        floater.menus=new ArrayList<>();

        if(SdkGlobals.initResult.is_user){
            FloatMenu menu=new FloatMenu();
            menu.sign="user";
            menu.name="用户中心";
            menu.url=SdkGlobals.initResult.user_url;
            floater.menus.add(menu);
        }
        if(SdkGlobals.initResult.is_customer){
            FloatMenu menu=new FloatMenu();
            menu.sign="kefu";
            menu.name="客服中心";
            menu.url=SdkGlobals.initResult.customer_url;
            floater.menus.add(menu);
        }
        if(SdkGlobals.initResult.is_bbs){
            FloatMenu menu=new FloatMenu();
            menu.sign="bbs";
            menu.name="论坛";
            menu.url=SdkGlobals.initResult.bbs_url;
            floater.menus.add(menu);
        }

        //菜单数据就绪后创建悬浮窗
        if (floater != null) {
            // The WindowManager comes from the application Context rather than from the Context
            // passed in.
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

            layoutParams = new WindowManager.LayoutParams();
            //设置好悬浮窗的参数
            layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            layoutParams.format = PixelFormat.RGBA_8888;
            // The window takes no key focus and lets touches outside it pass to the windows below.
            layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            //setting window dimension
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            // Height is a twelfth of the screen width, for example 90 px on a 1080 px wide screen;
            // the width wraps the menu content.
            layoutParams.height = screenWidth/12;

            try {
                //左上角
                if(SdkGlobals.initResult.pos==7){
                    layoutParams.x=0;
                    layoutParams.y=0;
                }else if(SdkGlobals.initResult.pos==4){
                    //按菜单比例坐标定位
                    layoutParams.x=(int)(screenWidth * Float.valueOf(floater.x));
                    // With x "0" and y "0.5" on a 1080x1920 screen, x = 0 and y = 960 - 90 = 870,
                    // so the bar's bottom edge sits at mid-screen.
                    layoutParams.y=(int)(screenHeight * Float.valueOf(floater.y))-layoutParams.height;

                }else if(SdkGlobals.initResult.pos==1){
                    //靠左下角
                    layoutParams.x=0;
                    // Puts the bar's bottom edge on the screen bottom: 1920 - 90 = 1830 in the
                    // same example.
                    layoutParams.y=screenHeight-layoutParams.height;
                }

            } catch (Exception e) {
                // If parsing the fraction strings fails, the bar falls back to the top-left
                // corner.
                layoutParams.x=0;
                layoutParams.y=0;
            }

            menuView = new FloatMenuView(context, layoutParams, floater.menus);
        }
    }

    //显示悬浮菜单
    public void show() {
        // Nothing is shown when setup built no view or the server turned the float off (is_show
        // "0"). Repeated calls add the view only once.
        if (windowManager != null && menuView != null && floater.is_show.equals("1") ) {
            if(!attached){
                windowManager.addView(menuView, layoutParams);
                attached=true;
            }
        }
    }

    //隐藏悬浮菜单
    public void  hide() {
        if(menuView!=null){
            // The menu view's timer and task are cancelled first, whether or not the view is
            // attached.
            if(menuView.timer!=null){
                menuView.timer.cancel();
            }

            if(menuView.timerTask!=null){
                menuView.timerTask.cancel();
            }

            if (windowManager != null && menuView != null) {
                if(attached){
                    windowManager.removeView(menuView);
                    attached=false;
                }
            }
        }
    }
}
