/*
 * Deletes a saved login: the tag gives the row position, and the account is removed through
 * loginHandler before the row leaves the list.
 */
package com.valrovan.official.activity;

import android.view.View;

class LoginItemRemoveListener implements View.OnClickListener {
    final LoginActivity.RecordAdapter adapter;

    LoginItemRemoveListener(LoginActivity.RecordAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();

        this.adapter.owner.loginHandler.removeAccount(this.adapter.getRecordAt(position).getAccount());
        // This follows the handler call so that getRecordAt(position) can still find the record.
        this.adapter.records.remove(position);
        this.adapter.notifyDataSetChanged();
    }
}
