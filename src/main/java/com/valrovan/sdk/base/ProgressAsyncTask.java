/*
 * AsyncTask base that shows a LoadingDialog while work runs, if the task is cancelable and has a
 * context. Cancelling the dialog cancels the task through ProgressCancelListener. onPostExecute
 * dismisses the dialog under the same owner-activity checks used to show it. Subclasses override
 * doInBackground; the default returns null.
 */
package com.valrovan.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.valrovan.sdk.progress.LoadingDialog;

/**
 * A Async task, with a progress dialog See android docs:
 * android.os.AsyncTask
 */

public class ProgressAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	private final static String TAG = ProgressAsyncTask.class.getSimpleName();
	protected LoadingDialog mProgressDialog;
	/**
	 * When false, no dialog is created, so the user cannot cancel the task by dismissing one.
	 */
	private boolean mCancelAble = true;
	public Context mContext;

	public ProgressAsyncTask(Context context) {
		mContext = context;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			if (mCancelAble && mContext != null) {
				mProgressDialog = new LoadingDialog(mContext);
				// Only an Activity context becomes the owner; with any other context
				// getOwnerActivity stays null and the dialog is never shown.
				if (mContext instanceof Activity) {
					mProgressDialog.setOwnerActivity((Activity) mContext);
				}
				mProgressDialog.setOnCancelListener(new ProgressCancelListener(
						this));
				// 仅在宿主Activity仍有效时显示对话框
				if (mProgressDialog.getOwnerActivity() != null
						&& !mProgressDialog.getOwnerActivity().isFinishing()
						&& mProgressDialog.getOwnerActivity().isTaskRoot()) {
					mProgressDialog.show();
				}

			}
		} catch (Exception e) {
			// Any failure creating or showing the dialog is printed, and the task still runs.
			e.printStackTrace();
		}

	}

	@Override
	protected void onPostExecute(final Result result) {
		super.onPostExecute(result);
		// 仅在宿主Activity仍有效时关闭对话框
		if (mCancelAble && mContext != null && mProgressDialog != null
				&& mProgressDialog.isShowing()
				&& mProgressDialog.getOwnerActivity() != null
				&& !mProgressDialog.getOwnerActivity().isFinishing()
				&& mProgressDialog.getOwnerActivity().isTaskRoot()) {

			mProgressDialog.dismiss();

		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

	}

	@Override
	protected Result doInBackground(Params... params) {
		return null;
	}

	/**
	 * Must be called before execute to take effect, since onPreExecute reads the flag.
	 */
	public void setCancelAble(final boolean cancelable) {
		mCancelAble = cancelable;
	}

}
