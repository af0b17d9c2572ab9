/*
 * Starts an asynchronous form POST. Version and package name are added to the caller's parameter
 * map, the request runs on a new thread through RequestTask, and the result comes back through a
 * ResponseHandler built on the calling thread.
 */
package com.melvotia.plugin.net;

import android.content.Context;

import com.melvotia.plugin.config.DownloadCallback;
import com.melvotia.plugin.config.PayUrls;
import com.melvotia.plugin.ui.DialogBuilder;
import com.melvotia.plugin.util.Logger;

import java.util.Map;

/**
 *http请求发送
 */
public final class RequestSender {
    /**
     * post请求。异步线程，并把回调实现
     * @param context
     * @param path
     * @param reqParams
     * @param callback
     */
    public static void post(Context context, String path, Map reqParams, DownloadCallback callback) {
		// 发送包含版本，包名信息
		reqParams.put("version", String.valueOf(PayUrls.sdkVersion));//sdk版本号
		try {
			reqParams.put("package_name", context.getPackageName());//应用包名
		} catch (Exception e) {
		}
		String reqUrl = PayUrls.gatewayHost + path;
		Logger.logInfo("url", reqUrl + "?" + DialogBuilder.buildQuery(reqParams));
		// Built here so it binds to the calling thread's Looper, which means the callback runs on
		// that thread.
		ResponseHandler responseHandler = new ResponseHandler(callback);
		new Thread(new RequestTask(reqUrl, reqParams, responseHandler)).start();
    }
}
