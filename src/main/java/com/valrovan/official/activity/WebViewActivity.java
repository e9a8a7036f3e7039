/*
 * Hosts a payment page in a WebView and reports the outcome through CallbackHelper. startPay
 * passes the URL, amount and payment identifier as intent extras, and onCreate reads them, builds
 * the UI and loads the URL. Page script reaches the activity through the object registered as
 * "valrovanJS": payCallback reports a result and closes, close just closes, and payStatus only
 * records a state. The close button and the back key both go through onBackPressed, which reports
 * success when that recorded state is 0 and cancellation otherwise.
 */
package com.valrovan.official.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.view.View;

import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.PayResult;

import java.util.List;

public class WebViewActivity extends BaseActivity {

    private WebView mWebView;
    private ImageButton mCloseIbtn;
    private TextView mTitle;
    private String mUrl;

    /**
     * Extra keys shared by startPay, which writes them, and onCreate, which reads them.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PAY_IDENTIFY = "pay_identify";
    public static final String EXTRA_PAY_MONEY = "pay_money";

    long mAmount;

    String mPayIdentify;
    /**
     * -1 means the page has sent no status; back or close counts every value except 0 as a cancel.
     */
    int payState = -1;

    public static void startPay(Context context, final String url, final long amount, final String payIdentify) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PAY_IDENTIFY, payIdentify);
        intent.putExtra(EXTRA_PAY_MONEY, amount);

        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mUrl = intent.getStringExtra(EXTRA_URL);
        // The amount defaults to 0 when the extra is missing.
        mAmount = intent.getLongExtra(EXTRA_PAY_MONEY, 0l);
        mPayIdentify = intent.getStringExtra(EXTRA_PAY_IDENTIFY);

        initUI();
        // Loaded only after initUI, because the settings, the script bridge and both clients must
        // be in place first.
        mWebView.loadUrl(mUrl);
    }

    /**
     * Bridge methods run on a WebView background thread, so payCallback and close post their work
     * to mainHandler before firing callbacks or finishing.
     */
    JavascriptListener js = new JavascriptListener() {

        @Override
        @JavascriptInterface
        public void payCallback(final int state) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // State 0 builds a PayResult from the intent extras; any other state is passed
                    // on as the error code with a fixed message.
                    if (state == 0) { // Success

                        PayResult result = new PayResult();
                        result.setAmount(mAmount);
                        result.setPayIdentify(mPayIdentify);
                        CallbackHelper.onChargeSuccess(result);
                    } else {
                        CallbackHelper.onChargeFailure(state, "充值失败");
                    }
                    finish();
                }
            });
        }

        @Override
        @JavascriptInterface
        public void close() {
            mainHandler.post(new Runnable() {


                @Override
                public void run() {
                    finish();
                }
            });

        }

        @Override
        @JavascriptInterface
        public void payStatus(int state) {
            // Only records the state; no callback fires until the user leaves through back or the
            // close button.
            payState = state;
        }
    };

    public interface JavascriptListener {
        void payCallback(int state);
        void close();
        void payStatus(int state);
    }

    /**
     * Holds an activity and a state and, when run, reports success or failure with the same rule
     * as payCallback, then finishes the activity.
     */
    static class PayResultRunnable implements Runnable {
        final WebViewActivity activity;
        private final int state;

        PayResultRunnable(WebViewActivity activity, int state)
        {
            this.activity = activity;
            this.state = state;
        }

        @Override
        public void run() {
            if (this.state == 0) { // Success

                PayResult result = new PayResult();
                result.setAmount(this.activity.mAmount);
                result.setPayIdentify(this.activity.mPayIdentify);
                CallbackHelper.onChargeSuccess(result);
            } else {
                CallbackHelper.onChargeFailure(this.state, "充值失败");
            }
            activity.finish();
        }
    }

    /**
     * Finishes the held activity when run.
     */
    static class FinishRunnable implements Runnable {

        final WebViewActivity activity;

        FinishRunnable(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.finish();
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    public void initUI() {
        setContentView(layout("ln4_webview"));

        mWebView = (WebView) findViewById(id("ln4_webview_webview"));
        mTitle = (TextView) findViewById(id("ln4_webview_title"));
        mCloseIbtn = (ImageButton) findViewById(id("ln4_webview_close_ibtn"));

        mCloseIbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Routes the close button through onBackPressed, so it reports the recorded
                // payState just as the back key does.
                onBackPressed();
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // The app cache lives in the app's private "database" directory.
        webSettings.setAppCachePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        // Page scripts reach the js object by this name, for example valrovanJS.payCallback(0).
        mWebView.addJavascriptInterface(js, "valrovanJS");

        mWebView.requestFocus();

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs containing "weixin" go to an outside app unless they also contain
                // "swiftpass.cn" or the identifier equals "heepay" in any case; mPayIdentify must
                // be non-null to reach this test.
                if (url.contains("weixin")
                        && !url.contains("swiftpass.cn") && !mPayIdentify.equalsIgnoreCase("heepay")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    // When no activity can handle the URL, failure -106 is reported and the page
                    // closes.
                    if (isIntentExisting(WebViewActivity.this, intent)) {

                        startActivity(intent);
                    } else {
                        CallbackHelper.onChargeFailure(-106, "请先安装微信客户端");
                        finish();
                    }
                } else {
                    view.loadUrl(url);
                }
                // Returning true means the WebView never navigates by itself; every URL is either
                // loaded explicitly above or handed off.
                return true;
            }
        });

        mWebView.setDrawingCacheEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // Only a recorded state of 0 counts as paid; -1 or any other value reports cancellation
        // -102. super is not called, so the finish calls are what close the screen.
        if (payState == 0) {
            PayResult result = new PayResult();
            result.setAmount(mAmount);
            result.setPayIdentify(mPayIdentify);
            CallbackHelper.onChargeSuccess(result);
            finish();
        } else {
            CallbackHelper.onChargeFailure(-102, "已取消充值");
            finish();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true when at least one activity resolves the intent, looked up through this
     * activity's package manager with no flags.
     */
    public boolean isIntentExisting(Context context, Intent intent) {
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        return infos.size() > 0;
    }
}
