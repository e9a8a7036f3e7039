/*
 * Click listener that closes the NoticeDialogActivity it was built with.
 */
package com.valrovan.official.activity;

import android.view.View;

class NoticeDialogCloseListener implements View.OnClickListener {
    final NoticeDialogActivity activity;

    NoticeDialogCloseListener(NoticeDialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
