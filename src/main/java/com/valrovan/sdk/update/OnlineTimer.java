/*
 * Counts online seconds on a background AsyncTask and reports them to an UploadTimeListener. The
 * static start, pause, resume and stop methods act on one shared instance. start creates and
 * launches it only when none exists, pause and resume toggle a flag the worker reads each second,
 * and stop ends it. Counts arrive through publishProgress at the end of every cycle and through
 * onPostExecute when the task stops.
 */
package com.valrovan.sdk.update;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

public class OnlineTimer extends AsyncTask<Long, Long, Long> {
    private OnlineTimeUploader.UploadTimeListener listener;
    private static OnlineTimer instance;
    private boolean paused = false;
    private boolean stopped = false;
    private long remainingSeconds;

    @SuppressLint("NewApi")
    public static void start(long seconds, OnlineTimeUploader.UploadTimeListener listener) {
        // A call while a timer is already running is ignored, along with its seconds and listener,
        // so stop must come first.
        if (instance == null) {
            instance = new OnlineTimer();
            instance.paused = false;
            instance.stopped = false;
            instance.listener = listener;
            try {
                // Runs on the thread-pool executor, so this long-running timer does not hold up
                // AsyncTasks on the serial default executor.
                instance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, seconds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void pause() {
        if (instance != null) {
            instance.paused = true;
        }
    }

    public static void resume() {
        if (instance != null) {
            instance.paused = false;
        }
    }

    /**
     * The instance is cleared at once. A new start can begin while the old thread is still in its
     * one-second sleep. The old task ends on its next tick.
     */
    public static void stop() {
        if (instance != null) {
            instance.stopped = true;
        }
        instance = null;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Long doInBackground(Long... params) {
        return runTimer(params);
    }

    protected Long runTimer(Long... params) {
        // The cycle length never changes after this, so every full cycle reports the same count.
        // For example, start(60, l) calls l.uploadTime(60) after every 60 unpaused seconds, and
        // stopping 25 unpaused seconds into a cycle makes onPostExecute deliver 25.
        remainingSeconds = params[0];
        while (true) {
            long secondsLeft = remainingSeconds;
            long totalSeconds = 0L;
            while (secondsLeft > 0L) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Stop is checked every second, paused or not. Paused seconds are not counted.
                if (stopped) {
                    return totalSeconds;
                }
                if (!paused) {
                    totalSeconds++;
                    secondsLeft--;
                }
            }
            // 每个周期结束时上报本周期的在线秒数
            publishProgress(totalSeconds);
        }
    }


    @Override
    protected void onPostExecute(Long params) {
        dispatchTime(params);
    }

    protected void dispatchTime(Long totalSeconds) {
        if (listener != null) {
            listener.uploadTime(totalSeconds);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        reportProgress(values);
    }

    protected void reportProgress(Long... params) {

        if (listener != null) {
            listener.uploadTime(params[0]);
        }
    }
}
