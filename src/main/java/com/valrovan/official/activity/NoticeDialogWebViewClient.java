/*
 * Web view client for a NoticeDialogActivity; URL loading returns WebViewClient's default answer,
 * so navigation stays with the platform.
 */
package com.valrovan.official.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class NoticeDialogWebViewClient extends WebViewClient {
    final NoticeDialogActivity activity; // outer class

    NoticeDialogWebViewClient(NoticeDialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

}
