/*
 * Turns the message codes that the exit dialog, the quit button, the timeout and the polling timer
 * send into calls on MelvoTiaActivity. Because it extends GuardedHandler, an exception thrown
 * while handling does not escape dispatch.
 */
package com.melvotia.plugin.activity;

import android.os.Message;

import com.melvotia.plugin.handler.GuardedHandler;

/**
 * PAY_QUERY: 最终查询; EXIT_PAY: 关闭支付后最终查询; POLLING_ORDER: 轮询查询
 */
final class CheckOrderHandler extends GuardedHandler {
	private MelvoTiaActivity activity;

	CheckOrderHandler(MelvoTiaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case MelvoTiaActivity.PAY_QUERY:
			activity.checkOrder();
			break;
		case MelvoTiaActivity.EXIT_PAY:
			// EXIT_PAY does both steps in one message: closePay first, then the same checkOrder
			// that PAY_QUERY runs.
			activity.closePay();
			activity.checkOrder();
			break;
		case MelvoTiaActivity.POLLING_ORDER:
			activity.pollingOrder();
			break;
		default:
			break;
		}
	}
}
