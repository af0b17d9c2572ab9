/*
 * A DownloadCallback that passes the response text unchanged to MelvoTiaActivity.handleQueryResult
 * and holds nothing but the activity.
 */
package com.melvotia.plugin.activity;

import com.melvotia.plugin.config.DownloadCallback;

/**
 * 轮询查询结果交给handleQueryResult
 */
final class QueryResultCallback implements DownloadCallback {
	private MelvoTiaActivity activity;

	QueryResultCallback(MelvoTiaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(String result) {
		activity.handleQueryResult(result);
	}
}
