/*
 * Downloads a URL into a file from a given byte offset on OkHttp's background threads, reporting
 * length, progress and errors to a single listener. Each download call enqueues a Range request,
 * truncates the file to the offset and writes the body after it. pause cancels the latest call, so
 * calling download again with the count of bytes kept continues from there.
 */
package com.valrovan.sdk.oknet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 支持断点续传的文件下载
 */
public class OkHttpDownloader {

	public interface ProgressListener {
		/**
		 * @param bytesRead 从本次起点开始已下载的字节数
		 */
		void update(long bytesRead, boolean done);

		/**
		 * 开始下载前回调本次要下载的长度
		 */
		void onPreExecute(long contentLength);

		void onError(String error);
	}

	public static class ProgressDownloader {
		private final String url;
		private final File destination;
		private final ProgressListener listener;
		private final OkHttpClient client = new OkHttpClient();
		private Call call;

		public ProgressDownloader(String url, File destination, ProgressListener listener) {
			this.url = url;
			this.destination = destination;
			this.listener = listener;
		}

		/**
		 * 从 startPoint 处开始下载（断点续传）
		 */
		public void download(final long startPoint) {
			Request request = new Request.Builder().url(url)
					.header("RANGE", "bytes=" + startPoint + "-")
					.build();
			call = client.newCall(request);
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					// A cancelled call, such as one stopped by pause, fails silently, so pausing
					// is not reported as an error.
					if (!call.isCanceled()) {
						listener.onError("下载失败，请检查网络");
					}
				}

				@Override
				public void onResponse(Call call, Response response) {
					try {
						save(response, startPoint);
					} catch (IOException e) {
						if (!call.isCanceled()) {
							listener.onError("下载失败，请检查网络");
						}
					} finally {
						response.close();
					}
				}
			});
		}

		void save(Response response, long startPoint) throws IOException {
			// A failed status, or a body of unknown (-1) or zero length, counts as an error and is
			// reported like a network failure.
			if (!response.isSuccessful() || response.body().contentLength() <= 0) {
				throw new IOException("HTTP " + response.code());
			}
			long length = response.body().contentLength();
			listener.onPreExecute(length);
			InputStream in = response.body().byteStream();
			RandomAccessFile file = new RandomAccessFile(destination, "rw");
			try {
				// Truncating first drops any bytes past the offset: an offset of 1000 on a
				// 1500-byte file keeps bytes 0-999 and writes the new data from there.
				file.setLength(startPoint);
				file.seek(startPoint);
				byte[] buf = new byte[8192];
				long read = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					file.write(buf, 0, n);
					read += n;
					// read counts from startPoint, and done turns true once it reaches the body
					// length, for example after 4096 of 4096 bytes.
					listener.update(read, read >= length);
				}
				// A stream that ends early is reported as an error rather than as success.
				if (read < length) {
					throw new IOException("incomplete");
				}
			} finally {
				file.close();
			}
		}

		public void pause() {
			if (call != null) {
				call.cancel();
			}
		}
	}
}
