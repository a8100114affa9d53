/*
 * Client for the order server whose base URL is the order_server_url string resource. Each public
 * method posts its form fields to a path under that URL and parses the JSON body with Gson into
 * the matching response type. Transport errors surface as IOException and non-200 statuses as
 * HttpException. A refusal by the server arrives inside the parsed response as a non-zero code,
 * which callers read through getCode.
 */
package com.renvenix.x431pro.module.order.action;

import android.content.Context;

import com.google.gson.Gson;
import com.renvenix.crp329.R;
import com.renvenix.framework.network.http.HttpException;
import com.renvenix.framework.network.http.HttpHelper;
import com.renvenix.x431pro.module.order.model.CancelOrderResponse;
import com.renvenix.x431pro.module.order.model.CyOrderInfoResponse;
import com.renvenix.x431pro.module.order.model.CyOrderResponse;
import com.renvenix.x431pro.module.order.model.CyOrderTypeResponse;
import com.renvenix.x431pro.module.order.model.WxPayResult;

import java.io.IOException;

public class OrderAction {

	private final String serverUrl;
	private final Gson gson = new Gson();

	public OrderAction(Context context) {
		serverUrl = context.getString(R.string.order_server_url);
	}

	public CyOrderTypeResponse getOrderTypes() throws IOException, HttpException {
		return post("order/types", CyOrderTypeResponse.class);
	}

	public CyOrderResponse submitOrder(String serialNo, String orderTypeId, String price) throws IOException, HttpException {
		return post("order/submit", CyOrderResponse.class, "serialNo", serialNo, "orderTypeId", orderTypeId, "price", price);
	}

	public CyOrderInfoResponse getOrderInfo(String orderNo) throws IOException, HttpException {
		return post("order/info", CyOrderInfoResponse.class, "orderNo", orderNo);
	}

	public CancelOrderResponse cancelOrder(String orderNo) throws IOException, HttpException {
		return post("order/cancel", CancelOrderResponse.class, "orderNo", orderNo);
	}

	public WxPayResult getWxPayResult(String orderNo) throws IOException, HttpException {
		return post("order/wxpay", WxPayResult.class, "orderNo", orderNo);
	}

	private <T> T post(String path, Class<T> type, String... fields) throws IOException, HttpException {
		// Gson fills only the fields whose names match the JSON keys, e.g. result.code, and leaves
		// the others null or 0. An empty body gives null instead of an object.
		return gson.fromJson(HttpHelper.post(serverUrl + path, fields), type);
	}
}
