/*
 * Shows a dialog-style screen in one of two modes, chosen by which Intent extras are set.
 * showWebDialog passes only a URL, and onCreate then shows that page in a WebView under a fixed
 * agreement title. showNoticeDialog passes a title and content, which are rendered as HTML text. A
 * non-empty URL takes priority, so title and content extras are ignored when one is present. The
 * close button finishes the activity in both modes.
 */
package com.valrovan.activity;

import android.app.Activity;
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

import com.valrovan.sdk.util.ResourceHelper;
import com.valrovan.sdk.util.StringUtils2;

public class FusionNoticeDialogActivity extends Activity {
    /**
     * Extra keys written by the two static starters and read back in onCreate.
     */
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_CONTENT = "extra_content";
    private static final String EXTRA_URL = "extra_url";

    private TextView mTitleTxt;
    private TextView mContentTxt;
    private ImageButton mCloseIBtn;
    private WebView mWebView;

    public static void showWebDialog(Context context, String webUrl) {
        Intent intent = new Intent(context, FusionNoticeDialogActivity.class);
        intent.putExtra(EXTRA_URL, webUrl);
        context.startActivity(intent);
    }

    public static void showNoticeDialog(Context context, String title, String content) {
        Intent intent = new Intent(context, FusionNoticeDialogActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getInstance(this)
                .getLayout("lnfusion_bulletin_layout"));
        mWebView = (WebView) this.findViewById(ResourceHelper.getInstance(this)
                .getId("ln_bulletin_content_web"));
        mTitleTxt = (TextView) this.findViewById(ResourceHelper.getInstance(this)
                .getId("ln_bulletin_title_txt"));
        mContentTxt = (TextView) this.findViewById(ResourceHelper.getInstance(this)
                .getId("ln_bulletin_content_txt"));
        mCloseIBtn = (ImageButton) this.findViewById(ResourceHelper.getInstance(this)
                .getId("ln_bulletin_ibtn_close"));

        // Both content views start hidden; in notice mode with empty content both stay hidden and
        // only the title shows.
        mWebView.setVisibility(View.GONE);
        mContentTxt.setVisibility(View.GONE);
        String webUrl = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String content = getIntent().getStringExtra(EXTRA_CONTENT);

        // An empty or missing URL falls through to notice mode.
        if (!StringUtils2.isEmpty(webUrl)) {
            // The title is fixed in web mode, and any title extra is ignored.
            mTitleTxt.setText("用户协议");
            mWebView.setVisibility(View.VISIBLE);
            WebSettings s = mWebView.getSettings();
            s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            s.setUseWideViewPort(true);
            s.setLoadWithOverviewMode(true);

            s.setJavaScriptEnabled(true);
            s.setDomStorageEnabled(true);
            s.setAppCacheEnabled(true);
            // Uses the same private "database" directory for the app cache as the floating web
            // view.
            s.setAppCachePath(getApplicationContext().getDir("database", MODE_PRIVATE).getPath());
            s.setCacheMode(WebSettings.LOAD_DEFAULT);

            s.setSupportZoom(false);
            s.setJavaScriptCanOpenWindowsAutomatically(true);
            s.setBuiltInZoomControls(false);

            mWebView.requestFocus();
            mWebView.setWebChromeClient(new WebChromeClient());
            // With a plain WebViewClient set, links load inside this WebView instead of opening a
            // browser.
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.setDrawingCacheEnabled(false);
            mWebView.loadUrl(webUrl);
        } else {
            if (!StringUtils2.isEmpty(content)) {
                mContentTxt.setMovementMethod(LinkMovementMethod.getInstance());
                mContentTxt.setVisibility(View.VISIBLE);
                mContentTxt.setText(Html.fromHtml(content));
            }
            // An empty title leaves whatever text the layout gives the title view.
            if (!StringUtils2.isEmpty(title)) {
                mTitleTxt.setMovementMethod(LinkMovementMethod.getInstance());
                mTitleTxt.setText(Html.fromHtml(title));
            }
        }


        mCloseIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FusionNoticeDialogActivity.this.finish();
            }
        });

    }
}
