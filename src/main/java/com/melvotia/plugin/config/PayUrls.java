package com.melvotia.plugin.config;

/**
 * 支付网关地址与sdk版本
 */
public final class PayUrls {
	/** sdk版本号，请求时作为version发送 */
	public static final int sdkVersion = 1;
	/** 支付网关地址，可由宿主设置 */
	public static String gatewayHost = "http://localhost:8080";
	/** 下单 */
	public static final String payPath = "/pay/order";
	/** 查询订单 */
	public static final String queryPath = "/pay/query";
}
