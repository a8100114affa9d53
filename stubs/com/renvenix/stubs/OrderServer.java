package com.renvenix.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for the vendor's order, payment and account server, which can't be had here. Only a
 * test's own call to setPaid marks an order paid.
 */
public class OrderServer implements HttpHandler {

	private static final List<Map<String, Object>> TYPES = Arrays.asList(type(1, "One year", 99.0, "Updates for a year"), type(2, "Two years", 179.0, "Updates for two years"));

	private final HttpServer server;
	private final Map<String, Map<String, Object>> orders = new HashMap<String, Map<String, Object>>();
	private int lastOrder;

	public OrderServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void setPaid(String orderNo) {
		orders.get(orderNo).put("orderState", 1);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("&");
		while (scanner.hasNext()) {
			String[] field = scanner.next().split("=", 2);
			form.put(URLDecoder.decode(field[0], "UTF-8"), URLDecoder.decode(field[1], "UTF-8"));
		}
		byte[] body = new Gson().toJson(Collections.singletonMap("result", answer(exchange.getRequestURI().getPath(), form))).getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized Map<String, Object> answer(String path, Map<String, String> form) {
		Map<String, Object> result = new HashMap<String, Object>();
		Map<String, Object> order = orders.get(form.get("orderNo"));
		result.put("code", 0);
		if (order == null && path.matches("/order/(info|cancel|wxpay)")) {
			result.put("code", 405);
			return result;
		}
		String serialNo = form.get("serialNo");
		switch (path) {
			case "/order/types" :
				result.put("cyOrderTypes", TYPES);
				break;
			case "/user/info" :
				result.putAll(form);
				break;
			case "/order/submit" :
				result.put("code", 400);
				for (Map<String, Object> type : TYPES) {
					if (serialNo != null && !serialNo.isEmpty() && String.valueOf(type.get("orderTypeId")).equals(form.get("orderTypeId")) && String.valueOf(type.get("orderTypePrice")).equals(form.get("price"))) {
						order = new HashMap<String, Object>(type);
						order.put("launchOrderNo", String.format("CY%08d", ++lastOrder));
						order.put("serialNo", serialNo);
						order.put("orderCreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
						order.put("orderState", 0);
						orders.put((String) order.get("launchOrderNo"), order);
						result.putAll(order);
						result.put("code", 0);
					}
				}
				break;
			case "/order/info" :
				result.put("cyOrderInfo", order);
				break;
			case "/order/cancel" :
				orders.remove(order.get("launchOrderNo"));
				break;
			case "/order/wxpay" :
				result.put("codeUrl", "weixin://wxpay/bizpayurl?pr=" + order.get("launchOrderNo"));
				result.put("price", order.get("orderTypePrice"));
				result.put("outTradeNo", order.get("launchOrderNo"));
				break;
			default :
				result.put("code", 400);
		}
		return result;
	}

	private static Map<String, Object> type(int id, String name, double price, String remark) {
		Map<String, Object> type = new HashMap<String, Object>();
		type.put("orderTypeId", id);
		type.put("orderTypeName", name);
		type.put("orderTypePrice", price);
		type.put("remark", remark);
		return type;
	}
}
