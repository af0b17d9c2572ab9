/*
 * Hands a request's response text unchanged to MelvoTiaActivity.handleCheckOrderResult; apart from
 * the activity it holds, the callback keeps no state.
 */
package com.melvotia.plugin.activity;

import com.melvotia.plugin.config.DownloadCallback;

/**
 * 最终查询结果交给handleCheckOrderResult
 */
final class CheckOrderCallback implements DownloadCallback {
	private MelvoTiaActivity activity;

	CheckOrderCallback(MelvoTiaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(String result) {
		activity.handleCheckOrderResult(result);
	}
}
