/*
 * Coordinates full and diff app updates. checkUpdate reads flags from AppConfig.initResult. It
 * reports from a cached check response when one exists; otherwise it sends a check request whose
 * callback fills the cache and reports 2, 3 or 4 to the registered UpdateCallback. For diff
 * updates the installed APK's MD5 must match before a dialog is offered. The patch then downloads
 * with pause and resume, and MergePatchTask merges it into a new APK and checks its MD5. The
 * download counters are shared with DownloadProgressListener, which writes them as bytes arrive.
 */
package com.valrovan.sdk.update;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.valrovan.activity.DiffUpdateDialogActivity;
import com.valrovan.activity.UpdateDialogActivity;
import com.valrovan.sdk.base.AppConfig;
import com.valrovan.sdk.base.ProgressAsyncTask;
import com.valrovan.sdk.dto.CheckDiffUpdateResponse;
import com.valrovan.sdk.dto.CheckUpdateResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.oknet.OkHttpDownloader;
import com.valrovan.sdk.patch.ApkUtil;
import com.valrovan.sdk.patch.Md5Util;
import com.valrovan.sdk.patch.PatchUtil;
import com.valrovan.sdk.util.BitmapUtil;

import java.io.File;

public class UpdateManager {

	private static final String TAG = UpdateManager.class.getSimpleName();
	/**
	 * Receives every check result code; while it is null, results are dropped.
	 */
	private volatile UpdateCallback callback;

	private static UpdateManager instance;
	/**
	 * Set by the check callbacks when a request starts and cleared when a response arrives, so
	 * checkUpdate does not send a second request meanwhile.
	 */
	volatile boolean checking = false;

	private UpdateManager() {

	}

	public static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}
	
	public void setCallback(UpdateCallback callback) {
		this.callback = callback;
	}


	public void checkUpdate(final Context context) {
		// With no init result there is nothing to check, so 4 (no update) is reported.
		if (AppConfig.initResult == null) {
			notifyCheckResult(4);
			return;
		}
		if (!AppConfig.initResult.isUpdate() && !AppConfig.initResult.isDiffUpdate()) {
			notifyCheckResult(4);
			return;
		}
		// A cached full-update response reports its code and returns, which skips the diff branch.
		// Without a cache a request is sent and the diff branch below still runs.
		if (AppConfig.initResult.isUpdate()) {
			if (AppConfig.updateResponse != null) {
				String is_update = AppConfig.updateResponse.data.getIs_update();
				if ("0".equals(is_update)) {
					notifyCheckResult(4);
					return;
				}else if ("2".equals(is_update)) {
					notifyCheckResult(3);
					return;
				}else if ("1".equals(is_update)) {
					notifyCheckResult(2);
					return;
				}else {
					notifyCheckResult(4);
					return;
				}
			}
			if (!checking) {
				requestAppUpdateCheck(context);
			}
		}
		if (AppConfig.initResult.isDiffUpdate()) {
			// Loaded on every call that has diff updates enabled, even when the cached response is
			// used.
			System.loadLibrary("ApkPatchLibrary"); 
			// A cached diff response only reports a code; the dialog appears only from the
			// callback after a fresh check.
			if (AppConfig.diffUpdateResponse != null) {
				String is_update = AppConfig.diffUpdateResponse.data.getIs_update();
				if ("0".equals(is_update)) {
					notifyCheckResult(4);
				}else if ("2".equals(is_update)) {
					notifyCheckResult(3);
				}else if ("1".equals(is_update)) {
					notifyCheckResult(2);
				}else {
					notifyCheckResult(4);
				}
			}else {
				if (!checking) {
					requestDiffUpdateCheck(context);
				}
			}
		}
		
	}
	
	/**
	 * Package-private so UpdateRetryTask can send the same request again after a failure.
	 */
	final void requestAppUpdateCheck(Context context) {
		OkHttpAsyncTask<CheckUpdateResponse> task = new OkHttpAsyncTask<>(
				new UpdateCheckCallback(this, context), CheckUpdateResponse.class, context);
		task.setCancelAble(false);
		task.execute(NetMsgHandler.createAppUpdateCheckRequest(context,
				BitmapUtil.getNetworkType(context)));	
	}
	
	final void requestDiffUpdateCheck(Context context) {
		OkHttpAsyncTask<CheckDiffUpdateResponse> task = new OkHttpAsyncTask<CheckDiffUpdateResponse>(
				new DiffUpdateCheckCallback(this, context), CheckDiffUpdateResponse.class, context);
		task.setCancelAble(false);
		task.execute(NetMsgHandler.createAppDiffUpdateCheckRequest(context));
	}
	
	/*
	 * 2: optional update, 3: forced update, 4: no update
	 */
	public void notifyCheckResult(int resultCode) {
		if(callback != null) {
			callback.checkUpdateSucc(resultCode);
		}
	}
	
	public void showUpdateDialog(Context context, boolean force) {
		// A missing response gives empty title, remark and url.
		UpdateDialogActivity.showNoticeDialog(context,
				AppConfig.updateResponse == null ? "" : AppConfig.updateResponse.data.getTitle(),
				AppConfig.updateResponse == null ? "" : AppConfig.updateResponse.data.getRemark(),
				AppConfig.updateResponse == null ? "" : AppConfig.updateResponse.data.getUrl(),
				force);
	}
	
	public void showDiffUpdateDialog(Context context,boolean force) {
		String md5 = AppConfig.diffUpdateResponse == null ? "" : AppConfig.diffUpdateResponse.data.getMd5();
		String md5New = AppConfig.diffUpdateResponse == null ? "" : AppConfig.diffUpdateResponse.data.getMd5_new();
		String url = AppConfig.diffUpdateResponse == null ? "" : AppConfig.diffUpdateResponse.data.getUrl();
		String remark = AppConfig.diffUpdateResponse == null ? "" : AppConfig.diffUpdateResponse.data.getRemark();
		// The installed APK must match the server's md5; if not, only a toast is shown. With no
		// response md5 is "".
		boolean validate = Md5Util.checkMd5(ApkUtil.getSourceApkPath(context,context.getPackageName()),md5);
		if (validate) {
			DiffUpdateDialogActivity.showDiffUpdateDialog(context, md5New, url, remark, force);
		}else {
			Toast.makeText(context, 
					"当前游戏非官方版本，无法更新游戏，请到官网重新下载。",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	private OkHttpDownloader.ProgressDownloader downloader;
	/**
	 * Bytes received so far, including any resumed part; written by DownloadProgressListener.
	 */
	long downloadedBytes;
	/**
	 * Full patch length, taken from the first reported content length; zero until then.
	 */
	long totalBytes;
	/**
	 * Offset the next startDownload resumes from; set by pauseDownload and otherwise 0.
	 */
	long resumePosition = 0;
	private boolean downloading = false;
	
	public void startDownload(Activity activity, String url
			, String expectedMd5, UpdateListener listener) {
		// Both paths depend only on the package name, e.g. "<package>.patch" and "<package>.apk"
		// in the external cache, so every call uses the same files.
		String patchPath = activity.getExternalCacheDir().getAbsolutePath() + File.separator +
				activity.getPackageName() + ".patch";
		String apkPath = activity.getExternalCacheDir().getAbsolutePath() + File.separator + 
				activity.getPackageName() + ".apk";
		File patchFile = new File(patchPath);
		downloader = new OkHttpDownloader.ProgressDownloader(url, patchFile, 
				new DownloadProgressListener(this, listener, 
				activity, patchPath, apkPath, expectedMd5));
		// Passing resumePosition lets a restart after a pause continue from the byte count saved
		// at that pause.
		downloader.download(resumePosition);
		downloading = true;
	}
	
	/**
	 * downloader must already exist, so this only works after startDownload; stopDownload guards
	 * it with the downloading flag.
	 */
	public void pauseDownload() {
		downloader.pause();
		resumePosition = downloadedBytes;
		downloading = false;
	}
	
	/**
	 * 退出更新：停止正在进行的下载（未开始下载时什么也不做）
	 */
	public void stopDownload() {
		if (downloading) {
			pauseDownload();
		}
	}

	public boolean isDownloading() {
		return downloading;
	}
	
	/**
	 * Merges the patch on a background thread through ProgressAsyncTask. execute takes {patchPath,
	 * apkPath, expectedMd5}, and the task's result is the merged APK path, or null on failure.
	 */
	public class MergePatchTask extends ProgressAsyncTask {
		
		private Context context;
		private UpdateListener listener;
		
		public MergePatchTask(Context context, UpdateListener listener) {
			super(context);
			this.context = context;
			this.listener = listener;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Toast.makeText(context, "合并补丁文件中，请稍候", Toast.LENGTH_SHORT).show();
		}
		@Override
		protected Object doInBackground(Object[] obj) {
			return mergePatch((String[]) obj);
		}
		@Override
		protected void onPostExecute(Object result) {
			onMergeResult((String) result);
		}
		
		/*
		 * 在此线程补丁合并 和 MD5签名校验工作
		 */
		protected String mergePatch(String... params) {
			// Runs the base class's background work, then applies params[0] to the installed APK
			// to write params[1].
			super.doInBackground(params);
			int flag = 0;
			boolean validate = false;
			flag = PatchUtil.patch(ApkUtil.getSourceApkPath(context, context.getPackageName()), 
					params[1], params[0]);
			validate =	Md5Util.checkMd5(params[1], params[2]);
			// Success needs a zero patch result, a matching MD5 and a listener; any other case
			// returns null.
			if (listener != null && flag == 0 && validate) {
				return params[1];
			}
			if (listener != null) {
			}
			return null;
		}
		
		protected void onMergeResult(String result) {
			super.onPostExecute(result);
			// A non-null path goes to onMergeSuccess and null goes to onFailure; with no listener
			// nothing is reported.
			if (result != null) {
				if (listener != null) {
					listener.onMergeSuccess(result);
				}
			}else {
				if (listener != null) {
					listener.onFailure("游戏打补丁失败");
				}
			}
		}
	}
	
	/**
	 * Download and merge events; onProgress receives percentages computed by
	 * DownloadProgressListener from the shared byte counters.
	 */
	public interface UpdateListener {
		/*
		 * 下载进度
		 */
		void onProgress(int progress);
		
		/*
		 * 下载或合并失败
		 */
		void onFailure(String error);
		
		/*
		 * 下载完成
		 */
		void onDownloadSuccess();
		
		/*
		 * 合并完成
		 */
		void onMergeSuccess(String path);
	}
	
	/**
	 * Receives 2, 3 or 4, with the meanings noted on notifyCheckResult.
	 */
	public interface UpdateCallback {
		void checkUpdateSucc(int resultCode);
	}
}
