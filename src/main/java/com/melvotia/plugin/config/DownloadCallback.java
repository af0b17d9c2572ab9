package com.melvotia.plugin.config;

/**
 * 网络请求结果回调
 */
public interface DownloadCallback {
	/**
	 * Called on the requesting thread's looper with the response text, or "" when the request
	 * failed.
	 */
	void onResult(String result);
}
