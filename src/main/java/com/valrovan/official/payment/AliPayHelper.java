/*
 * Starts an Alipay payment for one order. pay builds a quoted key="value" order string from the
 * merchant values given to create and the per-order fields. It signs that string with the PKCS8
 * RSA key using SHA-1 with RSA, appends the signature, and runs PayTask on a new thread because
 * that call blocks. The returned text's resultStatus is then reported on the main thread through
 * CallbackHelper as success, cancel or failure. An instance keeps only the values from create, so
 * pay can be called again for another order.
 */
package com.valrovan.official.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.PayResult;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Locale;

/**
 * 支付宝安全支付：按服务器下发的参数生成订单信息，用给定的私钥签名（RSA），
 * 在子线程调用 PayTask，结果回到主线程经 CallbackHelper 通知游戏。
 */
public class AliPayHelper {

	private final Activity activity;
	private final String partner;
	private final String seller;
	/**
	 * Base64 text that is decoded and parsed again on every sign call, so a malformed key only
	 * shows up when pay runs.
	 */
	private final String privateKey;
	private final String notifyUrl;
	private final String returnUrl;

	private AliPayHelper(Activity activity, String partner, String seller, String privateKey,
			String notifyUrl, String returnUrl) {
		this.activity = activity;
		this.partner = partner;
		this.seller = seller;
		this.privateKey = privateKey;
		this.notifyUrl = notifyUrl;
		this.returnUrl = returnUrl;
	}

	/**
	 * @param privateKey PKCS8 格式、Base64 编码的 RSA 私钥
	 */
	public static AliPayHelper create(Activity activity, String partner, String seller, String privateKey,
			String notifyUrl, String returnUrl) {
		return new AliPayHelper(activity, partner, seller, privateKey, notifyUrl, returnUrl);
	}

	/**
	 * @param amount 金额，单位：分
	 */
	public void pay(String tradeNo, String subject, String body, final long amount) {
		// Final so the worker's Runnable can capture it; it is assigned only when building and
		// signing both succeed.
		final String payInfo;
		try {
			String orderInfo = buildOrderInfo(tradeNo, subject, body, amount);
			// The signature covers orderInfo exactly as built, and sign_type is appended after it,
			// outside the signed text. The Base64 signature is URL-encoded because it can contain
			// '+', '/' and '='.
			payInfo = orderInfo + "&sign=\"" + URLEncoder.encode(sign(orderInfo), "UTF-8") + "\"&sign_type=\"RSA\"";
		} catch (Exception e) {
			// Any failure while building or signing, such as an undecodable key or a missing
			// algorithm, reports -106 and returns before a thread starts.
			e.printStackTrace();
			CallbackHelper.onChargeFailure(-106, "支付宝订单签名失败");
			return;
		}
		// Bound to the main looper, so report runs on the main thread whichever thread called pay.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment flow ends, which is why it runs off the
				// calling thread.
				final String result = new PayTask(activity).pay(payInfo);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Example: a result carrying resultStatus={6001} yields "6001" and reports
						// -102, while a null or unparseable result yields "" and reports -106.
						report(resultStatus(result), amount);
					}
				});
			}
		}).start();
	}

	private String buildOrderInfo(String tradeNo, String subject, String body, long amount) {
		return "partner=\"" + partner + "\""
				+ "&seller_id=\"" + seller + "\""
				+ "&out_trade_no=\"" + tradeNo + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + String.format(Locale.US, "%d.%02d", amount / 100, amount % 100) + "\""
				+ "&notify_url=\"" + notifyUrl + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\""
				+ "&return_url=\"" + returnUrl + "\"";
	}

	private String sign(String content) throws Exception {
		PrivateKey key = KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initSign(key);
		signature.update(content.getBytes("UTF-8"));
		// NO_WRAP keeps line breaks out of the signature, which is placed inside a quoted value.
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	/**
	 * 取出 "resultStatus={9000};memo={...};result={...}" 中的状态码
	 */
	private static String resultStatus(String result) {
		String prefix = "resultStatus={";
		int start = result == null ? -1 : result.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		int end = result.indexOf('}', start);
		// Example: for "resultStatus={9000};memo={}" start lands just past the first "{" and end
		// at the next "}", giving "9000"; with no closing brace the result is "".
		return end < 0 ? "" : result.substring(start, end);
	}

	/**
	 * 9000 成功；6001 用户取消（-102）；其它为支付失败（-106）
	 */
	private static void report(String status, long amount) {
		if ("9000".equals(status)) {
			PayResult payResult = new PayResult();
			payResult.setAmount(amount);
			payResult.setPayIdentify("alipay");
			CallbackHelper.onChargeSuccess(payResult);
		} else if ("6001".equals(status)) {
			CallbackHelper.onChargeFailure(-102, "已取消充值");
		} else {
			CallbackHelper.onChargeFailure(-106, "充值失败");
		}
	}
}
