/*
 * Hands a request's response text unchanged to MelvoTiaActivity.handleInitOrderResult; apart from
 * the activity it holds, the callback keeps no state.
 */
package com.melvotia.plugin.activity;

import com.melvotia.plugin.config.DownloadCallback;

/**
 * 下单结果交给handleInitOrderResult
 */
final class InitOrderCallback implements DownloadCallback {
	private MelvoTiaActivity activity;

	InitOrderCallback(MelvoTiaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(String result) {
		activity.handleInitOrderResult(result);
	}
}
