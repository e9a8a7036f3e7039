/*
 * Decides whether the game has a full or a patch (diff) update and reports NO_UPDATE, HAS_UPDATE
 * or FORCE_UPDATE to one registered CheckUpdateCallback. checkUpdate reads the flags in
 * FusionSdkContext.initResult and reuses a cached check response when one exists. Otherwise it
 * starts a network check that caches the response in FusionSdkContext, reports the state and shows
 * the matching dialog, retrying after two seconds on error. For patch updates, downloadAndMerge
 * downloads a patch into the external cache directory; cancelDownload saves a breakpoint so a
 * later call resumes. PatchApkAsyncTask then merges the patch with the installed APK and accepts
 * the result only if patching, MD5 and signing certificates all match.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valrovan.activity.DiffUpdateDialogActivity;
import com.valrovan.activity.UpdateDialogActivity;
import com.valrovan.sdk.common.BaseAsyncTask;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.CheckDiffUpdateResponse;
import com.valrovan.sdk.dto.CheckUpdateResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.oknet.OkHttpDownloader;
import com.valrovan.sdk.patch.ApkUtils;
import com.valrovan.sdk.patch.PatchUtil;
import com.valrovan.sdk.patch.SignUtils;
import com.valrovan.sdk.util.AndroidUtil;

import java.io.File;
import java.util.Arrays;

public class AppUpdateManager {
	
	private static final String TAG = AppUpdateManager.class.getSimpleName();
	/**
	 * Created lazily on first getInstance, which is not synchronized.
	 */
	private static AppUpdateManager sInstance;
	/**
	 * Set in a task's onStart and cleared in onComplete, so checkUpdate does not start a second
	 * request while one is pending. It stays true through error retries, because those call update
	 * or diffUpdate directly.
	 */
	private volatile boolean checkingUpdate = false;
	
	
	public static final int HAS_UPDATE = 2;		// 有更新
	public static final int FORCE_UPDATE = 3;	// 强制更新
	public static final int NO_UPDATE = 4;		// 没有更新
	
	/**
	 * Holds one listener only; setUpdateCallback replaces it, and while it is null every reported
	 * state is dropped.
	 */
	private volatile CheckUpdateCallback mCheckUpdateCallback;
	
	private AppUpdateManager() {
		
	}
	
	public static AppUpdateManager getInstance() {
		if (sInstance == null) {
			sInstance = new AppUpdateManager();
		}
		return sInstance;
	}
	
	
	public void setUpdateCallback(CheckUpdateCallback callback) {
		mCheckUpdateCallback = callback;
	}
	
	
	/**
	 * 检查更新
	 */
	public void checkUpdate(Context context) {
		// Before init has completed there are no flags to read, so this reports no update.
		if (FusionSdkContext.initResult == null) {
			returnState(NO_UPDATE);
			return;
		}
		
		if (!FusionSdkContext.initResult.isUpdate() && !FusionSdkContext.initResult.isDiffUpdate()) {
			returnState(NO_UPDATE);
			return;
		}
		
		// If a full response is already cached, every path in this block returns, so the diff
		// branch is skipped even when both flags are set. Without a cached response, the check is
		// started and control falls through to the diff branch.
		if (FusionSdkContext.initResult.isUpdate()) {
			if (FusionSdkContext.checkUpdateRsp != null) {
				// is_update: "0" none, "1" optional, "2" forced
				String is_update = FusionSdkContext.checkUpdateRsp.data.getIs_update();
				if ("0".equals(is_update)) {
					returnState(NO_UPDATE);
					return;
				} else if ("2".equals(is_update)) {
					returnState(FORCE_UPDATE);
					return;
				} else if ("1".equals(is_update)) {
					returnState(HAS_UPDATE);
					return;
				}
				
				// Any other value, including null, counts as no update.
				returnState(NO_UPDATE);
				return;
			} else {
				// Nothing is reported now; the state arrives through the callback when the network
				// task completes.
				if (!checkingUpdate) {
					update(context);
				}
			}
		}
		
		
		if (FusionSdkContext.initResult.isDiffUpdate()) {
			// Runs on every call that reaches this branch; System.loadLibrary treats a repeat load
			// of the same library as a no-op.
			System.loadLibrary("ApkPatchLibrary");
			if (FusionSdkContext.checkDiffUpdateRsp != null) {
				String is_update = FusionSdkContext.checkDiffUpdateRsp.data.getIs_update();
				if ("0".equals(is_update)) {
					returnState(NO_UPDATE);
				} else if ("2".equals(is_update)) {
					returnState(FORCE_UPDATE);
				} else if ("1".equals(is_update)) {
					returnState(HAS_UPDATE);
				} else {
					returnState(NO_UPDATE);
				}
			} else {
				if (!checkingUpdate) {
					diffUpdate(context);
				}
			}
		}
	}

	/**
	 * Sends the full-update check through a task that cannot be cancelled. On completion, "1" and
	 * "2" also open the update dialog, "0" reports only, and any other value reports nothing.
	 */
	private void update(final Context context) {
		OkHttpAsyncTask<CheckUpdateResponse> checkUpdateTask = new OkHttpAsyncTask<>(new IResponse<CheckUpdateResponse>() {

			@Override
			public void onStart() {
				checkingUpdate = true;
			}

			@Override
			public void onComplete(CheckUpdateResponse t) {
				FusionSdkContext.checkUpdateRsp = t;
				checkingUpdate = false;
				
				String is_update = FusionSdkContext.checkUpdateRsp.data.getIs_update();
				if ("0".equals(is_update)) {
					returnState(NO_UPDATE);
				} else if ("2".equals(is_update)) {
					
					returnState(FORCE_UPDATE);
					showUpdate(context, true);
				} else if ("1".equals(is_update)) {
					
					returnState(HAS_UPDATE);
					showUpdate(context, false);
				}
				
			}

			@Override
			public void onError(ValroVanFusionException exception) {
				// 提示错误信息
				Toast.makeText(context, "检查游戏更新失败，正在重试", Toast.LENGTH_SHORT).show();
				
				// 重试
				AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						update(context);
						return null;
					}
				};
				task.execute();
			}
		}, CheckUpdateResponse.class, context);
		checkUpdateTask.setCancelAble(false);
		checkUpdateTask.execute(NetMsgHandler.createAppUpdateCheckRequest(context, AndroidUtil.getNetWorkType(context)));
	}
	
	
	/**
	 * Same flow as update, but against the diff endpoint, with the patch dialog shown through
	 * showDiffUpdate.
	 */
	private void diffUpdate(final Context context) {
		OkHttpAsyncTask<CheckDiffUpdateResponse> checkUpdateTask = new OkHttpAsyncTask<>(new IResponse<CheckDiffUpdateResponse>() {

			@Override
			public void onStart() {
				checkingUpdate = true;
			}

			@Override
			public void onComplete(CheckDiffUpdateResponse t) {
				FusionSdkContext.checkDiffUpdateRsp = t;
				checkingUpdate = false;
				
				String is_update = FusionSdkContext.checkDiffUpdateRsp.data.getIs_update();
				if ("0".equals(is_update)) {
					returnState(NO_UPDATE);
				} else if ("2".equals(is_update)) {
					
					returnState(FORCE_UPDATE);
					showDiffUpdate(context, true);
				} else if ("1".equals(is_update)) {
					
					returnState(HAS_UPDATE);
					showDiffUpdate(context, false);
				}
				
			}

			@Override
			public void onError(ValroVanFusionException exception) {
				// 提示错误信息
				Toast.makeText(context, "检查游戏更新失败，正在重试", Toast.LENGTH_SHORT).show();
				
				// 重试
				AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						diffUpdate(context);
						return null;
					}
				};
				task.execute();
			}
		}, CheckDiffUpdateResponse.class, context);
		checkUpdateTask.setCancelAble(false);
		checkUpdateTask.execute(NetMsgHandler.createAppDiffUpdateCheckRequest(context));
	}
	
	/**
	 * 返回状态
	 */
	public void returnState(int state) {
		if (mCheckUpdateCallback != null) {
			mCheckUpdateCallback.checkUpdateSucc(state);
		}
	}
	
	public void showUpdate(Context context, boolean forceUpdate) {
		// Each field falls back to "" when no full response has been cached.
		String title = FusionSdkContext.checkUpdateRsp == null ? "" : FusionSdkContext.checkUpdateRsp.data.getTitle();
		String message = FusionSdkContext.checkUpdateRsp == null ? "" : FusionSdkContext.checkUpdateRsp.data.getRemark();
		String url = FusionSdkContext.checkUpdateRsp == null ? "" : FusionSdkContext.checkUpdateRsp.data.getUrl();
		
		UpdateDialogActivity.showNoticeDialog(context, title, message, url, forceUpdate);
	}
	
	public void showDiffUpdate(Context context, boolean forceUpdate) {
		String md5 = FusionSdkContext.checkDiffUpdateRsp == null ? "" : FusionSdkContext.checkDiffUpdateRsp.data.getMd5();
		String md5New = FusionSdkContext.checkDiffUpdateRsp == null ? "" : FusionSdkContext.checkDiffUpdateRsp.data.getMd5_new();
		String url = FusionSdkContext.checkDiffUpdateRsp == null ? "" : FusionSdkContext.checkDiffUpdateRsp.data.getUrl();
		String remark = FusionSdkContext.checkDiffUpdateRsp == null ? "" : FusionSdkContext.checkDiffUpdateRsp.data.getRemark();
		// The patch only applies to the exact base APK, so the installed APK's MD5 must equal the
		// md5 from the response. On a mismatch the user sees a toast and no dialog opens.
		String sourceApkPath = ApkUtils.getSourceApkPath(context, context.getPackageName());
		if (SignUtils.checkMd5(sourceApkPath, md5)) {
			DiffUpdateDialogActivity.showDiffUpdateDialog(context, md5New, url, remark, forceUpdate);
		} else {
			Toast.makeText(context, "当前游戏非官方版本，无法更新游戏，请到官网重新下载。", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Download state lives on the singleton and is shared by every call: breakPoints is how many
	 * bytes an earlier paused download already wrote, and totalBytes is the running count
	 * including them.
	 */
	private OkHttpDownloader.ProgressDownloader downloader;
	private long totalBytes;
	private long contentLength;
	private long breakPoints = 0;
	private boolean isDownloading = false;
	
	
	public void downloadAndMerge(final Activity activity, String url, final String newApkMd5, final ApkDownloadCallback callback) {
		// The patch is written to <externalCacheDir>/<package>.patch and the merged APK to
		// <package>.apk in the same directory.
		final String cachePatchFile = activity.getExternalCacheDir().getAbsolutePath() + File.separator + activity.getPackageName() + ".patch";
		final String cacheApkFile = activity.getExternalCacheDir().getAbsolutePath() + File.separator + activity.getPackageName() + ".apk";
		File cacheFile = new File(cachePatchFile);
		downloader = new OkHttpDownloader.ProgressDownloader(url, cacheFile, new OkHttpDownloader.ProgressListener(){
			
			@Override
			public void update(long bytesRead, boolean done) {
				// Example: breakPoints 4000, bytesRead 1000 and contentLength 10000 give
				// totalBytes 5000, reported as 5000*100/10000 = 50 percent.
				totalBytes = breakPoints + bytesRead;
				if (callback != null) {
					callback.onProgress((int) (totalBytes * 100 / contentLength));
				}
				
				if(done) {
					if (callback != null) {
						callback.onDownloadSuccess();
					}
					// The merge task is started from the UI thread because Android's AsyncTask
					// must be executed there.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							new PatchApkAsyncTask(activity, callback).execute(cachePatchFile, cacheApkFile, newApkMd5);
						}
					});
				}
			}

			@Override
			public void onPreExecute(long bytesRead) {
				// Only the first value is kept, so a resumed download keeps the length recorded by
				// its first attempt.
				if (contentLength == 0) {
					contentLength = bytesRead;
				}
			}

			@Override
			public void onError(String msg) {
				if (callback != null) {
					callback.onFailure(msg);
				}
			}
		});
		
		// Starts at byte offset breakPoints, which is 0 on a first download and the saved count
		// after cancelDownload.
		downloader.download(breakPoints);
		isDownloading = true;
	}
	
	/**
	 * Expects three params in order: [0] patch path, [1] output APK path, [2] expected MD5 of the
	 * merged APK.
	 */
	public class PatchApkAsyncTask extends BaseAsyncTask<String, Void, String> {

		private ApkDownloadCallback mCallback;
		private Context mContext;
		public PatchApkAsyncTask(Context context, ApkDownloadCallback callback) {
			super(context);
			mContext = context;
			mCallback = callback;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Toast.makeText(mContext, "合并补丁文件中，请稍候", Toast.LENGTH_SHORT).show();
		}
		@Override
		protected String doInBackground(String... params) {
			super.doInBackground(params);
			String result = null;
			String oldApk = ApkUtils.getSourceApkPath(mContext, mContext.getPackageName());
			// A return code of 0 is the only value treated as a successful merge.
			int rsl = PatchUtil.patch(oldApk, params[1], params[0]);
			boolean md5Match = SignUtils.checkMd5(params[1], params[2]);
			// The && chain skips reading the archive's signatures when the merge or the MD5 check
			// has already failed.
			boolean signMatch = rsl == 0 && md5Match && hasInstalledSignatures(params[1]);
			// The output path is returned only when a callback exists and every check passed;
			// otherwise the result stays null, and onPostExecute reports that as a patch failure.
			if (mCallback != null && rsl == 0 && md5Match && signMatch) {
				result = params[1];
			} else if (mCallback != null) {
			}
			return result;
		}
		/**
		 * Returns false if the archive can't be parsed, has no signatures or names another
		 * package. Otherwise Arrays.equals compares the installed and archive certificate arrays
		 * element by element, in order.
		 */
		private boolean hasInstalledSignatures(String apkPath) {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			try {
				PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
				return Arrays.equals(installed.signatures, archive.signatures);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				if (mCallback != null) {
					mCallback.onMergeSuccess(result);
				}
			} else {
				if (mCallback != null) {
					mCallback.onFailure("游戏打补丁失败");
				}
			}
		}
	}
	
	/**
	 * Requires an earlier downloadAndMerge, which creates downloader. It saves totalBytes as the
	 * breakpoint so the next downloadAndMerge continues from there.
	 */
	public void cancelDownload() {
		downloader.pause();
		breakPoints = totalBytes;
		isDownloading = false;
	}
	public boolean isDownloading() {
		return isDownloading;
	}
	
	/**
	 * A download calls onProgress repeatedly, then onDownloadSuccess, then either onMergeSuccess
	 * with the merged APK path or onFailure.
	 */
	public interface ApkDownloadCallback {
		void onProgress(int percent);
		void onDownloadSuccess();
		void onMergeSuccess(String filePath);
		void onFailure(String msg);
	}
	
	public interface CheckUpdateCallback {
		void checkUpdateSucc(int state);
	}
	
}
