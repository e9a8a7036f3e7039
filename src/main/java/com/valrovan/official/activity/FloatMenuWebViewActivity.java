/*
 * Shows a web page in a WebView. The page comes either from a FloatMenu entry or from a bare URL,
 * which one of the two start methods stores in static fields before launch, so a start call must
 * come before the activity is created. The first URL loaded becomes entry 0 of loadHistoryUrls,
 * and its host decides which links stay inside the view. Pages call back through the object
 * exposed as valrovanJS to set the title, close, log out or pick an image. A picked image returns
 * through onActivityResult, is scaled and encoded, and is handed to the page's named JavaScript
 * function.
 */
package com.valrovan.official.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovan.official.core.AccountManager;
import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util2.DeviceInfo;
import com.valrovan.official.util2.PasswordCipher;
import com.valrovan.official.util2.ResourceHelper;
import com.valrovan.official.vo.FloatMenu;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class FloatMenuWebViewActivity extends Activity implements View.OnClickListener{


	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled") 
	WebView mWebView;
	TextView mTitle;
	Button mBack_btn;
	Button mClose_btn;
	ProgressBar mProgressBar;
	Handler mHandler;
	String mFunctionName;
	
	public static FloatMenu sMenu;
	
	private static String sUrl;
	/**
	 * Tells onCreate and initUI whether to read sMenu or sUrl; each start method overwrites it, so
	 * the most recent start call decides.
	 */
	private static boolean jumpFromMenu = false;
	
	/**
	 * The menu travels in a static field, not in the Intent, so the created activity reads
	 * whichever menu was set most recently.
	 */
	public static void start(Context context,FloatMenu menu) {
		sMenu = menu;
		jumpFromMenu = true;
		Intent i = new Intent(context, FloatMenuWebViewActivity.class);
		context.startActivity(i);
	}
	
	public static void start(Context context,String url) {
		sUrl = url;
		jumpFromMenu = false;
		Intent i = new Intent(context, FloatMenuWebViewActivity.class);
		context.startActivity(i);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initUI();
		mHandler = new Handler(Looper.getMainLooper());
		// Entry 0 is the start page: shouldOverrideUrlLoading compares every link's host with it,
		// and onBackPressed never removes it.
		loadHistoryUrls.add(jumpFromMenu ? sMenu.url : sUrl);
		if (jumpFromMenu) {
			mWebView.loadUrl(sMenu.url);
		} else {
			mWebView.loadUrl(sUrl);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	public void initUI() {
		setContentView(ResourceHelper.getInstance(this).getLayoutId("floatmenu_webview_layout"));
		mBack_btn = (Button) findViewById(ResourceHelper.getInstance(this).getIdId("floatmenu_back_btn"));
		mBack_btn.setOnClickListener(this);
				
		mClose_btn = (Button) findViewById(ResourceHelper.getInstance(this).getIdId("floatmenu_close"));
		mClose_btn.setOnClickListener(this);
		
		mTitle = (TextView) findViewById(ResourceHelper.getInstance(this).getIdId("floatmenu_title"));
		
		// A bare URL has no menu name, so the title view is hidden in that case.
		if (jumpFromMenu) {
			mTitle.setText(sMenu.name);
		} else {
			mTitle.setVisibility(View.GONE);
		}
		
		mWebView = (WebView)findViewById(ResourceHelper.getInstance(this).getIdId("floatmenu_webView"));
		mProgressBar = (ProgressBar)findViewById(ResourceHelper.getInstance(this).getIdId("floatmenu_webview_pb"));
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// The app cache lives in the app-private "database" directory.
		String appCacheDir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCacheDir);
		
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(false);
		
		// Page scripts reach the js listener as valrovanJS, and only its @JavascriptInterface
		// methods are callable from JavaScript.
		mWebView.addJavascriptInterface(js, "valrovanJS");
		mWebView.requestFocus();
		mWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mProgressBar.setProgress(newProgress);
			}
		});
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 只在首页所在主机内跳转，其它链接交给浏览器，不带 valrovanJS
				if (!Uri.parse(loadHistoryUrls.get(0)).getHost().equals(Uri.parse(url).getHost())) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				// Records the in-host URL so that onBackPressed can pop one entry for each goBack.
				loadHistoryUrls.add(url);
				view.loadUrl(url);
				return false;
			}
		});
		
		mWebView.setDrawingCacheEnabled(false);
	}
	
	@Override
	public void onBackPressed() {
		// A size of 1 means only the start page is left, so back closes the activity instead of
		// navigating. For example, start page plus two in-host links gives size 3, and two back
		// presses return to the start page.
		if (loadHistoryUrls.size() > 1) {
			loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
			mWebView.goBack();
		} else {
			this.finish();
		}
	}
	
	ArrayList<String> loadHistoryUrls = new ArrayList<String>();
	public interface JavascriptListener{
		public void setTitle(String title);
		public void close();
		public void exit();
		public void upload(String type, String funtionName);
	}
	
	JavascriptListener js = new JavascriptListener() {
		
		@JavascriptInterface
		@Override
		public void setTitle(final String title) {
			// Bridge calls arrive off the main thread, so each method posts its work to the
			// main-looper handler before it touches views or finishes.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mTitle.setText(title);
				}
			});
		}
		
		@JavascriptInterface
		@Override
		public void close() {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					FloatMenuWebViewActivity.this.finish();
				}
			});
		}
		
		@JavascriptInterface
		@Override
		public void exit() {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// Logs out first, then closes the page, and only then reports logout success
					// to the callback.
					AccountManager.getInstance(FloatMenuWebViewActivity.this).logout(FloatMenuWebViewActivity.this, SdkGlobals.user);
					FloatMenuWebViewActivity.this.finish();
					CallbackHelper.onLogoutSuccess();
				}
			});
		}

		@JavascriptInterface
		@Override
		public void upload(final String type, final String funtionName) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Saved for uploadIcon, which runs later in onActivityResult after the picker
					// returns.
					mFunctionName = funtionName;
					// Any type other than "camera" opens the gallery picker.
					if (type.equals("camera")) {
						FloatMenuWebViewActivity.this.camera();
					} else {
						FloatMenuWebViewActivity.this.album();
					}
				}
			});
			
		}
		
	};
	
	
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Request codes 20001 and 20002 select the matching case in onActivityResult.
		startActivityForResult(intent, 20001);
	}
	
	public void album() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 20002);
	}
	
	public byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e1) {
		 e1.printStackTrace();
		}
		// ByteArrayOutputStream keeps its bytes after close, so toByteArray still returns the
		// whole JPEG.
		return out.toByteArray();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick sends nothing to the page.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 20001:
			// With no output URI, the camera returns its picture in the "data" extra; if that
			// extra is absent, nothing is uploaded.
			if (data.hasExtra("data")) {
				Bitmap bm;
				bm = data.getParcelableExtra("data");
				uploadIcon(bm);
			}
			break;
		case 20002:
			ContentResolver resolver = getContentResolver();
			Uri originalUri = data.getData(); // 获得图片的uri 
			Bitmap bm = null;
				try {
					// Loads the chosen gallery image from its content URI; on a read failure only
					// a stack trace is printed.
					bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
					uploadIcon(bm);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			break;
		}
	}
	
	private void uploadIcon(Bitmap bm) {
		// Scales the bitmap to 200 by 200, compresses it to JPEG at quality 100, encodes the
		// bytes, and calls the page function with them as one quoted string argument. For example,
		// function "onPick" and encoded value "abc" give javascript:onPick('abc').
		bm = DeviceInfo.scaleBitmap(bm,200,200);
		String checkValue = PasswordCipher.encode(getBitmapByte(bm));
		mWebView.loadUrl("javascript:"+mFunctionName+ "('" +checkValue + "')");
	}

	@Override
	public void onClick(View v) {
		// The on-screen back button follows the same history rule as the system back key.
		if(v.getId() == mBack_btn.getId()) {
			this.onBackPressed();
		} else if(v.getId() == mClose_btn.getId()) {
			this.finish();
		}
	}
	
}
