/*
 * Posts EXIT_PAY, so the quit-and-back button takes the same close-then-check path as the exit
 * dialog's confirm button.
 */
package com.melvotia.plugin.activity;

import android.view.View;

/**
 * 放弃并返回：关闭支付后最终查询
 */
final class QuitClickListener implements View.OnClickListener {
	private MelvoTiaActivity activity;

	QuitClickListener(MelvoTiaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.mHandlerSafe.sendEmptyMessage(MelvoTiaActivity.EXIT_PAY);
	}
}
