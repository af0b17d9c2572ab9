/*
 * Stand-in for the pay gateway, an outside server that can't be had here. It serves the order
 * and query paths of com.melvotia.plugin.config.PayUrls on localhost, on a free port, for one
 * merchant (app_id and key). It checks each order's sign itself and answers every trade unpaid
 * until a test calls markPaid.
 */
package gateway;

import com.melvotia.plugin.config.PayUrls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class GatewayStub {
	private final String appId;
	private final String key;
	private final HttpServer server;
	private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
	private final Set<String> paid = ConcurrentHashMap.newKeySet();
	private final AtomicInteger lastTrade = new AtomicInteger();
	private final AtomicInteger queries = new AtomicInteger();

	public GatewayStub(String appId, String key) throws IOException {
		this.appId = appId;
		this.key = key;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(PayUrls.payPath, this::order);
		server.createContext(PayUrls.queryPath, this::query);
		server.start();
	}

	/** The base URL to give PayUrls.gatewayHost. */
	public String url() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Only a test marks a trade paid. */
	public void markPaid(String trade) {
		paid.add(trade);
	}

	/** How many queries have been answered. */
	public int queries() {
		return queries.get();
	}

	/** The parameters of the accepted order that got this trade, or null. */
	public Map<String, String> order(String trade) {
		return orders.get(trade);
	}

	private void order(HttpExchange exchange) throws IOException {
		Map<String, String> form = readForm(exchange);
		String orderId = form.getOrDefault("order_id", "");
		String amount = form.getOrDefault("order_amt", "");
		if (orderId.isEmpty() || amount.isEmpty()) {
			reply(exchange, "101", "order_id and order_amt are required");
			return;
		}
		String signed = String.format(
				"app_id=%s&hannels_id=%s&pay_type=%s&order_id=%s&order_amt=%s&notify_url=%s&return_url=%s&key=%s",
				appId, form.get("hannels_id"), form.get("pay_type"), orderId, amount,
				form.get("notify_url"), form.get("return_url"), key);
		if (!md5(signed).equals(form.get("sign"))) {
			reply(exchange, "102", "wrong sign");
			return;
		}
		String trade = "T" + lastTrade.incrementAndGet();
		orders.put(trade, form);
		String payUrl = url() + "/pay/cashier?trade_no=" + trade;
		send(exchange, "{\"RetCode\":\"0\",\"AgentBillID\":\"" + trade + "\",\"PayUrl\":\""
				+ encode(payUrl) + "\"}");
	}

	private void query(HttpExchange exchange) throws IOException {
		String trade = readForm(exchange).get("trade_no");
		boolean isPaid = trade != null && paid.contains(trade);
		queries.incrementAndGet();
		if (isPaid) {
			send(exchange, "{\"RetCode\":\"0\"}");
		} else {
			reply(exchange, "201", "unpaid");
		}
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, String code, String message) throws IOException {
		send(exchange, "{\"RetCode\":\"" + code + "\",\"RetMsg\":\"" + encode(message) + "\"}");
	}

	private static void send(HttpExchange exchange, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
