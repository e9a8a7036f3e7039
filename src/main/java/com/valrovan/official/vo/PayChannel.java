/*
 * Builds a client-side view of the payment options from a pay-channel list response: platform coin
 * balance, gift amount, their display texts, and one ChannelInfo per payment entry. parse copies
 * the values and resolves each entry's icon through ResourceHelper, which needs an Android
 * Context. ChannelInfo fields are private and set only inside parse, so other classes can only
 * read them.
 */
package com.valrovan.official.vo;

import android.content.Context;

import com.valrovan.official.dto.PayChannelListResponse;
import com.valrovan.official.util2.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public class PayChannel {

	public static final String PAY_TYPE_UPACP = "upacp";
	public static final String PAY_TYPE_ALIPAY = "alipay";
	public static final String PAY_TYPE_YEEPAY = "yeepay";
	public static final String PAY_TYPE_WECHAT = "weixin";

	/**
	 * 平台现有币
	 */
	private int lnCoin;

    /**
     * 平台赠送币
     */
	private int lnGive;

    /**
     * 平台现有币显示的文案
     */
	private String lnCoinText;

    /**
     * 平台现有币提示
     */
	private String lnTips;

	private List<ChannelInfo> channelList;

	public int getLnCoin() {
		return lnCoin;
	}

	public int getLnGive() {
		return lnGive;
	}

	public String getLnCoinText() {
		return lnCoinText;
	}

	public String getLnTips() {
		return lnTips;
	}

	public List<ChannelInfo> getChannelList() {
		return channelList;
	}

	/**
	 * Copies the four coin fields straight from response.data, which must be non-null.
	 */
	public static PayChannel parse(Context context, PayChannelListResponse response){
		ResourceHelper rh = ResourceHelper.getInstance(context);
		PayChannel payChannel = new PayChannel();
		payChannel.lnCoin = response.data.ln_coin;
		payChannel.lnGive = response.data.ln_give;
		payChannel.lnCoinText = response.data.ln_coin_text;
		payChannel.lnTips = response.data.ln_tips;
		// When payment is null, channelList stays null rather than empty, so callers of
		// getChannelList must check for null; an empty payment list gives an empty ArrayList.
		if(response.data.payment != null){
			payChannel.channelList = new ArrayList<ChannelInfo>(response.data.payment.size());
			// Entries keep the order the server sent them in.
			for(int i = 0, size = response.data.payment.size(); i < size; i++){
				ChannelInfo channelInfo = new ChannelInfo();
				PayChannelListResponse.Payment payment = response.data.payment.get(i);
				channelInfo.identify = payment.identify;
				channelInfo.clientIdentify = payment.client_identify;
				// Only "1" in is_sdk marks the channel as SDK-based; any other value, including
				// null, gives false.
				channelInfo.sdk = "1".equals(payment.is_sdk);
				channelInfo.name = payment.name;
				channelInfo.remarks = payment.remarks;
				// The icon name uses the whole identify, so "alipay" gives drawable "ln4_py_alipay".
				channelInfo.iconResId = rh.getDrawableId("ln4_py_" + payment.identify);
				payChannel.channelList.add(channelInfo);
			}
		}
		return payChannel;
	}

	public static class ChannelInfo {
		private String identify;

		public String getIdentify() {
			return identify;
		}

		public String getClientIdentify() {
			return clientIdentify;
		}

		/**
		 * 在客户端的唯一标识
		 */
		private String clientIdentify;

		public boolean isSdk() {
			return sdk;
		}

		private boolean sdk;

		/**
		 * 渠道名称
		 */
		private String name;

		/**
		 * 渠道备注
		 */
		private String remarks;

		/**
		 * 渠道对应的图标id
		 */
		private int iconResId;

		public String getName() {
			return name;
		}



		public String getRemarks() {
			return remarks;
		}

		public int getIconResId() {
			return iconResId;
		}

		/**
		 * Leaves every field at its default (null, false, 0) until parse fills it.
		 */
		public ChannelInfo(){

		}

	}

}
