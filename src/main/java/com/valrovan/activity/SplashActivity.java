/*
 * Shows a full-screen splash image read from the assets file splash.png, then starts the activity
 * whose class name is stored under the mainActivity meta-data key of this activity's manifest
 * entry, and finishes itself. The delayed path runs through a daemon Timer that posts back to the
 * UI thread before calling jumpToGame(), which looks up the class, starts it and then calls
 * close().
 */
package com.valrovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrovan.sdk.util.ResourceHelper;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class SplashActivity extends Activity {

	private static final String META_KEY = "mainActivity";

	private SurfaceView mVideoView;
	private ImageView mSplashImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceHelper.getInstance(this).getLayoutId("ln_splash_activity"));
		mSplashImg = (ImageView) findViewById(ResourceHelper.getInstance(this).getId("ln_splash_img"));
		try {
			InputStream is;
			is = getAssets().open("splash.png");
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			mSplashImg.setImageBitmap(bitmap);
			is.close();
			// Once the image is shown, wait 2000 ms before leaving; if opening the asset throws,
			// the catch below jumps at once instead.
			jumpToGame(2000);
		} catch (Exception e) {
			e.printStackTrace();
			jumpToGame();
		}

	}

	public void jumpToGame() {
		try {
			ActivityInfo app = this.getPackageManager().getActivityInfo(
					this.getComponentName(), PackageManager.GET_META_DATA);
			// A missing meta-data bundle or key makes this or Class.forName throw, so the catch
			// shows a toast, and close() still runs either way.
			String mainClassName = app.metaData.getString(META_KEY);
			Intent intent = new Intent();
			intent.setClass(this, Class.forName(mainClassName));
			if (!isFinishing()) {
				startActivity(intent);
			}
		} catch (Exception e) {
			Toast.makeText(this, "游戏包错误，找不到游戏入口", Toast.LENGTH_SHORT).show();
		}
		this.close();
	}

	public void jumpToGame(long delay) {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// The timer's own thread hands off to the UI thread, where jumpToGame() works with
				// the activity.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						jumpToGame();
					}
				});
			}
		};
		Timer timer = new Timer(true);
		timer.schedule(task, delay);
	}

	public void close() {
		if (!isFinishing()) {
			finish();
		}
	}

}
