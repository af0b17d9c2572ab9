/*
 * Ends the payment when the timeout fires by posting EXIT_PAY. It shares its simple name with the
 * timer interface, so that interface is named by its full path.
 */
package com.melvotia.plugin.activity;

/**
 * 打开支付地址后超时仍未跳转客户端：关闭支付并最终查询
 */
final class TimeoutCallback implements com.melvotia.plugin.timer.TimeoutCallback {
	private MelvoTiaActivity activity;

	TimeoutCallback(MelvoTiaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeout() {
		activity.mHandlerSafe.sendEmptyMessage(MelvoTiaActivity.EXIT_PAY);
	}
}
