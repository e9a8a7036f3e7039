package com.valrovan.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valrovan.push.logic.NotificationHandler;
import com.valrovan.push.logic.NotifyActionHandler;

/**
 * Receives the push broadcasts: a due alarm (ACTION_TIMEUP, data pushid://ID) shows its
 * notification, a notification event (ACTION_NOTIFY, data event://show|click|clear) is reported
 * and acted on. Declared in the manifest with both data schemes.
 */
public class PushReceiver extends BroadcastReceiver {

	private static final String ACTION_TIMEUP = "com.valrovan.push.ACTION_TIMEUP";
	private static final String ACTION_NOTIFY = "com.valrovan.push.ACTION_NOTIFY";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_TIMEUP.equals(intent.getAction())) {
			NotificationHandler.notify(context, intent);
		} else if (ACTION_NOTIFY.equals(intent.getAction())) {
			NotifyActionHandler.action(context, intent);
		}
	}
}
