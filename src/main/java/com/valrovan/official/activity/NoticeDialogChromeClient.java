/*
 * Chrome client kept for a NoticeDialogActivity; its progress callback just hands off to
 * WebChromeClient's default.
 */
package com.valrovan.official.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class NoticeDialogChromeClient extends WebChromeClient {
    final NoticeDialogActivity activity;

    NoticeDialogChromeClient(NoticeDialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

}
