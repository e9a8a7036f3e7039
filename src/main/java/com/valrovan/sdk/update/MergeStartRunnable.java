/*
 * Starts the manager's MergePatchTask with arguments in the order mergePatch reads them: patch
 * path, output APK path, expected MD5.
 */
package com.valrovan.sdk.update;

class MergeStartRunnable implements Runnable {
	final DownloadProgressListener task;
	
	MergeStartRunnable(DownloadProgressListener task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.manager.new MergePatchTask(task.activity, task.listener).
		execute(new String[]{task.patchPath, task.apkPath, task.expectedMd5});
	}
}
