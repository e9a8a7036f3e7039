/*
 * Passes patch download progress from OkHttpDownloader to UpdateManager's byte counters and the
 * caller's UpdateListener. When the download is done it posts a MergeStartRunnable to the
 * activity's UI thread to start merging.
 */
package com.valrovan.sdk.update;

import android.app.Activity;

import com.valrovan.sdk.oknet.OkHttpDownloader;

class DownloadProgressListener implements OkHttpDownloader.ProgressListener {
	final UpdateManager manager;
	final UpdateManager.UpdateListener listener;
	final Activity activity;
	final String patchPath;
	final String apkPath;
	final String expectedMd5;


	DownloadProgressListener(UpdateManager manager, UpdateManager.UpdateListener listener, 
			Activity activity, String patchPath, String apkPath, String expectedMd5) {
		this.manager = manager;
		this.listener = listener;
		this.activity = activity;
		this.patchPath = patchPath;
		this.apkPath = apkPath;
		this.expectedMd5 = expectedMd5;
	}

	@Override
	public void update(long bytes, boolean done) {
			// bytes counts only this request, so the resume offset is added. Resuming at 400 of
			// 1000 and receiving 100 more bytes reports 50.
			manager.downloadedBytes = manager.resumePosition + bytes;
			if (listener != null) {
				// Divides by totalBytes, so onPreExecute must have set a nonzero total first.
				listener.onProgress((int) (manager.downloadedBytes *  100 / manager.totalBytes));
			}
			if (done) {
				if (listener != null) {
					listener.onDownloadSuccess();
				}
				activity.runOnUiThread(new MergeStartRunnable(this));
			}
	}

	@Override
	public void onError(String error) {
		if (listener != null) {
			listener.onFailure(error);
		}
	}

	@Override
	public void onPreExecute(long contentLength) {
		// The total is kept once set, so a resumed request's shorter content length does not
		// replace the full size.
		if (manager.totalBytes == 0) {
			manager.totalBytes = contentLength;
		}
	}
}
