/*
 * Builds a draggable floating button that its caller adds to a WindowManager window, with a menu
 * strip that opens beside it. Dragging moves the window through the shared
 * WindowManager.LayoutParams. A tap toggles the strip, and each entry hides it and starts
 * FloatMenuWebViewActivity for its item. Each time the strip closes, a two-second timer docks the
 * button at x = 0 with a half-width image, unless the strip has reopened or a finger is down. Red
 * dots follow SdkGlobals.initResult flags while logged in.
 */
package com.valrovan.official.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.official.activity.FloatMenuWebViewActivity;
import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.FloatMenu;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮窗口の内容
 */
public class MyFloatView extends LinearLayout implements View.OnTouchListener,View.OnClickListener {
	
	private WindowManager wm=(WindowManager)getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	/**
	 * Latest raw screen coordinates of the finger; together with mTouchStartX/Y, the touch offset
	 * inside the icon, they give the window origin.
	 */
	private float x;
	private float y;
	private float mTouchStartX;
	private float mTouchStartY;
	private float downx=0;
	private float downy=0;
	private WindowManager.LayoutParams wmParams;
	private ImageView floatView ;
	private LinearLayout menuLayout;
	public Timer timer;
	public TimerTask timerTask;
	private boolean isDown;
	private boolean isShowMenu;
	/**
	 * Icon side length is one twelfth of the screen width, e.g. 90 px on a 1080 px screen, and the
	 * docked image uses half of it.
	 */
	int width = AndroidUtil.getScreenPixWidth(getContext())/12;
	private ImageView floatIconRedPointImg; // 小红点
	private Context context;
	public MyFloatView(Context context, String jsonStr) {
		super(context);
	}
	
	public MyFloatView(Context context,WindowManager.LayoutParams wmParams,List<FloatMenu> menuList) {
		super(context);
		this.context = context;
		this.wmParams = wmParams;
		initUI(context,menuList);
	}
	
	/**
	 * Keeps the point first pressed under the finger, e.g. raw x 500 with an offset of 30 inside
	 * the icon sets wmParams.x to 470. It needs the offset from ACTION_DOWN and the view attached
	 * to wm.
	 */
	private void updateViewPosition(){
		wmParams.x=(int) (x-mTouchStartX);
		wmParams.y=(int) (y-mTouchStartY);
		wm.updateViewLayout(this, wmParams);
	}
	
	public void onClick(View v){
		if(isShowMenu){
			hideMenuLayout();
		}else{
			showMenuLayout();
		}
	}
	
	
	private void showMenuLayout() {
		floatView.setBackgroundResource(ResourcesUtil.getInstance(context).getDrawable("ln_float_icon"));
		floatView.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		menuLayout.setVisibility(View.VISIBLE);
		floatView.setOnTouchListener(null);
		isShowMenu = true;
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		if(timerTask!=null)
		{
			timerTask.cancel();
			timerTask=null;
		}
		
	}
	
	private void hideMenuLayout() {
		menuLayout.setVisibility(View.GONE);
		floatView.setOnTouchListener(MyFloatView.this);
		isShowMenu = false;
		// The previous timer is cancelled before a new one is made, so repeated closes leave only
		// one pending dock task and one Timer thread.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		if(timerTask!=null)
		{
			timerTask.cancel();
			timerTask=null;
		}
		timer=new Timer();  
		timerTask = new TimerTask() {  
            @Override  
            public void run() {  
                // TimerTask runs on the Timer's background thread, so the view and window changes
                // are posted to the main looper.
                Handler handler = new Handler(Looper.getMainLooper());  
                handler.post(new Runnable() {  
                    @Override  
                    public void run() {  
                    	// State is checked again at run time, so a menu reopened or a finger
                    	// pressed within the two seconds skips the dock.
                    	if(!menuLayout.isShown() && !isDown ){
                    		wmParams.x = 0;  
	                        wm.updateViewLayout(MyFloatView.this, wmParams);  
	                        floatView.setBackgroundResource(ResourcesUtil.getInstance(context).getDrawable("ln_float_image_left"));
	                        floatView.setLayoutParams(new LinearLayout.LayoutParams(width/2,  width));
                    	}
                    }  
                });  
            }  

  
        };
		timer.schedule(timerTask, 2000);
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		boolean isTouch = false;
		AndroidUtil.getStatusBarHeight(context);
		x=event.getRawX();
		y=event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isDown = true;
			// getX/getY are relative to the icon and give the offset used by updateViewPosition;
			// the raw down point is kept to tell a drag from a tap.
			mTouchStartX=event.getX();
			mTouchStartY=event.getY();
			downx=event.getRawX();
			downy=event.getRawY();
			floatView.setBackgroundResource(ResourcesUtil.getInstance(context).getDrawable("ln_float_icon"));
			floatView.setLayoutParams(new LinearLayout.LayoutParams(width, width));
			break;

		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;

		case MotionEvent.ACTION_UP:
			updateViewPosition();
			float upx=event.getRawX();
			float upy=event.getRawY();
			// A move of more than 5 px on either axis counts as a drag, and returning true
			// consumes the release so no click toggles the menu. E.g. down at (100,100) and up at
			// (103,104) is still a tap.
			if(Math.abs(downx-upx)>5 || Math.abs(downy-upy)>5 ){
				isTouch = true;
			}
			isDown = false;
			mTouchStartY=0;
			mTouchStartX=0;
			// Runs on every release and sets isShowMenu to false, so on a tap the click that
			// follows opens the menu and cancels this new dock timer.
			hideMenuLayout();
			break;
		}
		// Any touch removes the icon's red dot from this view, while the SdkGlobals flag itself
		// stays set.
		if(SdkGlobals.isLoggedIn() && SdkGlobals.initResult.isFloatPointRed){			
			this.removeView(floatIconRedPointImg);
		}
		return isTouch;
	}
	
	public void initUI(Context context,List<FloatMenu> menuList){
		
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		floatView = new ImageView(context);
		floatView.setBackgroundResource(ResourcesUtil.getInstance(context).getDrawable("ln_float_icon"));
		floatView.setOnTouchListener(this);
		floatView.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,  width);
		addView(floatView, params);
		
		floatIconRedPointImg = new ImageView(context);
		LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.RIGHT;
		floatIconRedPointImg.setImageResource(ResourcesUtil.getInstance(context).getDrawable("ln_red_point"));
		// The negative margin pulls the dot 20 px left so it overlaps the icon's edge.
		layoutParams.leftMargin = -20;
		if(SdkGlobals.isLoggedIn() && SdkGlobals.initResult.isFloatPointRed){
			addView(floatIconRedPointImg,layoutParams);
		}
		
		menuLayout = new LinearLayout(context);
		menuLayout.setPadding(width/2, 0, 0, 0);
		menuLayout.setGravity(Gravity.CENTER_VERTICAL);
		menuLayout.setBackgroundResource(ResourcesUtil.getInstance(context).getDrawable("ln_float_bg"));
		menuLayout.setVisibility(View.GONE);
		params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		for(int i = 0;i < menuList.size();i++){
			MenuView menuView = new MenuView(context,menuList.get(i));
			menuLayout.addView(menuView, params);
		}
		params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Strip width is fixed to the screen width divided by 2.5, e.g. 432 px on a 1080 px
		// screen, however many entries it holds.
		params.width = (int) (AndroidUtil.getScreenPixWidth(getContext())/2.5f);
		params.leftMargin = -3;
		addView(menuLayout, params);
	}

	class MenuView extends LinearLayout {
		
		public MenuView(Context context) {
			super(context);
		}

		public MenuView(final Context context,final FloatMenu floatMenu){
			super(context);
			initUI(context,floatMenu);
		}
		
		public void initUI(final Context context,final FloatMenu menu){
			LinearLayout layout = new LinearLayout(context);
			layout.setGravity(Gravity.CENTER);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(20, 0, 20, 0);
			final ImageView redPointImg = new ImageView(context);
			LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.RIGHT;
			redPointImg.setImageResource(ResourcesUtil.getInstance(context).getDrawable("ln_red_point"));
			ImageView imageView = new ImageView(context);
			boolean isHasRedPoint = false;
			// Only the four signs matched below get an icon and a possible red dot; any other sign
			// shows just the name, and a null sign throws here.
			if(menu.sign.equals("user")){ //用户中心
				if(SdkGlobals.isLoggedIn() && SdkGlobals.initResult.isUCenterRed){
					layout.addView(redPointImg,layoutParams);
					isHasRedPoint = true;
				}
				imageView.setBackgroundResource(ResourcesUtil.getInstance(context).getDrawable("ln_float_ucenter"));
			}else if(menu.sign.equals("gift")){ //礼包
				if(SdkGlobals.isLoggedIn() && SdkGlobals.initResult.isGiftRed){					
					layout.addView(redPointImg,layoutParams);
					isHasRedPoint = true;
				}
				imageView.setBackgroundResource(ResourcesUtil.getInstance(context).getDrawable("ln_float_gift"));
			}else if(menu.sign.equals("bbs")){ //论坛
				if(SdkGlobals.isLoggedIn() && SdkGlobals.initResult.isBbsRed){					
					layout.addView(redPointImg,layoutParams);
					isHasRedPoint = true;
				}
				imageView.setBackgroundResource(ResourcesUtil.getInstance(context).getDrawable("ln_float_bbs"));
			}else if(menu.sign.equals("kefu")){ //客服
				if(SdkGlobals.isLoggedIn() && SdkGlobals.initResult.isMsgRed){					
					layout.addView(redPointImg,layoutParams);
					isHasRedPoint = true;
				}
				imageView.setBackgroundResource(ResourcesUtil.getInstance(context).getDrawable("ln_float_msg"));
			}
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// With a dot shown, the negative top margin pulls the content up toward the dot. This
			// one params object is shared by the icon and the text.
			if(isHasRedPoint){				
				params.topMargin = -15;
			}else{
				params.topMargin = 3;
			}
			layout.addView(imageView,params);
			TextView textView = new TextView(context);
			textView.setText(menu.name);
			textView.setTextColor(Color.parseColor("#ffffff"));
			layout.addView(textView,params);
			addView(layout,LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
			layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hiding the dot affects only this view instance; the SdkGlobals flags are
					// unchanged, so a rebuilt view shows the dot again.
					redPointImg.setVisibility(View.GONE);
					params.topMargin = 3;
					hideMenuLayout();
					FloatMenuWebViewActivity.start(context,menu);
				}
			});
		}
	}
}
