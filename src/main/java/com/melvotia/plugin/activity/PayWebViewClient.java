/*
 * Decides, URL by URL, whether a page stays in the WebView or the flow moves to a pay client, and
 * on a move updates MelvoTiaActivity's state before starting the client.
 */
package com.melvotia.plugin.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * http(s)地址在网页中打开，其他协议(weixin://, alipays://...)跳转到支付客户端
 */
final class PayWebViewClient extends WebViewClient {
	private MelvoTiaActivity activity;

	PayWebViewClient(MelvoTiaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return false;
		}
		// mStrFinalUrl and mIsCanOpen are what OpenClientClickListener needs to reopen the client
		// later. The web page is then swapped for the goods panel.
		activity.mStrFinalUrl = url;
		activity.mIsCanOpen = true;
		activity.mIsLoading = false;
		activity.closeTimer();
		activity.mRlWebView.setVisibility(View.GONE);
		activity.mLlGoodsTotal.setVisibility(View.VISIBLE);
		activity.jumpToClient(url);
		return true;
	}
}
