/*
 * Base for payment channels. init parses the channel's product list from the config,
 * getPayItemInfo builds a cached menu entry for the picker, and pay asks the server to create an
 * order, then hands the result to onOrder on the main thread. Subclasses supply the channel id,
 * icon name and display name, and override onOrder to carry out or report the payment. The order
 * request carries the app id and key from the YHPayment singleton, plus a token header when one is
 * available.
 */
package com.pririzo.paylib.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pririzo.core.YHCore;
import com.pririzo.core.device.Reflection;
import com.pririzo.core.tools.HTTPTools;
import com.pririzo.core.tools.response.HttpDataResponse;
import com.pririzo.core.tools.response.Result;
import com.pririzo.core.util.ResUtils;
import com.pririzo.paylib.YHPayment;
import com.pririzo.paylib.config.PayConfigProductInfo;
import com.pririzo.paylib.config.PayConfigProducts;
import com.pririzo.paylib.config.PayItemInfo;
import com.pririzo.paylib.config.YHOrderRequest;
import com.pririzo.paylib.config.YHOrderResponse;
import com.pririzo.paylib.event.PayInterface;
import com.pririzo.paylib.event.YHPayCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractPayment implements PayInterface {
	private static String TAG = "YH-AbstractPayment";
	protected int id;
	protected PayItemInfo payItemInfo;
	protected Gson gson = new Gson();
	/**
	 * Filled by init. While it or its product map is null, getProductInfo returns null.
	 */
	protected PayConfigProducts products;
	protected boolean debug;
	/**
	 * Cache key for payItemInfo; starts at 0.
	 */
	protected int language;
	protected String channelName;
	public AbstractPayment(int id) {
		this.id = id;
	}

	/**
	 * The YHPayment singleton's debug flag chooses the test host, not this object's debug field.
	 * Both hosts go through YHCore.serverUrl.
	 */
	protected String getBaseUrl() {
		if (YHPayment.getInstance().isDebug())
			return YHCore.serverUrl("https://pub-test.paygate.example");
		return YHCore.serverUrl("https://app.paygate.example");
	}

	public abstract String getChannelId();

	protected String getCreateOrderUrl() {
		return String.format("%s%s", getBaseUrl(), "/api/game/v1/payment/order/create");
	}

	/**
	 * Runs on the main thread once the server has created an order. The base does nothing, so a
	 * subclass that keeps it never reports success to the callback.
	 */
	protected void onOrder(Activity activity, YHOrderResponse orderResponse, String productId, boolean consumable, String payload, YHPayCallback callback) {
		//支付
	}

	protected String getExtra() {
		return "{}";
	}

	/**
	 * The header map is empty unless Reflection.getToken returns a non-null token.
	 */
	public Map<String, String> getHeader() {
		Map<String, String> map = new HashMap<>();
		String token = Reflection.getToken();
		if (token != null)
			map.put("token", token);
		return map;
	}

	public int getId() {
		return id;
	}

	@Override
	public PayItemInfo getPayItemInfo(Context context, int language, String fontName) {
		// The item is cached per language. A different language rebuilds it and replaces the
		// cache. fontName is stored with the item but is not part of the cache key.
		if (language == this.language) {
			if (this.payItemInfo != null) {
				return this.payItemInfo;
			}
		}
		PayItemInfo payItemInfo = new PayItemInfo();
		this.payItemInfo = payItemInfo;
		this.language = language;
		// The icon is looked up as a drawable resource by the name getIconName returns.
		payItemInfo.setIconID(ResUtils.getResourseId(context, "drawable", getIconName()));
		payItemInfo.setName(getPayName(language));
		payItemInfo.setId(this.id);
		payItemInfo.setFontName(fontName);
		return payItemInfo;
	}

	@Override
	public PayConfigProductInfo getProductInfo(String productId) {
		if (this.products == null || this.products.getProducts() == null)
			return null;
		return this.products.getProducts().get(productId);
	}

	@Override
	public boolean init(Context ctx, JsonElement config, String name, boolean debug) {
		this.debug = debug;
		this.channelName = name;
		// Gson maps the channel's config element onto PayConfigProducts. The debug flag stored
		// above does not affect getBaseUrl.
		this.products = new Gson().fromJson(config, PayConfigProducts.class);
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void pay(final Activity activity, final String productId, final boolean consumable, final String extra, final String payload, final YHPayCallback callback) {
		// The extra and payload arguments are sent as given; the channel id comes from the
		// subclass.
		YHOrderRequest request = new YHOrderRequest(YHPayment.getInstance().getAppId(), YHPayment.getInstance().getAppKey(), getChannelId(), extra, payload, productId, consumable);
		HTTPTools.post(getCreateOrderUrl(), gson.toJson(request), getHeader(), new HttpDataResponse<Result<YHOrderResponse>>() {
			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				// Network failure reports 10110 with a null order id, since no order exists.
				if (callback != null)
					callback.onError(10110, "create order server error", productId, payload, getChannelId(), null);
			}

			@Override
			public void onSuccess(final Result<YHOrderResponse> data) {
				// On success the order id is logged and onOrder is posted to the main looper, so
				// subclass code can use the activity from the main thread.
				if (data.isSuccess()) {
					Log.d(TAG, data.getData().getOrderId());
					new Handler(Looper.getMainLooper())
							.post(new Runnable() {
								public void run() {
									onOrder(activity, data.getData(), productId, consumable, payload, callback);
								}
							});
				} else {
					// Server-side failure passes the server's code and message on, with the order
					// id only when the response still carried data.
					Log.e(TAG, data.getMsg());
					if (callback != null)
						callback.onError(data.getCode(), data.getMsg(), productId, payload, getChannelId(), data.getData() == null ? null : data.getData().getOrderId());
				}
			}
		});
	}
}
