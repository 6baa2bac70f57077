/*
 * Payment channel with no client-side payment step. pay logs and then creates the order through
 * the base class, and onOrder reports success at once from the server's order response. Its
 * channel id and display name are both the name given to init, so they stay null until init has
 * run.
 */
package com.pririzo.paylib.impl;

import android.app.Activity;
import android.util.Log;

import com.pririzo.paylib.config.YHOrderResponse;
import com.pririzo.paylib.config.YHPayResponse;
import com.pririzo.paylib.event.YHPayCallback;

public class ExternalPayment extends AbstractPayment {
	public ExternalPayment(int id) {
		super(id);
	}

	@Override
	public String getChannelId() {
		return this.channelName;
	}

	@Override
	public String getIconName() {
		return null;
	}

	@Override
	public String getPayName(int language) {
		return channelName;
	}

	@Override
	protected void onOrder(Activity activity, YHOrderResponse orderResponse, String productId, boolean consumable, String payload, final YHPayCallback callback) {
		if (callback != null) {
			// consumable comes from the server's consume type being exactly "CONSUMABLE", not from
			// the consumable argument passed to pay. isPoll is always false here.
			callback.onSuccess(new YHPayResponse(
					orderResponse.getOrderId(),
					getChannelId(),
					orderResponse.getProductId(),
					orderResponse.getProductName(),
					orderResponse.getPrice(),
					payload,
					orderResponse.getConsumeType().equals("CONSUMABLE"),
					orderResponse.isTest(),
					false,
					orderResponse.getExtra()
			));
		}
	}

	@Override
	public void pay(Activity activity, String productId, boolean consumable, String extra, String payload, YHPayCallback callback) {
		Log.d("YH-Track","start pay: "+getChannelId());
		super.pay(activity, productId, consumable, extra, payload, callback);
	}
}
