/*
 * Shows either a web page or a formatted text notice in one dialog-style activity, depending on
 * which intent extras it receives. showWebDialog sets only a URL, and showTextDialog sets a title
 * and content. onCreate first hides both content views, then shows the web view when the URL is
 * non-empty, or otherwise the HTML content and title. The close button just finishes the activity.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrovan.official.util2.ResourceHelper;
import com.valrovan.official.util2.StringUtils2;

public class NoticeDialogActivity extends BaseActivity {
	private WebView webView;
	private TextView titleText;
	private TextView contentText;
	private ImageButton closeButton;

	/**
	 * The "extra_url" key must match the one onCreate reads. A non-empty URL takes priority over
	 * any title or content.
	 */
	public static void showWebDialog(Context context, String url) {
		Intent intent = new Intent(context, NoticeDialogActivity.class);
		intent.putExtra("extra_url", url);
		context.startActivity(intent);
	}

	public static void showTextDialog(Context context, String title, String content) {
		Intent intent = new Intent(context, NoticeDialogActivity.class);
		intent.putExtra("extra_title", title);
		intent.putExtra("extra_content", content);
		context.startActivity(intent);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getInstance(this).getLayoutId("ln_notice_layout"));
		
		webView = (WebView) findViewById(ResourceHelper.getInstance(this).getIdId("ln_notice_content_web"));
		titleText = (TextView) findViewById(ResourceHelper.getInstance(this).getIdId("ln_notice_title_txt"));
		contentText = (TextView) findViewById(ResourceHelper.getInstance(this).getIdId("ln_notice_content_txt"));
		closeButton = (ImageButton) findViewById(ResourceHelper.getInstance(this).getIdId("ln_notice_ibtn_close"));
		
		// Both content views start hidden, so only the chosen branch's view appears. With no URL
		// and no content, only the title and close button remain.
		webView.setVisibility(View.GONE);
		contentText.setVisibility(View.GONE);
		
		String url = getIntent().getStringExtra("extra_url");
		String title = getIntent().getStringExtra("extra_title");
		String content = getIntent().getStringExtra("extra_content");
		
		if (!StringUtils2.isEmpty(url)) {
			// The URL branch sets a fixed title and ignores any "extra_title" extra.
			titleText.setText("用户协议");
			webView.setVisibility(View.VISIBLE);
			
			WebSettings webSettings = webView.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			// A wide viewport together with overview mode scales the page to fit the view's width.
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAppCacheEnabled (true);
			// The app cache is kept under the app-private "database" directory.
			webSettings.setAppCachePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setSupportZoom(false);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setBuiltInZoomControls(false);
			
			webView.requestFocus();
			webView.setWebChromeClient(new WebChromeClient() {
				
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
				}
			});
			
			// Any WebViewClient whose method returns super's false keeps link navigation inside
			// this WebView instead of passing it to another app.
			webView.setWebViewClient(new WebViewClient(){
				
				@Override
			  public boolean shouldOverrideUrlLoading(WebView view, String url)
			  {
			    return super.shouldOverrideUrlLoading(view, url);
			  }
			});
			webView.setDrawingCacheEnabled(false);
			
			webView.loadUrl(url);
		} else {
			if (!StringUtils2.isEmpty(content)) {
				// LinkMovementMethod makes links in the parsed HTML respond to taps.
				contentText.setMovementMethod(LinkMovementMethod.getInstance());
				contentText.setVisibility(View.VISIBLE);
				// Html.fromHtml renders the content's tags as styling rather than literal text.
				contentText.setText(Html.fromHtml(content));
			}
			// The layout's own title stays in place unless a non-empty title was passed.
			if (!StringUtils2.isEmpty(title)) {
				titleText.setMovementMethod(LinkMovementMethod.getInstance());
				titleText.setText(Html.fromHtml(title));
			}
		}
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeDialogActivity.this.finish();
			}
		});
	}
}
