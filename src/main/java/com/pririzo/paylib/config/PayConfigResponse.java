/*
 * Holds a config response's version string and its payment entries as a raw Gson JsonObject, with
 * plain getters and setters and no parsing.
 */
package com.pririzo.paylib.config;

import com.google.gson.JsonObject;

/**
 * 支付列表说明
 */
public class PayConfigResponse {
	String version; //版本号
	JsonObject payments; //具体内容

	public JsonObject getPayments() {
		return payments;
	}

	public String getVersion() {
		return version;
	}

	public void setPayments(JsonObject payments) {
		this.payments = payments;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
