/*
 * Schedules and cancels one wake-up alarm per push id through the system AlarmManager; when it
 * fires, a com.valrovan.push.ACTION_TIMEUP broadcast goes out with the PushInfo fields as extras
 * under NotificationHandler's keys. set and cancel both go through getPendingIntent, so they build
 * the same intent for one id.
 */
package com.valrovan.push.logic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valrovan.push.vo.PushInfo;

public class AlarmHandler {

	private AlarmManager mManager;
	private Context mContext;

	/**
	 * 设置AlarmManager，利用PendingIntent设置在指定的时间发送Broadcast。
	 */
	public AlarmHandler(Context context) {
		mContext = context;
		mManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}
		
	/**
	 * 设置定时
	 */
	public void set(PushInfo info) {
        Bundle bundle = new Bundle();
        String id = info.getId();
        long pushTime = info.getPushTime();
        bundle.putInt(NotificationHandler.EXTRA_TYPE, info.getType());
        bundle.putInt(NotificationHandler.EXTRA_ACTION, info.getAction());
        bundle.putString(NotificationHandler.EXTRA_TITLE, info.getTitle());
        bundle.putString(NotificationHandler.EXTRA_CONTENT, info.getContent());
        bundle.putByteArray(NotificationHandler.EXTRA_IMG, info.getImg());
        bundle.putString(NotificationHandler.EXTRA_BODY, info.getBody());
        bundle.putInt(NotificationHandler.EXTRA_LOGO, info.getLogo());
        bundle.putInt(NotificationHandler.EXTRA_SCENE, info.getScene());
        bundle.putLong(NotificationHandler.EXTRA_PUSHTIME, info.getPushTime());
        bundle.putLong(NotificationHandler.EXTRA_INTERVAL, info.getInterval());
        bundle.putLong(NotificationHandler.EXTRA_KEEPALIVE, info.getKeepAlive());
        
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; a time already past, such
        // as 0, fires at once, and setting the same id again replaces its earlier alarm.
        mManager.set(AlarmManager.RTC_WAKEUP, pushTime, getPendingIntent(id, bundle));
	}

	/**
	 * 取消定时
	 */
	public void cancel(String id) {
        // Extras play no part in intent matching, so a bare intent with the same action, data and
        // request code finds the alarm set for this id.
        mManager.cancel(getPendingIntent(id, null));
	}
	
	private PendingIntent getPendingIntent(String id, Bundle bundle) {
        Intent intent = new Intent("com.valrovan.push.ACTION_TIMEUP");
        // The id in the data URI keeps intents for different ids distinct even when their hash
        // codes collide.
        intent.setData(Uri.parse("pushid://" + id));
        if (bundle != null) {
        	intent.putExtras(bundle);
        }
        
        // FLAG_UPDATE_CURRENT swaps the newest extras into an existing pending intent for this id.
        return PendingIntent.getBroadcast(mContext, id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
}
