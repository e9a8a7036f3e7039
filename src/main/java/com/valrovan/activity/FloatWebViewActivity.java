/*
 * Shows a web page in a WebView and lets the page call into the app through a JavaScript object
 * named valrovanJS. start stores the URL in a static field and passes it as an extra, and onCreate
 * reads the extra again before loading it. Links to the first page's host load in place and are
 * recorded in loadHistoryUrls, which Back uses to decide between going back and finishing. Links
 * to other hosts open in an outside app. The page can ask for a photo: the camera or the gallery
 * result is scaled, encoded and sent back to the page's named JavaScript function.
 */
package com.valrovan.activity;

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

import com.valrovan.sdk.util.BitmapUtil;
import com.valrovan.sdk.util.BytesEncoder;
import com.valrovan.sdk.util.ResourceHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class FloatWebViewActivity extends Activity implements View.OnClickListener {
	Button mBack_btn;
	Button mClose_btn;
	TextView mTitle;
	WebView mWebView;
	ProgressBar mProgressBar;
	Handler mHandler;
	String mFunctionName;
	/**
	 * Static, so it is shared by every instance; it sets the host that shouldOverrideUrlLoading
	 * compares links against.
	 */
	private static String sUrl;
	public static void start(Context context, String url) {
		sUrl = url;
		context.startActivity(new Intent(context, FloatWebViewActivity.class).putExtra("url", url));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sUrl = getIntent().getStringExtra("url");
		initUI();
		// Bound to the main looper because bridge methods and Chrome client callbacks may run off
		// the UI thread, and each posts its view changes here.
		mHandler = new Handler(Looper.getMainLooper());
		// Must come after initUI, which assigns mWebView.
		mWebView.loadUrl(sUrl);
		loadHistoryUrls.add(sUrl);
	}

	/**
	 * Holds the first URL plus every same-host link loaded through shouldOverrideUrlLoading;
	 * redirects or back-forward moves made by the WebView itself are not added.
	 */
	ArrayList<String> loadHistoryUrls = new ArrayList<String>();

	@SuppressLint("SetJavaScriptEnabled")
	public void initUI() {
		setContentView(ResourceHelper.getInstance(this).getLayout(
				"ln_floatmenu_webview_layout"));

		mBack_btn = (Button) this.findViewById(ResourceHelper.getInstance(this)
				.getId("ln_fusion_floatmenu_back_btn"));
		mBack_btn.setOnClickListener(this);
		mClose_btn = (Button) this.findViewById(ResourceHelper.getInstance(
				this).getId("ln_fusion_floatmenu_close"));
		mClose_btn.setOnClickListener(this);
		mTitle = (TextView) this.findViewById(ResourceHelper.getInstance(this)
				.getId("ln_fusion_floatmenu_title"));

		// The title view stays hidden, although onReceivedTitle still writes into it.
		mTitle.setVisibility(View.GONE);
		mWebView = (WebView) this.findViewById(ResourceHelper.getInstance(this)
				.getId("ln_fusion_floatmenu_webView"));
		mProgressBar = (ProgressBar) this.findViewById(ResourceHelper
				.getInstance(this).getId("ln_fusion_floatmenu_webview_pb"));

		WebSettings settings = mWebView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setAppCachePath(getApplicationContext().getDir("database", MODE_PRIVATE)
				.getPath());
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setSupportZoom(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBuiltInZoomControls(false);
		// Every page loaded in this WebView, including same-host pages reached by links, can call
		// close, exit, setTitle and upload on this object.
		mWebView.addJavascriptInterface(js, "valrovanJS");

		mWebView.requestFocus();
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, final String title) {
				if (title != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mTitle.setText(title);
						}
					});
				}
			}

			@Override
			public void onCloseWindow(WebView window) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						FloatWebViewActivity.this.finish();
					}
				});
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 只在首页所在主机内跳转，其它链接交给浏览器，不带 valrovanJS
				if (!Uri.parse(sUrl).getHost().equals(Uri.parse(url).getHost())) {
					try {
						// Returning true below keeps the WebView from also loading the foreign
						// URL; if no app can open it, the exception is printed and nothing opens.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				view.loadUrl(url);
				loadHistoryUrls.add(url);
				return true;
			}
		});
		mWebView.setDrawingCacheEnabled(false);
	}

	@Override
	public void onBackPressed() {
		// Example: after the start page A and link B the list has two entries, so Back drops B and
		// calls goBack to A; the next Back finds one entry and finishes.
		if (loadHistoryUrls.size() > 1) {
			loadHistoryUrls.remove(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
			mWebView.goBack();
		} else {
			finish();
		}
	}

	/**
	 * Called by page JavaScript through the valrovanJS object.
	 */
	public interface JavascriptListener {
		public void close();

		public void exit();

		public void setTitle(String title);
		
		public void upload(String functionName, String type);
	}
	
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Without EXTRA_OUTPUT the camera returns only a small bitmap in the "data" extra, which
		// onActivityResult reads under request code 20001.
		startActivityForResult(intent, 20001);
	}

	public void album() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT); // 图片选择
		intent.setType("image/*");// 选择图片
		// Request code 20002 makes onActivityResult read the chosen image's Uri instead of an
		// extra.
		startActivityForResult(intent, 20002);
	}

	public byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// Quality 100 is the highest JPEG setting; closing a ByteArrayOutputStream has no effect,
		// so toByteArray still returns the full data.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	JavascriptListener js = new JavascriptListener() {
		@Override
		@JavascriptInterface
		public void close() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					FloatWebViewActivity.this.finish();
				}
			});
		}

		@Override
		@JavascriptInterface
		public void exit() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					FloatWebViewActivity.this.finish();
				}
			});
		}

		@Override
		@JavascriptInterface
		public void setTitle(final String title) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {

				}
			});
		}

		@Override
		@JavascriptInterface
		public void upload(final String functionName, final String type) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Stores the name of the page callback that uploadIcon will call later; any
					// type other than "camera" opens the gallery.
					mFunctionName = functionName;
					// "camera" 表示相机，其余表示相册
					if (type.equals("camera")) {
						camera();
					} else {
						album();
					}
				}
			});
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored, so the page callback is never called for them.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 20001:
				if (data.hasExtra("data")) {
					uploadIcon((Bitmap) data.getParcelableExtra("data"));
				}
				break;
			case 20002:
				ContentResolver resolver = getContentResolver();
				// The gallery returns a content Uri that is read as a bitmap; read errors are
				// printed and the page gets no callback.
				Uri originalUri = data.getData();
				try {
					Bitmap bm = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					uploadIcon(bm);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	private void uploadIcon(Bitmap bm) {
		int width = 200;
		int height = 200;
		// Example: with mFunctionName "onPic" the loaded URL is javascript:onPic('<encoded
		// JPEG>'), which runs that function in the current page.
		String urlpath = "javascript:" + mFunctionName + "('";
			// The picture is resized to 200 by 200 before it is compressed, which keeps the string
			// in the URL small.
			bm = BitmapUtil.scale(bm, width, height);
		String iconString = BytesEncoder.encode(getBitmapByte(bm));
		mWebView.loadUrl(urlpath + iconString + "')");
	}

	@Override
	public void onClick(View v) {
		// Back follows the same history rules as the hardware Back key, while close finishes at
		// once.
		if (v.getId() == mBack_btn.getId()) {
			onBackPressed();
		} else if (v.getId() == mClose_btn.getId()) {
			finish();
		}
	}
}
