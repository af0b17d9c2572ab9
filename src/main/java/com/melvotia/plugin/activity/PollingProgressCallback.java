/*
 * Drives the polling phase from a PollingTimer. Each tick shows the query panel, counts one check,
 * advances the progress bar and posts POLLING_ORDER. The finish posts PAY_QUERY for the final
 * check.
 */
package com.melvotia.plugin.activity;

import android.view.View;

import com.melvotia.plugin.timer.PollingCallback;

/**
 * 轮询计时：每次tick显示查询进度并查询一次，结束后最终查询
 */
final class PollingProgressCallback implements PollingCallback {
	private MelvoTiaActivity activity;

	PollingProgressCallback(MelvoTiaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTick() {
		activity.mLlQueryResult.setVisibility(View.VISIBLE);
		activity.mIntPollingCheckCount++;
		// Each tick adds a quarter of the maximum, using integer division: a maximum of 100 adds
		// 25 per tick and is full after four, while a maximum of 10 adds 2 and reaches only 8.
		activity.mPbConfirmResult.incrementProgressBy(activity.mPbConfirmResult.getMax() / 4);
		activity.mHandlerSafe.sendEmptyMessage(MelvoTiaActivity.POLLING_ORDER);
	}

	@Override
	public final void onFinish() {
		activity.mHandlerSafe.sendEmptyMessage(MelvoTiaActivity.PAY_QUERY);
	}
}
