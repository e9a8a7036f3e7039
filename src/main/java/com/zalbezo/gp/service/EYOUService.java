package com.zalbezo.gp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the repair of unfinished orders (PayListener) for the role named in the start intent.
 */
public class EYOUService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new PayListener(this).payStatusListener(intent.getStringExtra("uid"), intent.getStringExtra("lnid"),
                intent.getStringExtra("serverid"), intent.getStringExtra("cText"));
        return START_NOT_STICKY;
    }
}
