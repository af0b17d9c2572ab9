/*
 * On the exit dialog's confirm button, clears isExitPayShown and posts EXIT_PAY, which
 * CheckOrderHandler turns into closePay followed by checkOrder.
 */
package com.melvotia.plugin.activity;

import android.content.DialogInterface;

/**
 * 退出对话框的确定：关闭支付后最终查询
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
	private MelvoTiaActivity activity;

	ExitConfirmListener(MelvoTiaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.isExitPayShown = false;
		activity.mHandlerSafe.sendEmptyMessage(MelvoTiaActivity.EXIT_PAY);
	}
}
