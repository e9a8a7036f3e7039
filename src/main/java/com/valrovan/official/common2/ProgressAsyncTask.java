/*
 * AsyncTask base that shows a LoadingDialog before the work and dismisses it afterwards when
 * mCancelAble is true; cancelling the dialog cancels the task with interruption through
 * TaskCancelListener. Subclasses override doInBackground, which here returns null.
 */
package com.valrovan.official.common2;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.valrovan.official.ui.LoadingDialog;

public class ProgressAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	protected Context mContext;
	protected LoadingDialog mProgressDialog;
	private boolean mCancelAble = true;
	private static final String TAG = ProgressAsyncTask.class.getSimpleName();

	public ProgressAsyncTask(Context context) {
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// setCancelAble must be called before execute(), since both this method and onPostExecute
		// read the flag.
		if (mCancelAble) {
			mProgressDialog = new LoadingDialog(mContext);
			if (mContext instanceof Activity) {
				mProgressDialog.setOwnerActivity((Activity) mContext);
			}
			mProgressDialog.setOnCancelListener(new TaskCancelListener(this));
			// The dialog has an owner only when the context is an Activity, so a non-Activity
			// context never shows it.
			if (null != mProgressDialog.getOwnerActivity()
					&& !mProgressDialog.getOwnerActivity().isFinishing()) {
				mProgressDialog.show();
			}
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (mCancelAble) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected Result doInBackground(Params... args) {
		// sub class implement this method
		return null;
	}

	public void setCancelAble(boolean mCancelAble) {
		this.mCancelAble = mCancelAble;
	}

}
