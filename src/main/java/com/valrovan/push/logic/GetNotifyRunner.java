/*
 * Runs a polling loop that keeps a server session alive, fetches pending push messages and hands
 * them to PushQueue for alarm scheduling. Every step goes through the static mainHandler: start
 * sends MSG_START then MSG_START_INIT, which posts an InitTask, and its result returns as
 * MSG_INIT_SUCC, where the handler chooses to init again or to query. GetNotifyTask reports
 * MSG_QUERY_SUCC and posts the next InitTask itself, and MSG_QUERY_SUCC posts a GetImageTask that
 * loads icons and fills the queue. The handler's own running flag, set by MSG_START and MSG_STOP,
 * gates all other messages.
 */
package com.valrovan.push.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valrovan.push.IResponse;
import com.valrovan.push.dto.GetImageResponse;
import com.valrovan.push.dto.GetNotifyResponse;
import com.valrovan.push.dto.InitResponse;
import com.valrovan.push.exception.ValroVanPushException;
import com.valrovan.push.util.LogUtil;
import com.valrovan.push.vo.PushInfo;

public class GetNotifyRunner {

	static final String TAG = GetNotifyRunner.class.getSimpleName();

	private static final int RETRY_INIT_TIME_INTERVAL = 30000;
	private static final int RETRY_GET_NOTIFY_TIME_INTERVAL = 30000;

	private static final int MSG_START = 1;
	private static final int MSG_STOP = 0;
	private static final int MSG_START_INIT = 10;
	private static final int MSG_INIT_SUCC = 11;
	private static final int MSG_START_QUERY = 12;
	private static final int MSG_QUERY_SUCC = 13;

	private static GetNotifyRunner instance;

	/**
	 * Guards start against a second loop; it is separate from the handler's flag of the same name,
	 * which gates messages.
	 */
	private boolean isRunning = false;

	public static synchronized GetNotifyRunner getInstance() {
		if (instance == null) {
			instance = new GetNotifyRunner();
		}
		return instance;
	}

	/**
	 * Built with no Looper argument, so it binds to the looper of the thread that loads this
	 * class, and all posted tasks run on that thread.
	 */
	static Handler mainHandler = new Handler() {

		private Context context;
		// Set each time an init is scheduled from MSG_START_INIT, so token lifetime is measured
		// from here; inits posted directly by GetNotifyTask don't reset it.
		private long initTime;
		private boolean isRunning = false;

		@Override
		public void handleMessage(final Message msg) {
			if (msg.what == MSG_START) {
				LogUtil.i(TAG, "handle: MSG_START");
				isRunning = true;
			} else if (msg.what == MSG_STOP) {
				LogUtil.i(TAG, "handle: MSG_STOP");
				isRunning = false;
			}

			// While stopped, every message except MSG_START is dropped. Runnables posted after the
			// stop still run, but the results they send back are ignored.
			if (!isRunning) {
				return;
			}

			if (msg.what == MSG_START_INIT) {
				LogUtil.i(TAG, "handle: INIT_START");
				context = (Context) msg.obj;
				postDelayed(new InitTask(context, true), msg.arg1);
				initTime = System.currentTimeMillis();
			} else if (msg.what == MSG_INIT_SUCC) {
				LogUtil.i(TAG, "handle: INIT_OK");
				InitResponse res = (InitResponse) msg.obj;
				// 0 when InitTask reported, 30000 when GetNotifyTask failed and sent the old
				// response back, so a failed query waits 30 s before the next step.
				int delay = msg.arg1;
				Message msgNext = Message.obtain();
				if (res == null) {
					msgNext.what = MSG_START_INIT;
					msgNext.arg1 = RETRY_INIT_TIME_INTERVAL;
					msgNext.obj = context;
				} else if (!res.isCallOutGameOn()) {
					msgNext.what = MSG_START_INIT;
					// Call-out is off: wait the server-given number of seconds, for example
					// call_out_game 600 gives 600000 ms, then init again.
					msgNext.arg1 = res.data.getCall_out_game() * 1000;
					msgNext.obj = context;
				} else if (System.currentTimeMillis() > initTime + res.data.getToken_alive() * 1000L) {
					// token expired: init again
					msgNext.what = MSG_START_INIT;
					// For example, with token_alive 7200 the token counts as expired 7200000 ms
					// after initTime, and a fresh init follows after 1 s.
					msgNext.arg1 = 1000;
					msgNext.obj = context;
				} else {
					msgNext.what = MSG_START_QUERY;
					// Token still valid and call-out on: query with no further delay, passing the
					// init response so the task knows the call-out period.
					msgNext.arg1 = 0;
					msgNext.obj = res;
				}
				sendMessageDelayed(msgNext, delay);
			} else if (msg.what == MSG_START_QUERY) {
				LogUtil.i(TAG, "handle: NOTIFY_START");
				InitResponse res = (InitResponse) msg.obj;
				postDelayed(new GetNotifyTask(context, res), msg.arg1);
			} else if (msg.what == MSG_QUERY_SUCC) {
				LogUtil.i(TAG, "handle: NOTIFY_OK");
				GetNotifyResponse res = (GetNotifyResponse) msg.obj;

				// GetNotifyTask never sets arg1, so it is 0 and the image task runs at once.
				postDelayed(new GetImageTask(context, res), msg.arg1);
			}
		}
	};

	public void start(Context context) {
		if (!isRunning) {
			isRunning = true;
			mainHandler.sendEmptyMessage(MSG_START);
			Message msg = new Message();
			msg.what = MSG_START_INIT;
			msg.arg1 = 100;
			msg.obj = context;
			mainHandler.sendMessage(msg);
		}
	}

	public void stop() {
		isRunning = false;
		// Queued messages and posted Runnables are removed, so a later start runs one loop. MSG_STOP
		// makes the handler ignore what requests still under way send back.
		mainHandler.removeCallbacksAndMessages(null);
		mainHandler.sendEmptyMessage(MSG_STOP);
	}

	static class InitTask implements Runnable {

		Context context;
		boolean refresh;

		InitTask(Context context, boolean refresh) {
			this.context = context;
			this.refresh = refresh;
		}

		public void run() {
			NetworkManager manager = new NetworkManager(context);
			manager.init(new IResponse<InitResponse>() {

				@Override
				public void onStart() {
					LogUtil.i(TAG, "handle: INIT_TASK(refresh: " + refresh + ")");
				}

				@Override
				public void onComplete(InitResponse response) {
					Message msg = new Message();
					msg.what = MSG_INIT_SUCC;
					msg.arg1 = 0;
					msg.obj = response;
					mainHandler.sendMessage(msg);
				}

				@Override
				public void onError(ValroVanPushException e) {
					Message msg = new Message();
					msg.what = MSG_START_INIT;
					msg.arg1 = RETRY_INIT_TIME_INTERVAL;
					msg.obj = context;
					mainHandler.sendMessage(msg);
				}
			}, refresh);
		}
	}

	static class GetNotifyTask implements Runnable {

		Context context;
		InitResponse res;

		GetNotifyTask(Context context, InitResponse res) {
			this.context = context;
			this.res = res;
		}

		public void run() {
			NetworkManager manager = new NetworkManager(context);
			manager.getNotify(new IResponse<GetNotifyResponse>() {

				@Override
				public void onStart() {
					LogUtil.i(TAG, "handle: NOTIFY_TASK");
				}

				@Override
				public void onComplete(GetNotifyResponse response) {
					Message msg = new Message();
					msg.what = MSG_QUERY_SUCC;
					msg.obj = response;
					mainHandler.sendMessage(msg);
					// The next session check is posted straight onto the handler after
					// call_out_game seconds with refresh false; its result re-enters at
					// MSG_INIT_SUCC.
					mainHandler.postDelayed(new InitTask(context, false),
							res.data.getCall_out_game() * 1000);
				}

				@Override
				public void onError(ValroVanPushException e) {
					// Error 44002 restarts from init after 100 ms; any other error sends the old
					// init response back to MSG_INIT_SUCC with a 30 s delay.
					if (e.getErrorCode() == 44002) {
						Message msg = new Message();
						msg.what = MSG_START_INIT;
						msg.arg1 = 100;
						msg.obj = context;
						mainHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = MSG_INIT_SUCC;
						msg.arg1 = RETRY_GET_NOTIFY_TIME_INTERVAL;
						msg.obj = res;
						mainHandler.sendMessage(msg);
					}
				}
			});

		}

	}

	static class GetImageTask implements Runnable {

		private Context context;
		private GetNotifyResponse response;
		private PushQueue queue;
		/**
		 * Counts items dispatched, whether or not their image loaded; when it reaches the list
		 * size the queue is pushed to alarms.
		 */
		private int count;

		GetImageTask(Context context, GetNotifyResponse response) {
			this.context = context;
			this.response = response;
			this.count = 0;
			queue = new PushQueue(this.context);
		}

		@Override
		public void run() {
			if (response.data.msg_data.size() == 0) {
				// With no messages the queue is pushed to alarms straight away.
				queue.pushToAlarm();
			} else {
				for (int i = 0; i < response.data.msg_data.size(); i++) {
					final GetNotifyResponse.Data.MsgData data = response.data.msg_data.get(i);
					NetworkManager manager = new NetworkManager(context);
					manager.getImage(new IResponse<GetImageResponse>() {

						@Override
						public void onStart() {
							LogUtil.i(TAG, "handle: NOTIFY_IMG_TASK");
						}

						@Override
						public void onComplete(GetImageResponse response) {
							dispatchPushInfo(data, response.data.getImg());
						}

						@Override
						public void onError(ValroVanPushException e) {
							// A failed image still dispatches the item with no image, so the count
							// still reaches the list size.
							dispatchPushInfo(data, null);
						}

					}, data.getM_icon());
				}
			}
		}

		final void dispatchPushInfo(GetNotifyResponse.Data.MsgData data, byte[] img) {
			PushInfo info = new PushInfo();
			info.setId(data.getMsid());
			info.setType(data.getM_type());
			info.setAction(data.getO_type());
			info.setBody(data.getO_body());
			info.setTitle(data.getM_title());
			info.setContent(data.getM_content());
			info.setImg(img);
			info.setImgUrl(data.getM_icon());
			info.setLogo(PushInfo.getLogoId(context, data.getM_logo()));

			info.setScene(data.getScene());
			// Server times are in seconds; 1700000000 becomes 1700000000000 ms for AlarmManager.
			info.setPushTime(data.getTime() * 1000L);
			info.setInterval(data.getInterval() * 1000L);
			info.setKeepAlive(data.getM_alive() * 1000);
			switch (data.getS_type()) {
			case 0:
				// 删除
				queue.remove(info.getId());
				break;
			case 1:
				queue.put(info);
				break;
			case 2:
				// 推送到通知栏
				info.setPushTime(0L);
				info.setKeepAlive(-1L);
				queue.put(info);
				break;
			case 3:
				// 推送到通知栏
				info.setKeepAlive(-1L);
				queue.put(info);
				break;
			default:
				break;
			}
			// Counted after the switch, so removals and unknown s_type values also advance toward
			// the push to alarms.
			count++;
			if (count >= response.data.msg_data.size()) {
				queue.pushToAlarm();
			}
		}
	};
}
