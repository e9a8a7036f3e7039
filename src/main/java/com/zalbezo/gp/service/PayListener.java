/*
 * Recovers in-app payments that were charged but never credited, each time the game starts. A
 * background thread checks whether the Play Store package is installed and posts the answer to
 * MyHandler. If it is, an IabHelper is set up, owned purchases are queried and matched to stored
 * order rows, and the server is asked whether each order was submitted; the code then re-posts the
 * credit request and either consumes the purchase or deletes the row. Database reads run on plain
 * threads and return through MyHandler, so uid, lnid, serverid, cText, list, unConsume and mHelper
 * are shared across threads and callbacks. payStatusListener must be called first, because it sets
 * those identifiers and creates list.
 */
package com.zalbezo.gp.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources.NotFoundException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalbezo.gp.db.DBDao;
import com.zalbezo.gp.db.DatabaseManager;
import com.zalbezo.gp.model.PurchaseInfo;
import com.zalbezo.gp.utils.AESEncode;
import com.zalbezo.gp.utils.EyouCallBack;
import com.zalbezo.gp.utils.ZalbeZoUtil;
import com.zalbezo.gp.utils.EyouHttpUtil;
import com.zalbezo.gp.utils.IabHelper;
import com.zalbezo.gp.utils.IabResult;
import com.zalbezo.gp.utils.Inventory;
import com.zalbezo.gp.utils.JSONParseUtil;
import com.zalbezo.gp.utils.LanucherMonitor;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MD5Utils;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.Purchase;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 游戏启动弹自己写的activity出支付失败或者断网，activity遍历未完成的订单，信息
 */
@SuppressLint({ "HandlerLeak" })
public class PayListener {
	// The no-argument Handler constructor binds MyHandler to the calling thread's Looper, so this
	// constructor must run on a thread that has one, normally the main thread. handleMessage then
	// runs there, which lets it show Toasts and start billing setup.
	public PayListener(Context context) {
		this.mContext = context;
		handler = new MyHandler();
	}

	// Stays null until the INSTALL_PLAYSTORE message creates it, and payListenerOnDestroy sets it
	// back to null. consume, the inventory callback and requestResult check it, so once it is null
	// they quietly do nothing.
	IabHelper mHelper;
	Context mContext;
	// Owned purchases collected from the inventory, in the same order as getAllOwnedSkus(). Its
	// size is the count at which the consume listeners dispose the helper.
	List<Purchase> unConsume;
	MyHandler handler;
	// Message codes tested in MyHandler.handleMessage. The literal codes 0, 1 and 2 are used as
	// well: 0 and 1 for the result of googlePay's check and 2 for network failures.
	int MY_SERVICE_WHAT = 1024;
	int CONSUME_WHAT = 1023;
	int OTHER_PAY = 1022;
	int NOUNCONSUME_WHAT = 1021;
	int UNINSTALL_PLAYSTORE = 1020;
	int INSTALL_PLAYSTORE = 1019;
	int ORDER_ERROR = 1018;
	int ORDER_RIGHT = 1017;
	// Order rows gathered by the database threads and read later by MyHandler on the main thread.
	// payStatusListener creates it, queryDb and queryNoUnConsumeGoods add to it, and queryOtherPay
	// replaces it with a new list.
	List<PurchaseInfo> list;
	// Incremented by both consume listeners on every consume result, whether it succeeded or
	// failed. When it reaches unConsume.size() the helper is disposed.
	int consumedCount;
	Thread thread; /* 数据库操作线程 */
	/** 秘钥 */
	String key = "YOUR_SIGN_KEY";
	// The two host names are resolved in vertifyGoogleOrder. googleOrderId ends up holding the
	// order id of the last purchase in the inventory loop, and payCallback falls back to it when
	// it has no live Purchase.
	String uid, lnid, googleIP1 = "android.clients.google.com", googleIP2 = "mtalk.google.com",
			googleOrderId;
	private String serverid, cText;

	// The four fields are assigned before the null check, so a call with a null uid, lnid or
	// serverid still overwrites them before returning. A null Ctext does not stop the flow; it is
	// passed on as Ctext in appendPay.
	public void payStatusListener(String uid, String lnid, String serverid, String Ctext) {
		this.uid = uid;
		this.lnid = lnid;
		this.serverid = serverid;
		this.cText = Ctext;

		if (uid == null || lnid == null || serverid == null) {
			return;
		}
		LogUtil.i("uid: " + uid + "  lnid: " + lnid + "  serverid: " + serverid + " Ctext" + Ctext);
		// Recovery runs only when the shared PAY_STATE is not 1. The database is initialised and
		// list is created before the store check starts, because the threads that follow open the
		// database and add to list.
		if (ZalbeZoUtil.getInstance().PAY_STATE != 1) {
			// 获取数据库实例
			DatabaseManager.initializeInstance(mContext);

			list = new ArrayList<PurchaseInfo>();
			isInstallGoogleStore();
		}
	}

	// Called once queryInventoryAsync completes. It returns at once if the helper was disposed in
	// the meantime. A failed query is only logged, and nothing after it runs. If any SKUs are
	// owned, their purchases are matched against the database on a new thread; otherwise
	// queryNoUnConsumeGoods looks for orders stored without a live purchase.
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (mHelper == null) {
				return;
			}
			// Is it a failure?
			if (result.isFailure()) {

				LogUtil.v("启动游戏查询失败 " + result.getMessage());
			} else {
				int allSize = inventory.getAllOwnedSkus().size();
				LogUtil.d("启动游戏查询未消耗商品数量：" + allSize);
				// 谷歌存在未消耗商品,查询数据库
				if (allSize > 0) {
					// Index i must point at the same purchase in getAllOwnedSkus() and in
					// unConsume, because queryDb takes the SKU from the first and the order id
					// from the second. googleOrderId is overwritten on every pass. With owned SKUs
					// a and b it ends as b's order id.
					unConsume = new ArrayList<>();
					for (int i = 0; i < allSize; i++) {
						LogUtil.d("未消耗商品sku：" + inventory.getAllOwnedSkus().get(i));
						unConsume.add(inventory.getPurchase(inventory.getAllOwnedSkus().get(i)));
						googleOrderId = unConsume.get(i).getOrderId();
					}
					// The database is read off the main thread, one query per owned purchase, and
					// all matches are appended to list. If any rows matched, the inventory travels
					// to MY_SERVICE_WHAT so their purchases can be found by SKU. If none matched,
					// CONSUME_WHAT sends each purchase to server-side verification.
					thread = new Thread() {

						@Override
						public void run() {
							super.run();
							for (int i = 0; i < unConsume.size(); i++) {
								queryDb(inventory, i, unConsume.get(i).getOrderId());
							}

							// This loop only logs the decrypted amount and coorderid of each
							// matched row; the real work is done by the handler message sent after
							// it.
							if (list != null && list.size() != 0) {

								for (int j = 0; j < list.size(); j++) {
									PurchaseInfo info = list.get(j);
									LogUtil.i("amount: " + dec(info.getAmount()) + "   getCoOrderId: "
											+ dec(info.getCoOrderId()) + "  getProduct: " + info.getProduct());
								}

								Message message = handler.obtainMessage();
								message.obj = inventory;
								message.what = MY_SERVICE_WHAT;
								handler.sendMessage(message);
							} else {

								handler.sendEmptyMessage(CONSUME_WHAT);
							}
						}
					};
					thread.start();
					LogUtil.i("thread id: " + thread.getId());
				} else {
					LogUtil.i("谷歌没有未消耗商品,查询数据库");
					queryNoUnConsumeGoods();
				}
			}
		}
	};

	// Counts every consume result and disposes the helper once the count reaches the number of
	// owned purchases. It shares consumedCount with GoogleConsumeListener.
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			LogUtil.i("PayListener 消费结果： " + result.getMessage());
			if (result.isSuccess()) {
				LogUtil.i("PayListener 消费成功");
			} else {
				LogUtil.i("PayListener 消费失败");
			}
			consumedCount++;
			if (consumedCount == unConsume.size()) {
				payListenerOnDestroy();
				LogUtil.v("PayListener mHelper.dispose()");
			}
		}
	};

	// Selects rows that match all four keys: the SKU at index i, the MD5 of the AES-encrypted Play
	// order id, uid and lnid. aes returns an empty string if encryption throws, and the lookup
	// then uses the hash of that. Each matching row becomes a PurchaseInfo in the shared list, and
	// the database is closed through DatabaseManager to pair with openDatabase.
	final void queryDb(final Inventory inventory, int i, String orderId) {
		LogUtil.d("启动游戏queryDb");
		Cursor cursor = DBDao.queryGooglePay(DatabaseManager.getInstance().openDatabase(), inventory.getAllOwnedSkus().get(i),
				MD5Utils.md5Sign(aes(orderId)), uid, lnid);

		LogUtil.d("启动游戏  未提交谷歌订单: " + unConsume.get(i).getOrderId());
		while (cursor.moveToNext()) {
			LogUtil.i("数据库找到数据: " + cursor.getString(cursor.getColumnIndex("product")));
			PurchaseInfo info = new PurchaseInfo();
			info.setUid(cursor.getString(cursor.getColumnIndex("uid")));
			info.setSku(cursor.getString(cursor.getColumnIndex("sku")));
			info.setServerId(cursor.getString(cursor.getColumnIndex("serverid")));
			info.setProduct(cursor.getString(cursor.getColumnIndex("product")));
			info.setLnid(cursor.getString(cursor.getColumnIndex("lnid")));
			info.setMode(cursor.getString(cursor.getColumnIndex("mode")));
			info.setCoOrderId(cursor.getString(cursor.getColumnIndex("coorderid")));
			info.setEncode_coOrderId(cursor.getString(cursor.getColumnIndex("encode_coorderid")));
			info.setCoin(cursor.getString(cursor.getColumnIndex("coin")));
			info.setClient_id(cursor.getString(cursor.getColumnIndex("clientid")));
			info.setAmount(cursor.getString(cursor.getColumnIndex("amount")));
			info.setPayStatus(
					cursor.getString(cursor.getColumnIndexOrThrow("requestStatus")));
			// The transaction id is rebuilt from the live Play order id rather than read from the
			// row, so it always belongs to the purchase at index i. Its MD5 is kept alongside it.
			String data = aes(orderId);
			String encdata = MD5Utils.md5Sign(data);
			LogUtil.v("数据库加密transactionId： " + data);
			LogUtil.v("数据库解密transactionId： " + dec(data));
			info.setTransactionId(data);
			info.setEncode_transactionId(encdata);
			LogUtil.v("获取加密订单号: " + info.getTransactionId());
			LogUtil.v("获取解密订单号: " + dec(info.getTransactionId()));
			info.setPayMent(cursor.getString(cursor.getColumnIndex("isPayment")));
			info.setReason(cursor.getString(cursor.getColumnIndex("reason")));
			info.setOriginalJson(
					cursor.getString(cursor.getColumnIndexOrThrow("originaljson")));
			info.setSignture(
					cursor.getString(cursor.getColumnIndexOrThrow("signture")));
			info.setCurrentTime(cursor.getString(cursor.getColumnIndex("current_time")));
			info.setCtext(cursor.getString(cursor.getColumnIndex("Ctext")));
			list.add(info);

		}
		if (cursor != null) {
			cursor.close();
		}

		// 关闭数据库
		DatabaseManager.getInstance().closeDatabase();
	}

	// Used when Play reports no owned purchases. It reads the stored rows for uid and lnid on a
	// background thread. Only rows with requestStatus "2" or "3" are kept, and only if their
	// signature, original JSON and transaction id all decrypt to non-empty text. If any row is
	// kept, NOUNCONSUME_WHAT checks each one with the server. If none is kept, the helper is
	// disposed and the other payment modes are queried.
	final void queryNoUnConsumeGoods() {
		new Thread() {

			public void run() {
				super.run();

				Cursor cursor = DBDao.queryNoUnconsumeGoodsButQueryGooglePay(DatabaseManager.getInstance().openDatabase(), uid, lnid);
				LogUtil.i("查询到的数量: " + cursor.getCount());
				while (cursor.moveToNext()) {
					LogUtil.i("数据库找到数据");
					PurchaseInfo info = new PurchaseInfo();
					// payStatus is read before the PurchaseInfo is filled, but the object is built
					// for every row, including rows the checks below then skip.
					String payStatus = cursor.getString(cursor.getColumnIndex("requestStatus"));
					info.setUid(cursor.getString(cursor.getColumnIndex("uid")));
					info.setSku(cursor.getString(cursor.getColumnIndex("sku")));
					info.setServerId(cursor.getString(cursor.getColumnIndex("serverid")));
					info.setProduct(cursor.getString(cursor.getColumnIndex("product")));
					info.setLnid(cursor.getString(cursor.getColumnIndex("lnid")));
					info.setMode(cursor.getString(cursor.getColumnIndex("mode")));
					info.setCoOrderId(cursor.getString(cursor.getColumnIndex("coorderid")));
					info.setCoin(cursor.getString(cursor.getColumnIndex("coin")));
					info.setClient_id(cursor.getString(cursor.getColumnIndex("clientid")));
					info.setAmount(cursor.getString(cursor.getColumnIndex("amount")));
					info.setPayStatus(
							cursor.getString(cursor.getColumnIndexOrThrow("requestStatus")));
					info.setTransactionId(cursor.getString(cursor.getColumnIndexOrThrow("transaction_id")));
					info.setPayMent(cursor.getString(cursor.getColumnIndex("isPayment")));
					info.setReason(cursor.getString(cursor.getColumnIndex("reason")));
					info.setOriginalJson(cursor
							.getString(cursor.getColumnIndexOrThrow("originaljson")));
					info.setSignture(
							cursor.getString(cursor.getColumnIndexOrThrow("signture")));
					info.setCurrentTime(cursor.getString(cursor.getColumnIndex("current_time")));
					info.setCtext(cursor.getString(cursor.getColumnIndex("Ctext")));

					// For example, a row with status "3" whose three fields decrypt is added to
					// list. A row with status "2" whose signature cannot be decrypted makes dec
					// return "" and is dropped. Rows with status "1" and with any other status are
					// skipped.
					if ("1".equals(payStatus)) {
						LogUtil.v("支付状态为1");
						continue;
					} else if ("2".equals(payStatus) || "3".equals(payStatus)) {
						if (!"".equals(dec(info.getSignture()))
								&& !"".equals(dec(info.getOriginalJson()))
								&& !"".equals(dec(info.getTransactionId()))) {
							list.add(info);
						}

					} else {
						continue;
					}
				}
				if (cursor != null) {
					cursor.close();
				}

				// 关闭数据库
				DatabaseManager.getInstance().closeDatabase();
				// When nothing is left to submit here, no Play purchase needs consuming, so the
				// helper is disposed before the non-Google rows are checked.
				if (list != null && list.size() > 0) {
					Message message = handler.obtainMessage();
					message.what = NOUNCONSUME_WHAT;
					handler.sendMessage(message);
				} else {

					// 查询其他支付方式
					payListenerOnDestroy();
					queryOtherPay();

				}

			}
		}.start();
	}

	// Runs on its own thread. It reads the rows that DBDao.queryOtherPay returns for uid and lnid.
	// These rows carry no transaction id, signature or original JSON. OTHER_PAY is posted only if
	// at least one row was found; an empty result ends the flow with no message.
	final void queryOtherPay() {
		new Thread() {
			public void run() {
				super.run();
				LogUtil.i("查询其他支付方式");
				// Replacing list drops any rows collected by the Play paths, so OTHER_PAY
				// processes only these rows.
				list = new ArrayList<>();
				Cursor cursor = DBDao.queryOtherPay(DatabaseManager.getInstance().openDatabase(), uid, lnid);
				LogUtil.i("其他支付方式数据库数量： " + cursor.getCount());

				while (cursor.moveToNext()) {
					PurchaseInfo info = new PurchaseInfo();
					info.setUid(cursor.getString(cursor.getColumnIndex("uid")));
					info.setSku(cursor.getString(cursor.getColumnIndex("sku")));
					info.setServerId(cursor.getString(cursor.getColumnIndex("serverid")));
					info.setProduct(cursor.getString(cursor.getColumnIndex("product")));
					info.setLnid(cursor.getString(cursor.getColumnIndex("lnid")));
					info.setMode(cursor.getString(cursor.getColumnIndex("mode")));
					info.setCoOrderId(cursor.getString(cursor.getColumnIndex("coorderid")));
					info.setCoin(cursor.getString(cursor.getColumnIndex("coin")));
					info.setClient_id(cursor.getString(cursor.getColumnIndex("clientid")));
					info.setAmount(cursor.getString(cursor.getColumnIndex("amount")));
					info.setPayStatus(
							cursor.getString(cursor.getColumnIndexOrThrow("requestStatus")));
					info.setPayMent(cursor.getString(cursor.getColumnIndex("isPayment")));
					info.setReason(cursor.getString(cursor.getColumnIndex("reason")));
					info.setCurrentTime(cursor.getString(cursor.getColumnIndex("current_time")));
					info.setCtext(cursor.getString(cursor.getColumnIndex("Ctext")));
					list.add(info);
				}

				if (cursor != null) {
					cursor.close();
				}

				DatabaseManager.getInstance().closeDatabase();
				if (list != null && list.size() != 0) {
					handler.sendEmptyMessage(OTHER_PAY);
				}

			};
		}.start();
	}

	// Handles an owned purchase that has no stored row. A null purchase is ignored. The signature,
	// original JSON and public key are sent to GOOGLE_ORDER_CHECK. A status of "0" leads to
	// ORDER_ERROR, which consumes the purchase without crediting it, and "1" leads to ORDER_RIGHT,
	// which re-creates the order through appendPay. Any other status does nothing.
	private void vertifyGoogleOrder(final Purchase purchase) {
		if (purchase == null) {
			return;
		}
		final HashMap<String, String> map = new HashMap<>();
		map.put("signture", purchase.getSignature());
		map.put("data", purchase.getOriginalJson());
		map.put("key", ZalbeZoUtil.getInstance().base64EncodedPublicKey);
		new Thread() {

			public void run() {
				super.run();
				try {
					// Name lookup is blocking network I/O, which Android forbids on the main
					// thread; that is why this runs inside a new Thread. A failed lookup throws,
					// and the catch below turns it into message 2.
					InetAddress inetAddress1 = InetAddress.getByName(googleIP1);
					InetAddress inetAddress2 = InetAddress.getByName(googleIP2);

					String addIp1 = inetAddress1.getHostAddress();
					String addIp2 = inetAddress2.getHostAddress();
					if (!addIp1.startsWith("127") && !addIp2.startsWith("127")) {
						LogUtil.i("验证谷歌地址正确");

						EyouHttpUtil.post(ZalbeZoUtil.getInstance().GOOGLE_ORDER_CHECK, map,
								new EyouCallBack() {

									@Override
									public void onResponse(String response, int id) {
										try {
											JSONObject jsonObject = new JSONObject(response);
											String status = jsonObject.optString("status");
											if ("0".equals(status)) {
												LogUtil.i("验证谷歌订单错误");
												Message message = handler.obtainMessage();
												message.obj = purchase;
												message.what = ORDER_ERROR;
												handler.sendMessage(message);
											} else if ("1".equals(status)) {
												LogUtil.i("验证谷歌订单正确");
												Message message = handler.obtainMessage();
												message.obj = purchase;
												message.what = ORDER_RIGHT;
												handler.sendMessage(message);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onError(Call call, Exception e, int id) {
										handler.sendEmptyMessage(2);
									}
								});
					} else {
						LogUtil.i("验证谷歌地址错误 ip1: " + addIp1 + " ip2: " + addIp2);
						Message message = handler.obtainMessage();
						message.obj = purchase;
						message.what = ORDER_ERROR;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
					e.printStackTrace();
				}

			};
		}.start();
	}

	// Builds a signed GET request that re-creates a lost order from a live purchase. It uses a
	// fresh coorderid, the Play order id as gid, and the SKU. The signature is the MD5 of every
	// value concatenated in key order, followed by the signing key. amount and product are null,
	// and StringBuffer.append writes a null String as the text null, so that text appears both in
	// the signed string and in the URL.
	private void appendPay(final Purchase purchase) {
		String sku = purchase.getSku();
		String coOrderId = getCoorderId();
		String gid = purchase.getOrderId();
		final HashMap<String, String> map = new HashMap<>();
		map.put("gameid", ZalbeZoUtil.getInstance().GAME_ID);
		map.put("userid", lnid);
		map.put("roleid", uid);
		map.put("serverid", serverid);
		map.put("androidfix", "1");
		map.put("amount", null);
		map.put("product", null);
		map.put("sku", sku);
		map.put("coorderid", coOrderId);
		map.put("gid", gid);
		map.put("mode", "1");
		map.put("Ctext", cText);

		List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		// String.compareTo compares UTF-16 code units, so the upper-case "Ctext" sorts first. The
		// full order is Ctext, amount, androidfix, coorderid, gameid, gid, mode, product, roleid,
		// serverid, sku, userid. That order fixes the sequence of the values fed into the
		// signature.
		Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
				return (o1.getKey()).toString().compareTo(o2.getKey());
			}
		});

		// 按键排序后的参数值拼接秘钥生成签名
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < infoIds.size(); i++) {
			sb.append(infoIds.get(i).getValue());
		}
		sb.append(key);

		map.put("sign", MD5Utils.md5Sign(sb.toString()));
		StringBuilder params = new StringBuilder();
		params.append("?");
		// The query string follows HashMap iteration order, which need not match the sorted order,
		// and it includes the sign entry added above. Values are appended without URL encoding.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			params.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
		}
		// Removes the trailing "&". The map always has entries, so there is always one to remove.
		params.deleteCharAt(params.length() - 1);
		// 补单地址
		String url = ZalbeZoUtil.LOSS_BILL_URL + params.toString();
		LogUtil.i("补单地址： " + url);
		EyouHttpUtil.get(url, new EyouCallBack() {

			@Override
			public void onResponse(String response, int id) {
				// A parseable response leads to a consume in reissueResult. A network error is
				// only logged, so the purchase stays owned and is found again on the next start.
				reissueResult(response, purchase);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				LogUtil.d("补单出现异常");
			}
		});

	}

	// Every parsed outcome consumes the purchase: Status "1", Code "405", Code "404" and any other
	// code. Only the last case also shows the code in a Toast. Because info is null, the consume
	// listener deletes no row. If the JSON cannot be parsed, nothing is consumed.
	final void reissueResult(String response, Purchase purchase) {
		LogUtil.i("补单结果 ： " + response);
		try {
			JSONObject json = new JSONObject(response);
			String status = json.optString("Status");
			String code = json.optString("Code");

			if (status.equals("1")) {
				consume(null, purchase);
			} else {

				if (code.equals("405")) {
					consume(null, purchase);
				} else if (code.equals("404")) {
					consume(null, purchase);
				} else {
					consume(null, purchase);
					Toast.makeText(mContext, "" + code, Toast.LENGTH_SHORT).show();
				}
			}

		} catch (JSONException e) {
			LogUtil.i("补单json异常: " + e.getMessage());
			e.printStackTrace();
		}
	}

	private String getCoorderId() {
		// The id has the form GAME_ID_seconds_lnid_serverid_uid. For example, with GAME_ID "9",
		// 123456789 ms, lnid L, serverid S and uid U, it is "9_123456_L_S_U". Two calls in the
		// same second with the same ids give the same string.
		String curTime = String.valueOf(System.currentTimeMillis() / 1000L);

		String orderId = ZalbeZoUtil.getInstance().GAME_ID + "_" + curTime + "_" + lnid + "_" + serverid + "_" + uid;
		LogUtil.i("订单 号: " + orderId);

		return orderId;
	}

	/** 解密 */
	final String dec(String data) {
		// A new AESEncode is created for each call. Any exception is swallowed and "" is returned,
		// which is why callers compare the result with "" to detect values that cannot be
		// decrypted.
		String time = "";
		try {
			time = new AESEncode().decrypt(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/** 加密 */
	private String aes(String data) {
		// Mirrors dec: it returns the encrypted text, or "" if encryption throws.
		String time = "";
		try {
			time = new AESEncode().encrypt(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	// Handles the CHECK_ORDER answer for a row that matched an owned purchase. With Status "1":
	// Code "102" with payStatus "2" sends the credit request; "102" with "3" or "1" first
	// re-verifies the purchase through googlePay; "101" asks the user to contact support; "100"
	// consumes at once. Status "0" with Code "2001" shows a program-error Toast. Any other
	// combination does nothing.
	final void parseResult(String response, Inventory inventory, PurchaseInfo info) {
		try {
			JSONObject jo = new JSONObject(response);
			String status = jo.optString("Status");
			String Code = jo.optString("Code");
			// 订单解析成功
			if ("1".equals(status)) {
				// 服务器已经有此订单
				if (Code.equals("102")) {
					// The purchase is looked up in the inventory by the row's SKU, and it is null
					// if that SKU is not owned. The "3"/"1" branch checks for that, and consume
					// also ignores a null purchase.
					Purchase purchase = inventory.getPurchase(info.getSku());
					// 服务器已经有此次非消耗订单,游戏补单不用再消费
					if (info.getPayStatus().equals("2")) {
						LogUtil.v("已经支付完成");
						payCallback(info, purchase);

					}
					// 没消耗订单,需要消费
					else if (info.getPayStatus().equals("3") || info.getPayStatus().equals("1")) {
						if (purchase != null) {
							LogUtil.v("检查订单");
							googlePay(info, purchase);
						}
					}

				}
				// 服务器没有此订单,谷歌不能补单
				else if (Code.equals("101")) {

					LogUtil.e("101 公司服务器没有提交到游戏服务器");
					try {
						Toast.makeText(mContext, MResource.getIdByName(mContext, "string", "please_contact_customer"),
								Toast.LENGTH_LONG).show();
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (Code.equals("100")) {
					consume(info, inventory.getPurchase(info.getSku()));
				}
			} else if ("0".equals(status) && "2001".equals(Code)) {
				try {
					Toast.makeText(mContext, MResource.getIdByName(mContext, "string", "program_error"),
							Toast.LENGTH_LONG).show();
				} catch (NotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// Handles the CHECK_ORDER answer for stored rows with no live purchase, so every call passes
	// null for the purchase. For Code "102", payStatus "2" re-sends the credit request and "3"
	// re-verifies using the stored signature and JSON. Code "100" means the order is already
	// finished, so its row is deleted by coorderid. Rows with status "1" never reach this method,
	// because queryNoUnConsumeGoods drops them.
	final void NoUnConsumeparseResult(String response, PurchaseInfo info) {
		try {
			JSONObject jo = new JSONObject(response);
			String status = jo.optString("Status");
			String Code = jo.optString("Code");
			// 订单解析成功
			if ("1".equals(status)) {
				// 服务器已经有此订单
				if (Code.equals("102")) {
					// 服务器已经有此次非消耗订单,游戏补单不用再消费
					if (info.getPayStatus().equals("2")) {
						payCallback(info, null);
					}
					// 没消耗订单,需要消费
					else if (info.getPayStatus().equals("3")) {
						LogUtil.v("订单: " + info.getTransactionId());
						LogUtil.v("signture: " + info.getSignture());
						LogUtil.v("data: " + info.getOriginalJson());
						googlePay(info, null);
					}

				}
				// 服务器没有此订单,谷歌不能补单
				else if (Code.equals("101")) {

					LogUtil.e("101 公司服务器没有提交到游戏服务器");
					try {
						Toast.makeText(mContext, MResource.getIdByName(mContext, "string", "please_contact_customer"),
								Toast.LENGTH_LONG).show();
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (Code.equals("100")) {

					try {
						Toast.makeText(mContext, MResource.getIdByName(mContext, "string", "this_order_had_been_consumed"),
								Toast.LENGTH_LONG).show();
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					delDb(info.getCoOrderId());
				}
			} else if ("0".equals(status) && "2001".equals(Code)) {
				try {
					Toast.makeText(mContext, MResource.getIdByName(mContext, "string", "program_error"),
							Toast.LENGTH_LONG).show();
				} catch (NotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Handles the CHECK_ORDER answer for rows of the other payment modes. These rows have no Play
	// signature, so Code "102" goes straight to payCallback whatever the row's payStatus is. Code
	// "100" deletes the row, and the other codes only show Toasts.
	final void OtherPayparseResult(String response, PurchaseInfo info) {
		try {
			JSONObject jo = new JSONObject(response);
			String status = jo.optString("Status");
			String Code = jo.optString("Code");
			// 订单解析成功
			if ("1".equals(status)) {
				// 服务器已经有此订单
				if (Code.equals("102")) {
					payCallback(info, null);
				}
				// 服务器没有此订单,谷歌不能补单
				else if (Code.equals("101")) {

					LogUtil.e("101 公司服务器没有提交到游戏服务器");
					try {
						Toast.makeText(mContext, MResource.getIdByName(mContext, "string", "please_contact_customer"),
								Toast.LENGTH_LONG).show();
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (Code.equals("100")) {

					try {
						Toast.makeText(mContext, MResource.getIdByName(mContext, "string", "this_order_had_been_consumed"),
								Toast.LENGTH_LONG).show();
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					delDb(info.getCoOrderId());
				}
			} else if ("0".equals(status) && "2001".equals(Code)) {

				try {
					Toast.makeText(mContext, MResource.getIdByName(mContext, "string", "program_error"),
							Toast.LENGTH_LONG).show();
				} catch (NotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Verifies a purchase with the server. It sends the live purchase's signature and JSON when a
	// purchase is given, or else the decrypted copies stored in the row; if both are null, only
	// the key is sent. Status "0" and "1" become messages 0 and 1, carrying the row in a Bundle
	// and the purchase, when present, in obj. Any other status is dropped.
	private void googlePay(final PurchaseInfo info, final Purchase purchase) {
		HashMap<String, String> map = new HashMap<>();
		if (purchase != null) {
			map.put("signture", purchase.getSignature());
			map.put("data", purchase.getOriginalJson());
		} else if (info != null) {
			map.put("signture", dec(info.getSignture()));
			map.put("data", dec(info.getOriginalJson()));
		}
		map.put("key", ZalbeZoUtil.getInstance().base64EncodedPublicKey);
		EyouHttpUtil.post(ZalbeZoUtil.getInstance().GOOGLE_ORDER_CHECK, map, new EyouCallBack() {

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.optString("status");
					if ("0".equals(status)) {
						Message message = handler.obtainMessage();
						Bundle bundle = new Bundle();
						// Bundle.putSerializable accepts only Serializable values, so PurchaseInfo
						// has to stay Serializable for this to compile.
						bundle.putSerializable("purchase", info);
						message.setData(bundle);
						message.what = 0;
						if (purchase != null) {
							message.obj = purchase;
						}

						handler.sendMessage(message);
					} else if ("1".equals(status)) {
						Message message = handler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putSerializable("purchase", info);
						message.setData(bundle);
						message.what = 1;
						if (purchase != null) {
							message.obj = purchase;
						}

						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				handler.sendEmptyMessage(2);
			}
		});
	}

	/**
	 * Description : 删除未提交订单
	 * 
	 */
	private void delDb(String coOrderId) {
		// 删除未提交订单
		int del = DBDao.delPay(DatabaseManager.getInstance().openDatabase(), MD5Utils.md5Sign(coOrderId));
		// Deletes rows keyed by the MD5 of coOrderId exactly as stored, which for rows read from
		// the database is the encrypted form. del is the number of rows removed; 0 is only logged.
		if (del > 0) {

			LogUtil.i("删除数据成功: " + del);
		} else {

			LogUtil.i("删除数据失败 ");
		}
		// 关闭数据库
		DatabaseManager.getInstance().closeDatabase();
	}

	private void payCallback(final PurchaseInfo info, Purchase purchase) {
		HashMap<String, String> map = new HashMap<>();
		// The credit request puts the fields into one string through spliceParam and posts it as
		// the single Orderinfo parameter to SECOND_REQUEST. Amount, Coorderid and Gorid are
		// decrypted first; the other values are sent as stored.
		map.put("Success", "1");
		map.put("Mode", info.getMode());
		map.put("Coin", info.getCoin());
		map.put("Product", info.getProduct());
		map.put("Uid", info.getUid());
		map.put("Amount", dec(info.getAmount()));
		map.put("Coorderid", dec(info.getCoOrderId()));
		map.put("Sku", info.getSku());
		map.put("Lnid", info.getLnid());
		map.put("Client_id", info.getClient_id());
		map.put("Isfix", "1");
		map.put("Gorid", dec(info.getTransactionId()));
		map.put("ServerId", info.getServerId());
		map.put("Ctext", info.getCtext());

		LogUtil.v("提交订单：" + dec(info.getCoOrderId()));
		LogUtil.v("提交金额：" + dec(info.getAmount()));
		LogUtil.v("Ctext: " + info.getCtext());
		LogUtil.v("ServerId: " + info.getServerId());

		// The Gorid set above is always replaced here. For mode "1" the value comes from the live
		// purchase if there is one, then from googleOrderId if it is set, then from the decrypted
		// stored transaction id. For example, mode "1" with no purchase and a null googleOrderId
		// uses the stored id, while mode "2" sends "".
		if (info.getMode().equals("1")) {
			if (purchase != null) {
				map.put("Gorid", purchase.getOrderId());
				LogUtil.v("谷歌订单：" + purchase.getOrderId());
			} else if (googleOrderId != null) {
				map.put("Gorid", googleOrderId);
				LogUtil.v("谷歌订单：" + googleOrderId);
			} else {
				map.put("Gorid", dec(info.getTransactionId()));
				LogUtil.v("谷歌订单：" + dec(info.getTransactionId()));
			}
		} else {
			map.put("Gorid", "");
		}

		String params = ZalbeZoUtil.spliceParam(map);
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("Orderinfo", params);
		EyouHttpUtil.post(ZalbeZoUtil.getInstance().SECOND_REQUEST, hashMap, new EyouCallBack() {

			@Override
			public void onResponse(String response, int id) {
				// A network error on this request is ignored, so the row or purchase stays in
				// place and is retried on the next start.
				requestResult(response, info, purchase);
			}

			@Override
			public void onError(Call call, Exception e, int id) {

			}
		});
	}

	// Acts on the server's answer to the credit request. A null or blank response becomes message
	// 2. On Status "1", a mode "1" order is consumed if both the helper and the purchase are
	// present, other modes have their row deleted, and the payment is reported to LanucherMonitor.
	// Codes 409 and 466 also consume or delete. Codes 401, 402, 403, 406 and 407 only show the
	// code, so the order is retried later.
	final void requestResult(String response, PurchaseInfo info, Purchase purchase) {
		if (response == null || "".equals(response.trim())) {
			LogUtil.i("服务器返回数据requestResult： " + response);
			// 服务器无效返回数据
			handler.sendEmptyMessage(2);
			return;
		}
		LogUtil.v("服务器返回数据 : " + response);
		try {

			JSONObject json = new JSONObject(response);
			// Keys are read as "Status" and "Code" after JSONParseUtil.requestParse. Any exception
			// in this method, including a missing key, is caught by the outer catch and only
			// printed.
			HashMap<String, String> map = JSONParseUtil.requestParse(json);

			if (map.get("Status").equals("1")) {
				// 补单
				if (info != null && info.getMode().equals("1")) {
					if (mHelper != null && purchase != null) {
						consume(info, purchase);
					}
				} else if (info != null && !info.getMode().equals("1")) {
					delDb(info.getCoOrderId());
				}

				String amount = (!info.getAmount().equals("")) ? info.getAmount() : ("");

				// The payment is tracked under uid_serverid_lnid; for example, uid U, serverid S
				// and lnid L give "U_S_L".
				LanucherMonitor.getInstance().payTrack(mContext, uid + "_" + serverid + "_" + lnid,
						amount, "googlePay");
			} else {
				if (map.get("Code").equals("401")) {

					LogUtil.e("参数缺失");
					try {
						Toast.makeText(mContext, map.get("Code"), Toast.LENGTH_LONG).show();
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (map.get("Code").equals("402")) {
					LogUtil.e("解密失败");
					try {
						Toast.makeText(mContext, map.get("Code"), Toast.LENGTH_LONG).show();
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (map.get("Code").equals("403")) {

					try {
						Toast.makeText(mContext, map.get("Code"), Toast.LENGTH_LONG).show();
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					LogUtil.e("PayListener推送失败 (服务器端)");
				} else if (map.get("Code").equals("406")) {
					LogUtil.e("解密失败 (缺少参数)");
					try {
						Toast.makeText(mContext, map.get("Code"), Toast.LENGTH_LONG).show();
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (map.get("Code").equals("407")) {
					LogUtil.e("订单产生失败");
					try {
						Toast.makeText(mContext, map.get("Code"), Toast.LENGTH_LONG).show();
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					LogUtil.e("PayListener订单产生失败");

				} else if (map.get("Code").equals("409")) {
					try {
						Toast.makeText(mContext, map.get("Code"), Toast.LENGTH_LONG).show();
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					LogUtil.e("PayListener已经补过单");
					// Code 409 means the order was already credited. The same clean-up as for
					// success runs, but payTrack is not called, so the payment is not reported a
					// second time.
					if (info.getMode().equals("1")) {
						if (mHelper != null && purchase != null) {
							consume(info, purchase);
						}
					} else {
						delDb(info.getCoOrderId());
					}

				} else if (map.get("Code").equals("466")) {
					try {
						Toast.makeText(mContext, map.get("Code"), Toast.LENGTH_LONG).show();
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					LogUtil.e("PayListener黑名单订单消费失败");
					if (info.getMode().equals("1")) {
						if (mHelper != null && purchase != null) {
							consume(info, purchase);
						}
					} else {
						delDb(info.getCoOrderId());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Description : 回调
	 */
	public void payListenerActivityOnResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result only while the helper is alive. After payListenerOnDestroy, results
		// are dropped.
		if (mHelper != null) {
			LogUtil.i("PayListener  handleActivityResult");
			// Pass on the activity result to the helper for handling
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves (here's where you'd
				// perform any handling of activity results not related to in-app
				// billing...
			}
		}
	}

	/**
	 * Description : 支付销毁
	 */
	public void payListenerOnDestroy() {
		// Disposes the helper and clears the field. This turns later consume calls and inventory
		// callbacks into no-ops, and calling it again only logs.
		LogUtil.i("payListenerOnDestroy");
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;

	}

	/**
	 * Verifies the developer payload of a purchase.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		// The only check applied is that a payload is present. consume skips any purchase whose
		// payload is null, so that purchase stays owned.
		String payload = p.getDeveloperPayload();
		/*
		 * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 *
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 *
		 * So a good developer payload has these characteristics:
		 *
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 *
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 *
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

		return payload != null;
	}

	// Carries the order row so that a successful consume can delete it by coorderid. Paths that
	// pass a null info, such as reissueResult and ORDER_ERROR, delete nothing. It shares
	// consumedCount with mConsumeFinishedListener.
	class GoogleConsumeListener implements IabHelper.OnConsumeFinishedListener {
		PurchaseInfo info;

		public GoogleConsumeListener(PurchaseInfo info) {
			this.info = info;
		}

		public void onConsumeFinished(Purchase purchase, IabResult result) {
			LogUtil.i("PayListener 消费结果： " + result.getMessage());

			if (result.isSuccess()) {
				// provision the in-app purchase to the user, or update an item in the user's
				// inventory item
				try {
					Toast.makeText(mContext,
							MResource.getIdByName(mContext, "string", "order_consume_success"),
							Toast.LENGTH_LONG).show();
				} catch (NotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogUtil.i("PayListener 消费成功");
				if (info != null) {
					delDb(info.getCoOrderId());
				}
			} else {
				// handle error
				LogUtil.i("PayListener 消费失败");
			}
			consumedCount++;
			// For example, with two owned purchases the helper is disposed after the second
			// callback, whether each consume succeeded or failed.
			if (consumedCount == unConsume.size()) {
				payListenerOnDestroy();
				LogUtil.v("PayListener mHelper.dispose()");
			}
		}
	}

	/**
	 * Description : 消费订单
	 * 
	 */
	private void consume(PurchaseInfo info, Purchase purchase) {
		// All three conditions must hold: a live helper, a non-null purchase, and a payload that
		// passes verifyDeveloperPayload. Otherwise the call silently does nothing and the purchase
		// stays owned.
		if (mHelper != null && purchase != null && verifyDeveloperPayload(purchase)) {
			LogUtil.v("开始消费");
			mHelper.consumeAsync(purchase, new GoogleConsumeListener(info));
		}
	}

	// The central dispatcher on the constructing thread's Looper. Every background thread and HTTP
	// callback in the class reaches the main thread by sending it one of the codes above.
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// For each matched row: if its coorderid is missing, or decrypts to "", the purchase
			// for its SKU is consumed with no server check. Otherwise the decrypted id is posted
			// to CHECK_ORDER and the answer goes to parseResult.
			if (msg.what == MY_SERVICE_WHAT) {

				if (list != null && list.size() != 0) {
					Inventory inventory = (Inventory) msg.obj;
					LogUtil.i("需要提交数量 list.size: " + list.size());
					for (int j = 0; j < list.size(); j++) {

						String Coid = list.get(j).getCoOrderId();
						if (Coid == null || "".equals(Coid.trim())) {
							if (inventory != null) {

								Purchase purchase = inventory.getPurchase(list.get(j).getSku());
								consume(list.get(j), purchase);
							}
							continue;
						}
						Coid = dec(Coid);
						LogUtil.v("游戏启动解密后的coOrderId为: " + Coid);

						if ("".equals(Coid)) {
							if (inventory != null) {

								Purchase purchase = inventory.getPurchase(list.get(j).getSku());
								consume(list.get(j), purchase);
							}
							continue;
						}

						final PurchaseInfo info = list.get(j);

						HashMap<String, String> map = new HashMap<>();
						map.put("gameId", ZalbeZoUtil.getInstance().GAME_ID);
						map.put("coOrderId", Coid);
						EyouHttpUtil.post(ZalbeZoUtil.getInstance().CHECK_ORDER, map, new EyouCallBack() {

							@Override
							public void onResponse(String response, int id) {
								LogUtil.i("检查是否提交过订单返回结果：" + response);

								parseResult(response, inventory, info);
							}

							@Override
							public void onError(Call call, Exception e, int id) {
								handler.sendEmptyMessage(2);
							}
						});

					}
				}
			} else if (msg.what == NOUNCONSUME_WHAT) {

				// Same server check as above, but rows with no usable coorderid are simply
				// skipped, since there is no purchase to consume. Network errors are ignored.
				LogUtil.i("NOUNCONSUME_WHAT list.size: " + list.size());
				for (int i = 0; i < list.size(); i++) {
					String Coid = list.get(i).getCoOrderId();
					if (Coid == null || "".equals(Coid.trim())) {
						continue;
					}
					Coid = dec(Coid);
					LogUtil.v("游戏启动解密后的coOrderId为: " + Coid);

					if ("".equals(Coid)) {
						continue;
					}
					final PurchaseInfo info = list.get(i);
					HashMap<String, String> map = new HashMap<>();
					map.put("gameId", ZalbeZoUtil.getInstance().GAME_ID);
					map.put("coOrderId", Coid);
					EyouHttpUtil.post(ZalbeZoUtil.getInstance().CHECK_ORDER, map, new EyouCallBack() {

						@Override
						public void onResponse(String response, int id) {
							NoUnConsumeparseResult(response, info);
						}

						@Override
						public void onError(Call call, Exception e, int id) {

						}
					});
				}

			} else if (msg.what == CONSUME_WHAT) {
				// These purchases had no stored row, so each one goes through vertifyGoogleOrder,
				// which ends either in appendPay or in a consume without credit.
				if (unConsume != null && unConsume.size() > 0) {
					for (Purchase purchase : unConsume) {
						LogUtil.v("需要消费的sku: " + purchase.getSku());
						LogUtil.v("有未消耗订单，数据库没有找到数据");
						vertifyGoogleOrder(purchase);
					}
				}
			} else if (msg.what == 0) {
				// Code 0 means googlePay's server check answered "0". The user sees a link-error
				// Toast, and the purchase, if one is attached, is consumed.
				LogUtil.i("链接错误 ");
				try {
					Toast.makeText(mContext, MResource.getIdByName(mContext, "string", "link_error"),
							Toast.LENGTH_SHORT).show();
				} catch (NotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				PurchaseInfo info = (PurchaseInfo) msg.getData().getSerializable("purchase");

				if (msg.obj != null) {
					Purchase purchase = (Purchase) msg.obj;
					consume(info, purchase);
				}

			} else if (msg.what == 1) {
				// Code 1 means the check passed. Both branches amount to calling payCallback with
				// the attached purchase, or with null when none was attached.
				LogUtil.i("订单正确 ");
				PurchaseInfo info = (PurchaseInfo) msg.getData().getSerializable("purchase");
				if (msg.obj != null) {
					Purchase purchase = (Purchase) msg.obj;
					payCallback(info, purchase);
				} else {
					payCallback(info, null);
				}

			} else if (msg.what == 2) {
				// Code 2 comes from every network failure and from a blank requestResult response.
				// It only shows a Toast.
				LogUtil.e("PayListener网络连接异常");
				try {
					Toast.makeText(mContext, MResource.getIdByName(mContext, "string", "network_error"),
							Toast.LENGTH_LONG).show();
				} catch (NotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == OTHER_PAY) {

				// For each other-mode row, the decrypted coorderid is checked with CHECK_ORDER and
				// the answer goes to OtherPayparseResult. Rows whose id is missing or cannot be
				// decrypted are skipped.
				if (list != null && list.size() > 0) {
					for (final PurchaseInfo info : list) {
						String Coid = info.getCoOrderId();
						if (Coid == null || "".equals(Coid.trim())) {
							continue;
						}
						Coid = dec(Coid);
						LogUtil.v("游戏启动解密后的coOrderId为: " + Coid);

						if ("".equals(Coid)) {
							continue;
						}

						HashMap<String, String> map = new HashMap<>();
						map.put("gameId", ZalbeZoUtil.getInstance().GAME_ID);
						map.put("coOrderId", Coid);
						EyouHttpUtil.post(ZalbeZoUtil.getInstance().CHECK_ORDER, map, new EyouCallBack() {

							@Override
							public void onResponse(String response, int id) {
								OtherPayparseResult(response, info);
							}

							@Override
							public void onError(Call call, Exception e, int id) {

							}
						});
					}
				}
			} else if (msg.what == UNINSTALL_PLAYSTORE) {
				LogUtil.i("设备没有安装谷歌商店");
				queryOtherPay();
			} else if (msg.what == INSTALL_PLAYSTORE) {
				LogUtil.i("设备安装了谷歌商店");
				// The helper is created here on the handler's thread. Setup is asynchronous: a
				// failed setup falls back to queryOtherPay, a helper disposed in the meantime
				// stops the flow, and otherwise the inventory query starts.
				mHelper = new IabHelper(mContext, ZalbeZoUtil.getInstance().base64EncodedPublicKey);
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

					public void onIabSetupFinished(IabResult result) {

						if (!result.isSuccess()) {
							queryOtherPay();

							return;
						}
						if (mHelper == null) {

							return;
						}

						LogUtil.v("开始查询商品");
						mHelper.queryInventoryAsync(mGotInventoryListener);
					}

				});
			} else if (msg.what == ORDER_ERROR) {

				// Reached when server verification answered "0" or a host resolved to loopback.
				// The purchase is consumed with null info, so no row is touched and no credit
				// request is made.
				if (msg.obj != null) {
					Purchase purchase = (Purchase) msg.obj;

					consume(null, purchase);
				}
			} else if (msg.what == ORDER_RIGHT) {

				if (msg.obj != null) {
					Purchase purchase = (Purchase) msg.obj;
					appendPay(purchase);
				}
			}
		}
	}

	/**
	 * Description : 查看设备是否安装谷歌商店
	 */
	private void isInstallGoogleStore() {

		// Listing the installed packages runs off the main thread. Play Store counts as present
		// only if the exact package name "com.android.vending" is in the list.
		new Thread() {

			@Override
			public void run() {
				super.run();

				List<String> appStrings = new ArrayList<String>();
				List<PackageInfo> applist = getAllApps(mContext);
				for (int i = 0; i < applist.size(); i++) {

					appStrings.add(applist.get(i).packageName);
				}

				if (!appStrings.contains("com.android.vending")) {
					handler.sendEmptyMessage(UNINSTALL_PLAYSTORE);
				} else {

					handler.sendEmptyMessage(INSTALL_PLAYSTORE);
				}
			}
		}.start();
	}

	/**
	 * Description : 获取已安装app
	 */
	public static List<PackageInfo> getAllApps(Context context) {
		// Copies the result of getInstalledPackages(0) into a new list. Flag 0 asks for no extra
		// package details.
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		PackageManager pManager = context.getPackageManager();
		// 获取手机内所有应用

		List<PackageInfo> paklist = pManager.getInstalledPackages(0);

		for (int i = 0; i < paklist.size(); i++) {

			apps.add(paklist.get(i));
		}

		return apps;
	}

	// Reads every row on a background thread. Rows whose mode is "2" or "3" and whose
	// requestStatus is "1" are passed over; each other row is copied into a PurchaseInfo, with
	// transaction_id and encode_transaction_id taken from their columns.
	private void queryDB() {

		new Thread() {
			public void run() {
				super.run();
				Cursor cursor = DBDao.queryDB(DatabaseManager.getInstance().openDatabase());
				while (cursor.moveToNext()) {
					String mode = cursor.getString(cursor.getColumnIndex("mode"));
					String requestStatus = cursor
							.getString(cursor.getColumnIndex("requestStatus"));

					// requestStatus.equals is reached only when mode is "2" or "3", because &&
					// short-circuits. For example, mode "2" with status "1" is skipped, mode "1"
					// with any status is copied, and mode "3" with status "2" is copied.
					if (!TextUtils.isEmpty(mode)
							&& ("2".equals(mode) || "3".equals(mode))
							&& requestStatus.equals("1")) {

						if ("2".equals(mode)) {

							System.out.println("mode==2 继续");
							continue;
						} else if ("3".equals(mode)) {

							System.out.println("mode==3 继续");
						}

					} else {

						System.out.println("mode==1 查询补单数据");
						PurchaseInfo info = new PurchaseInfo();
						info.setUid(cursor.getString(cursor.getColumnIndex("uid")));
						info.setSku(cursor.getString(cursor.getColumnIndex("sku")));
						info.setServerId(cursor.getString(cursor.getColumnIndex("serverid")));
						info.setProduct(cursor.getString(cursor.getColumnIndex("product")));
						info.setLnid(cursor.getString(cursor.getColumnIndex("lnid")));
						info.setMode(cursor.getString(cursor.getColumnIndex("mode")));
						info.setCoOrderId(cursor.getString(cursor.getColumnIndex("coorderid")));
						info.setEncode_coOrderId(
								cursor.getString(cursor.getColumnIndex("encode_coorderid")));
						info.setCoin(cursor.getString(cursor.getColumnIndex("coin")));
						info.setClient_id(cursor.getString(cursor.getColumnIndex("clientid")));
						info.setAmount(cursor.getString(cursor.getColumnIndex("amount")));
						info.setPayStatus(
								cursor.getString(cursor.getColumnIndexOrThrow("requestStatus")));
						String orderId = cursor
								.getString(cursor.getColumnIndexOrThrow("transaction_id"));
						String encode_transaction_id = cursor
								.getString(cursor.getColumnIndex("encode_transaction_id"));
						info.setTransactionId(orderId);
						info.setEncode_transactionId(encode_transaction_id);
						info.setPayMent(cursor.getString(cursor.getColumnIndex("isPayment")));
						info.setReason(cursor.getString(cursor.getColumnIndex("reason")));
						info.setOriginalJson(
								cursor.getString(cursor.getColumnIndexOrThrow("originaljson")));
						info.setSignture(
								cursor.getString(cursor.getColumnIndexOrThrow("signture")));
						info.setCurrentTime(cursor.getString(cursor.getColumnIndex("current_time")));
					}

				}
				if (cursor != null) {
					cursor.close();
				}

				// 关闭数据库
				DatabaseManager.getInstance().closeDatabase();

			}
		}.start();
	}

	public static void startEyouService(Context context, String serverid, String uid,
			String lnid, String ctext) {
		// Starts EYOUService with uid, lnid, serverid and cText as Intent extras.
		Intent intent = new Intent(context, EYOUService.class);
		intent.putExtra("uid", uid);
		intent.putExtra("lnid", lnid);
		intent.putExtra("serverid", serverid);
		intent.putExtra("cText", ctext);

		context.startService(intent);
	}

	public static void startEyouService(Context context, String serverid, String uid,
			String lnid) {
		// Same as the overload above, but sends "" for cText.
		Intent intent = new Intent(context, EYOUService.class);
		intent.putExtra("uid", uid);
		intent.putExtra("lnid", lnid);
		intent.putExtra("serverid", serverid);
		intent.putExtra("cText", "");

		context.startService(intent);
	}
}
