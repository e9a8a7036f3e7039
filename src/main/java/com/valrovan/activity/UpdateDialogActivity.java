/*
 * Full-screen update notice started through showNoticeDialog, which packs the title, content,
 * download URL and force flag into intent extras that onCreate reads back. Title and content are
 * rendered from HTML with clickable links; OK opens the URL with ACTION_VIEW, and Exit either
 * finishes or, when forced, calls BitmapUtil.exitApp. mForceUpdate, read once in onCreate, is
 * shared by the back handler and both buttons: when it is true, back does nothing and the screen
 * stays open after OK, so the user can only update or quit.
 */
package com.valrovan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.valrovan.sdk.util.BitmapUtil;
import com.valrovan.sdk.util.ResourceHelper;
import com.valrovan.sdk.util.StringUtils2;

@SuppressWarnings("deprecation")
public class UpdateDialogActivity extends Activity {

	private static final String EXTRA_TITLE = "extra_title";
	private static final String EXTRA_CONTENT = "extra_content";
	private static final String EXTRA_FORCE_UPDATE = "force_update";
	private static final String EXTRA_URL = "extra_url";

	private WebView mWebView;
	private TextView mTitleTxt, mContentTxt;
	private Button mExitBtn, mOkBtn;
	boolean mForceUpdate;

	/**
	 * 显示更新通知 context Activity的Context title 标题 content 更新内容
	 * url 更新地址，浏览器下载 forceUpdate 是否强制更新
	 */
	public static void showNoticeDialog(Context context, String title,
			String content, String url, boolean forceUpdate) {
		Intent intent = new Intent(context, UpdateDialogActivity.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_CONTENT, content);
		intent.putExtra(EXTRA_FORCE_UPDATE, forceUpdate);
		intent.putExtra(EXTRA_URL, url);
		context.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed under a forced update, leaving the two buttons as the only ways out.
		if (!mForceUpdate) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content, so
		// this call must stay above it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(ResourceHelper.getInstance(this).getLayoutId("lnfusion_notice_layout"));

		mWebView = (WebView) this.findViewById(ResourceHelper.getInstance(this).getId(
				"ln_fusion_notice_content_web"));
		mTitleTxt = (TextView) this.findViewById(ResourceHelper.getInstance(this).getId(
				"ln_fusion_notice_title_txt"));
		mContentTxt = (TextView) this.findViewById(ResourceHelper.getInstance(this).getId(
				"ln_fusion_notice_content_txt"));
		mExitBtn = (Button) this.findViewById(ResourceHelper.getInstance(this).getId(
				"ln_fusion_notice_exit_btn"));
		mOkBtn = (Button) this.findViewById(ResourceHelper.getInstance(this).getId(
				"ln_fusion_notice_ok_btn"));

		// The web view stays hidden; the content text is shown only when non-empty content arrives
		// below.
		mWebView.setVisibility(View.GONE);
		mContentTxt.setVisibility(View.GONE);
		// Fallback title, replaced only when the title extra is non-empty.
		mTitleTxt.setText("更新通知");

		String title = getIntent().getStringExtra(EXTRA_TITLE);
		String content = getIntent().getStringExtra(EXTRA_CONTENT);
		final String url = getIntent().getStringExtra(EXTRA_URL);
		// An intent without this extra counts as not forced.
		mForceUpdate = getIntent().getBooleanExtra(EXTRA_FORCE_UPDATE, false);
		// 更新内容纯文本
		if (!StringUtils2.isEmpty(content)) {
			// 使内容支持html标签中的超链接
			mContentTxt.setMovementMethod(LinkMovementMethod.getInstance());
			mContentTxt.setVisibility(View.VISIBLE);
			mContentTxt.setText(Html.fromHtml(content));
		}

		if (!StringUtils2.isEmpty(title)) {
			mTitleTxt.setMovementMethod(LinkMovementMethod.getInstance());
			mTitleTxt.setText(Html.fromHtml(title));
		}

		mExitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mForceUpdate) {
					BitmapUtil.exitApp(UpdateDialogActivity.this);
				} else {
					finish();
				}
			}
		});

		mOkBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri notice_url = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, notice_url);
				startActivity(intent);
				// Under a forced update the notice stays behind the browser, so returning to the
				// app shows it again.
				if (!mForceUpdate) {
					finish();
				}
			}
		});
	}

}
