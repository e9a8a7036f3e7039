/*
 * Handles a tap on a saved-login row: the tag gives the row position, and that record is passed to
 * the owning activity's loginHandler for selection.
 */
package com.valrovan.official.activity;

import android.view.View;

class LoginItemClickListener implements View.OnClickListener {
    final LoginActivity.RecordAdapter adapter;

    LoginItemClickListener(LoginActivity.RecordAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        this.adapter.owner.loginHandler.selectAccount(this.adapter.getRecordAt(position));
    }
}
