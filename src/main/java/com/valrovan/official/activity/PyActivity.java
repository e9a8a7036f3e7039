/*
 * Shows a payment dialog for one order whose details arrive as Intent extras, lets the player pick
 * a payment channel, and hands the order to the matching payment flow. onCreate must run initData
 * before initViews, because initViews displays the good name and amount read from the extras;
 * loadPayChannels runs last and the presenter answers through showPayChannel and showChannelList.
 * Tapping a channel asks the presenter to create an order, and the presenter calls back into
 * openWebPay, openUnionPay or openAlipay. Outcomes such as cancelling, failing or succeeding go to
 * the game through CallbackHelper.
 */
package com.valrovan.official.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrovan.official.contract.impl2.PayPresenterImpl;
import com.valrovan.official.contract2.PayContract2;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.util2.ToastUtil;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.open.Code;
import com.valrovan.official.payment.AliPayHelper;
import com.valrovan.official.util.ToastUtils;
import com.valrovan.official.vo.PayChannel;
import com.valrovan.official.vo.PayResult;

import java.lang.reflect.Method;
import java.util.List;

public class PyActivity extends BaseActivity implements PayContract2.PayView {

	private PayContract2.PayPresenter payPresenter;

	/**
	 * Packs each argument into an extra whose key must match the one initData reads back, for
	 * example "is_fixed" and "role_level".
	 */
	public static void start(Context context, String orderId, String goodName,
							   long amount, String serverNo, String roleId,
							   String roleName, String roleLevel,
							   String extension, boolean isFixed) {
		Intent intent = new Intent(context, PyActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("goodName", goodName);
		intent.putExtra("amount", amount);
		intent.putExtra("serverNo", serverNo);
		intent.putExtra("roleName", roleName);
		intent.putExtra("extension", extension);
		intent.putExtra("is_fixed", isFixed);
		intent.putExtra("role_level", roleLevel);
		intent.putExtra("roleId", roleId);
		context.startActivity(intent);
	}

	private ImageButton closeButton;
	private TextView goodNameText;
	private TextView amountText;
	private TextView accountText;
    HorizontalScrollView scrollView;
	private LinearLayout scrollLayout;
    ImageButton leftButton;
    ImageButton rightButton;
	private TextView tipsText;
	private TextView qqText;
	private TextView weixinText;
	private TextView phoneText;

		/**
		 * Copied from the launching Intent in initData; amount is later replaced by the value
		 * passed to showChannelList.
		 */
		private String orderId;
	private String goodName;
	private long amount;
	private String serverNo;
	private String roleName;
	private String extension;
	private boolean isFixed;
	private String roleLevel;
	private String roleId;
    private RelativeLayout contentLayout;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter must exist before the last step of onCreate calls loadPayChannels on it.
		payPresenter = new PayPresenterImpl(this, this);
		setContentView(layout("ln4_py"));
		initData();
		initViews();
		// The amount is passed in hundredths of the displayed unit, so 1999 is sent as "19.99".
		payPresenter.loadPayChannels(amount / 100.0 + "");
	}

	private void initViews() {
		contentLayout = (RelativeLayout) findViewById(id("ln4_py_bg_layout"));
		closeButton = (ImageButton) findViewById(id("ln4_py_close_btn"));
		goodNameText = (TextView) findViewById(id("ln4_py_info_goodname_txt"));
		amountText = (TextView) findViewById(id("ln4_py_info_amount_txt"));
		accountText = (TextView) findViewById(id("ln4_py_info_account_txt"));
        scrollView = (HorizontalScrollView) findViewById(id("ln4_py_scroll"));
        scrollLayout = (LinearLayout) findViewById(id("ln4_py_scroll_layout"));
        leftButton = (ImageButton) findViewById(id("ln4_py_left_btn"));
        rightButton = (ImageButton) findViewById(id("ln4_py_right_btn"));
		tipsText = (TextView) findViewById(id("ln4_py_tips_txt"));
		qqText = (TextView) findViewById(id("ln4_py_qq_txt"));
		weixinText = (TextView) findViewById(id("ln4_py_weixin_txt"));
		phoneText = (TextView) findViewById(id("ln4_py_phone_txt"));

		ServiceContactListener listener = new ServiceContactListener();
		closeButton.setOnClickListener(listener);
		
		goodNameText.setText(goodName);
		amountText.setText("￥" + amount / 100.0 + "");
		// Left empty when no user is logged in.
		accountText.setText(SdkGlobals.user == null ? "" : SdkGlobals.user.getAccount());

		// Each contact row (QQ, WeChat, phone) is hidden when its value is null or empty;
		// otherwise it shows "label：value" and joins the shared click listener.
		if (SdkGlobals.initResult.qq == null || "".equals(SdkGlobals.initResult.qq)) {
			qqText.setVisibility(View.GONE);
		} else {
			qqText.setText(SdkGlobals.initResult.txt_qq + "：" + SdkGlobals.initResult.qq);
			qqText.setOnClickListener(listener);
		}

		if (SdkGlobals.initResult.weixin == null || "".equals(SdkGlobals.initResult.weixin)) {
			weixinText.setVisibility(View.GONE);
		} else {
			weixinText.setText(SdkGlobals.initResult.txt_weixin + "：" + SdkGlobals.initResult.weixin);
			weixinText.setOnClickListener(listener);
		}

		if (SdkGlobals.initResult.phone == null || "".equals(SdkGlobals.initResult.phone)) {
			phoneText.setVisibility(View.GONE);
		} else {
			phoneText.setText(SdkGlobals.initResult.txt_phone + "：" + SdkGlobals.initResult.phone);
			phoneText.setOnClickListener(listener);
		}

        // Stays hidden until showChannelList has filled and sized the channel row, which then
        // makes it visible.
        contentLayout.setVisibility(View.INVISIBLE);
	}
	
	private void initData() {
        orderId = getIntent().getStringExtra("orderId");
		goodName = getIntent().getStringExtra("goodName");
		// Defaults to 0 when the extra is missing; is_fixed below defaults to true.
		amount = getIntent().getLongExtra("amount", 0);
		serverNo = getIntent().getStringExtra("serverNo");
		roleName = getIntent().getStringExtra("roleName");
		extension = getIntent().getStringExtra("extension");
		isFixed = getIntent().getBooleanExtra("is_fixed", true);
		roleLevel = getIntent().getStringExtra("role_level");
		roleId = getIntent().getStringExtra("roleId");
	}

	@Override
	public void showPayChannel(PayChannel payChannel) {
		tipsText.setText(payChannel.getLnTips());
	}

	@Override
	public void showChannelList(long amount, List<PayChannel.ChannelInfo> channelList) {
        // Later orders and the UnionPay success result use this value from the presenter, not the
        // one from the Intent.
        this.amount = amount;

        int goodCount = 3;       // 屏幕上可见的充值渠道的数量
        // Three items fill the visible scroll area, so a 900 px scroll view gives each item 300
        // px.
        int goodWidth = scrollView.getWidth() / goodCount;

        // Clears earlier items so a repeated call does not duplicate channels.
        scrollLayout.removeAllViews();
		ChannelOrderListener listener = new ChannelOrderListener();
        for (PayChannel.ChannelInfo channel : channelList) {
			View channelItem = getLayoutInflater().inflate(layout("ln4_py_selector"), null);
			ImageView imgView = (ImageView) channelItem.findViewById(id("ln4_py_selector_img"));
			TextView txtView = (TextView) channelItem.findViewById(id("ln4_py_selector_txt"));
			
			imgView.setImageResource(channel.getIconResId());
			imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			txtView.setText(channel.getName());
			
			// The tag carries the ChannelInfo so the click listener can tell which channel was
			// tapped.
			channelItem.setTag(channel);
			channelItem.setLayoutParams(new LinearLayout.LayoutParams(goodWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			scrollLayout.addView(channelItem);
			channelItem.setOnClickListener(listener);
		}

        int channelCount = channelList.size();
        // With 3 or fewer channels the width is unchanged. With 4 or 5, the dialog widens by the
        // extra items less both arrow widths, and the arrows are hidden and collapsed so every
        // item fits. For example, 5 items of 300 px, a 1000 px layout and 40 px arrows give 1000 +
        // 600 − 80 = 1520 px. With more than 5, it widens by two items and the arrows stay for
        // scrolling.
        if (channelCount > goodCount) {
            if (channelCount <= 5) {
                ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
                int width = contentParams.width;
                contentParams.width =
                        width + (channelCount - goodCount) * goodWidth - leftButton.getWidth() - rightButton.getWidth();

                leftButton.setVisibility(View.INVISIBLE);
                rightButton.setVisibility(View.INVISIBLE);

                leftButton.getLayoutParams().width = 0;
                rightButton.getLayoutParams().width = 0;
            } else {
                contentLayout.getLayoutParams().width += goodWidth * 2;
            }
        }

        ScrollShiftListener shiftListener = new ScrollShiftListener(channelList.size());
        leftButton.setOnClickListener(shiftListener);
        rightButton.setOnClickListener(shiftListener);

        // Over-scroll mode exists only from API level 9; older versions instead get the fading
        // edge removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else {
            scrollView.setFadingEdgeLength(0);
        }

        contentLayout.setVisibility(View.VISIBLE);

	}

	@Override
	public void openWebPay(String tradeId, long amount, String gameName) {
		// The web page takes over the payment, so this dialog closes.
		WebViewActivity.startPay(this, tradeId, amount, gameName);
		finish();
	}

	@Override
	public void openUnionPay(String orderId, String orderNo, long amount,
			String payTokenId) {
		// UnionPay classes are looked up by reflection. When they are absent or the call fails,
		// the exception is caught and reported as a charge failure. The UnionPay result comes back
		// through onActivityResult.
		try {
			Class<?> uPPayAssistEx = Class.forName("com.unionpay.UPPayAssistEx");
			Class<?> paySdkActivity = Class.forName("com.unionpay.uppay.PayActivity");
			Method payMethod = uPPayAssistEx.getMethod("startPayByJAR",
					uPPayAssistEx);
			payMethod.invoke(null, this, paySdkActivity, null, null, orderNo,
					payTokenId);
		} catch (Exception e) {
			e.printStackTrace();
			CallbackHelper.onChargeFailure(Code.PAY_ERROR,
					"不支持银联客户端支付");
		}
	}

	@Override
	public void openAlipay(String tradeNo, String partner, String seller, String notifyUrl,
			String privateKey, String publicKey, long amount, String gameName) {
		// Seller, trade number and partner are trimmed when they are non-null, and a null passes
		// through unchanged. The stored goodName is used as the order subject.
		String trimmedSeller = seller != null ? seller.trim() : seller;
		String trimmedTradeNo = tradeNo != null ? tradeNo.trim() : tradeNo;
		AliPayHelper.create(this, partner != null ? partner.trim() : partner, trimmedSeller, notifyUrl, privateKey, publicKey)
				.pay(trimmedTradeNo, goodName, "充值到游戏", amount);
	}

	@Override
	public void showPayNotice(String notice) {
		// A null notice shows no dialog.
		if (notice != null) {
			NoticeDialogActivity.showTextDialog(this, "公告", notice);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Leaving with Back is reported to the game as a cancelled charge.
		super.onBackPressed();
		CallbackHelper.onChargeFailure(Code.OPERATE_CANCELLED, "已取消充值");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns without finishing when there is no data or no "pay_result". Otherwise "success",
		// "fail" and "cancel" are matched ignoring case. Any other value finishes the dialog
		// without a callback.
		if (data == null) {
			return;
		}
		Bundle extras = data.getExtras();
		String payResult = extras.getString("pay_result");
		if (payResult == null) {
			return;
		}
		if (payResult.equalsIgnoreCase("success")) {
			PayResult chargeResult = new PayResult();
			// Reports the current amount field, which showChannelList may have replaced.
			chargeResult.setAmount(amount);
			chargeResult.setPayIdentify("upacp");
			CallbackHelper.onChargeSuccess(chargeResult);
		} else if (payResult.equalsIgnoreCase("fail")) {
			CallbackHelper.onChargeFailure(-106, "充值失败");
		} else if (payResult.equalsIgnoreCase("cancel")) {
			CallbackHelper.onChargeFailure(-102, "已取消充值");
		}
		finish();
	}
	
	/**
	 * Reads the tapped channel from the view tag and routes it the same way as
	 * ChannelOrderListener, but passes roleName before roleId.
	 */
	private class OnPayChannelSelect implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			PayChannel.ChannelInfo channel = (PayChannel.ChannelInfo) v.getTag();
			onSelectPayChannel(channel);
		}

		private void onSelectPayChannel(PayChannel.ChannelInfo channel) {
			if (channel.isSdk()) {
				if ("upacp".equals(channel.getIdentify())) {
					payPresenter.createUnionPayOrder(orderId, goodName, amount, channel.getClientIdentify(), serverNo, roleName, roleId, roleLevel, extension);
				} else if ("alipay".equals(channel.getIdentify())) {
					payPresenter.createAlipayOrder(orderId, goodName, amount, channel.getClientIdentify(), serverNo, roleName, roleId, roleLevel, extension);
				} else if ("weixin".equals(channel.getIdentify())) {
					// TODO 微信支付
				}
			} else {
				payPresenter.createWebOrder(orderId, goodName, amount, channel.getClientIdentify(), serverNo, roleName, roleId, roleLevel, extension);
			}
		}
	}

	/**
	 * Attached to every channel item by showChannelList. SDK channels are routed by identify to a
	 * UnionPay or Alipay order, other channels to a web order, each with the stored order fields.
	 * The presenter then answers through the matching open method.
	 */
	private class ChannelOrderListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PayChannel.ChannelInfo channel = (PayChannel.ChannelInfo) v.getTag();
			placeOrder(channel);
		}

		private void placeOrder(PayChannel.ChannelInfo channel) {
			if (channel.isSdk()) {
				if ("upacp".equals(channel.getIdentify())) {
					payPresenter.createUnionPayOrder(orderId, goodName, amount, channel.getClientIdentify(), serverNo, roleId, roleName, roleLevel, extension);
				} else if ("alipay".equals(channel.getIdentify())) {
					payPresenter.createAlipayOrder(orderId, goodName, amount, channel.getClientIdentify(), serverNo, roleId, roleName, roleLevel, extension);
				} else if ("weixin".equals(channel.getIdentify())) {
					// TODO 微信支付
				}
			} else {
				payPresenter.createWebOrder(orderId, goodName, amount, channel.getClientIdentify(), serverNo, roleId, roleName, roleLevel, extension);
			}
		}
	}

    /**
     * Does the same step arithmetic as ScrollShiftListener, prints the scroll offsets to standard
     * output, and re-enables the controls in its own runnable.
     */
    private class OnPayChannelShift implements View.OnClickListener {
        private int channelSize;
        public OnPayChannelShift(int channelSize) {
            this.channelSize = channelSize;
        }
        @Override
        public void onClick(View v) {
            int channelWidth = scrollLayout.getWidth() / channelSize;
            final int scrollX = scrollView.getScrollX() % channelWidth;
            System.out.println(scrollView.getScrollX());
            System.out.println(scrollX);
            if (v.getId() == leftButton.getId()) {
                scrollView.smoothScrollBy(-scrollX - channelWidth, 0);
                shiftDelay();
            } else if (v.getId() == rightButton.getId()) {
                shiftDelay();
                int scrollDeltaX = scrollX;
                if (scrollX != 0) scrollDeltaX = channelWidth + (channelWidth - scrollX);
                else scrollDeltaX = channelWidth;
                scrollView.smoothScrollBy(scrollDeltaX, 0);
            }
        }

        /**
         * Disables both arrows and the scroll view, then re-enables all three 250 ms later.
         */
        private void shiftDelay() {
            leftButton.setEnabled(false);
            rightButton.setEnabled(false);
            scrollView.setEnabled(false);
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    leftButton.setEnabled(true);
                    rightButton.setEnabled(true);
                    scrollView.setEnabled(true);
                }
            }, 250);
        }
	}
	
	/**
	 * Close finishes the dialog and reports a cancelled charge. QQ copies the value from
	 * ValroVanContext.initResultBean and shows a toast, and phone dials it.
	 */
	private class PayChannelEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (closeButton.getId() == v.getId()) {
				PyActivity.this.finish();
		        CallbackHelper.onChargeFailure(Code.OPERATE_CANCELLED, "已取消充值");
			}
			else if (qqText.getId() == v.getId()) {
				copyQQ();
			}
			else if (phoneText.getId() == v.getId()) {
				callCustom();
			}
		}
		
		void copyQQ() {
			systemCopy(ValroVanContext.initResultBean.qq);
			ToastUtils.show(PyActivity.this, string("ln4_qq_copied"));
		}
		
		void callCustom() {
			systemCall(ValroVanContext.initResultBean.phone);
		}
		
	}

    /**
     * Arrow handler created per channel list by showChannelList. The item width is the row width
     * divided by the channel count, and scrollX is how far the view sits past the last item
     * boundary.
     */
    class ScrollShiftListener implements View.OnClickListener {

        private int channelSize;
        PyActivity activity = PyActivity.this;

        public ScrollShiftListener(int channelSize) {
            this.channelSize = channelSize;
        }

        @Override
        public void onClick(View view) {
            int channelWidth = scrollLayout.getWidth() / channelSize;
            final int scrollX = scrollView.getScrollX() % channelWidth;

            // Left scrolls back by that offset plus one item. With 300 px items at position 450,
            // the offset is 150 and the move is −450.
            if (view.getId() == leftButton.getId()) {
                scrollView.smoothScrollBy(-scrollX - channelWidth, 0);
                lockDuringScroll();
            } else if (view.getId() == rightButton.getId()) {
                lockDuringScroll();
                int scrollDeltaX = scrollX;
                if (scrollX != 0) {
                    scrollDeltaX = channelWidth + (channelWidth - scrollX);
                } else {
                    scrollDeltaX = channelWidth;
                }
                scrollView.smoothScrollBy(scrollDeltaX, 0);
            }
        }

        /**
         * Blocks further arrow taps and scrolling while the smooth scroll runs. A PyButtonEnabler
         * for this listener is posted to run on the scroll view after 250 ms.
         */
        private void lockDuringScroll() {
            leftButton.setEnabled(false);
            rightButton.setEnabled(false);
            scrollView.setEnabled(false);
            scrollView.postDelayed(new PyButtonEnabler(this), 250);
        }
    }

    /**
     * Shared by the close button and the contact rows from initViews. Close finishes and reports a
     * cancelled charge; QQ and WeChat values are copied with a toast naming their label; the phone
     * number is passed to systemCall.
     */
    private class ServiceContactListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (closeButton.getId() == v.getId()) {
				PyActivity.this.finish();
				CallbackHelper.onChargeFailure(Code.OPERATE_CANCELLED, "已取消充值");
			}
			else if (qqText.getId() == v.getId()) {
				copyAndNotify(SdkGlobals.initResult.qq, SdkGlobals.initResult.txt_qq);
			}
			else if (weixinText.getId() == v.getId()) {
				copyAndNotify(SdkGlobals.initResult.weixin, SdkGlobals.initResult.txt_weixin);
			}
			else if (phoneText.getId() == v.getId()) {
				callService(SdkGlobals.initResult.phone);
			}
		}

		void callService(String phone) {
			systemCall(phone);
		}

		void copyAndNotify(String data, String dataName) {
			systemCopy(data);
			ToastUtil.show3(PyActivity.this, "已复制" + dataName);
		}

	}

}
