/*
 * Holds the order fields and the WebView of the payment screen, and declares the lifecycle and key
 * callbacks that ProxyActivity forwards. The plug-in is a plain class rather than an Activity. It
 * also broadcasts the payment result back to the app that started it.
 */
package com.melvotia.plugin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 支付插件界面的基类：订单数据、网页以及宿主Activity转发的生命周期
 */
public abstract class HftBaseActivity {
	/**
	 * Action of the result broadcast; PayDriver.result picks out the last Intent with this action.
	 */
	public static final String ACTION_RESULT = "com.melvotia.plugin.service.result.melvotia";

	WebView mWebView;
	String mStrPayType;
	String mStrOrderId;
	String mStrGoodsName;
	String mStrPayAmount;
	String mStrGoodsNote;
	String mStrExtendsInfo;
	String mStrThemeColor;
	String mStrAppID;
	String mStrHannelsID;
	String mStrTotalKey;
	String mStrReturnUrl;
	String mStrNotifyUrl;

	final void initWebChromeClient(Activity activity) {
		mWebView.setWebChromeClient(new WebChromeClient());
	}

	/**
	 * 把支付结果广播给发起支付的应用 <br/>
	 * result_code: 0 成功, 1 失败, 2 取消, 3 处理中
	 */
	final void sendResult(Context context, String code, Bundle data) {
		// The extras of data are copied first and result_code is set afterwards, so any
		// result_code already in data is replaced by code.
		Intent intent = new Intent(ACTION_RESULT);
		intent.putExtras(data);
		intent.putExtra("result_code", code);
		context.sendBroadcast(intent);
	}

	/**
	 * ProxyActivity calls this with the launching Intent's extras in the place of a saved state,
	 * so the order data arrives here.
	 */
	public abstract void onCreate(Activity activity, Bundle savedInstanceState);

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onRestart();

	public abstract void onDestroy();

	/**
	 * ProxyActivity does not call super around this, so the implementation alone decides whether
	 * the screen is left.
	 */
	public abstract void onBackPressed();

	public abstract boolean onKeyDown(int keyCode, KeyEvent event);
}
