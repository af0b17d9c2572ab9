/*
 * Routes a tap on the top bar through MelvoTiaActivity.onBackPressed, the same method
 * ProxyActivity forwards the back key to.
 */
package com.melvotia.plugin.activity;

import android.view.View;

/**
 * 顶部栏：与返回键相同
 */
final class BackClickListener implements View.OnClickListener {
	private MelvoTiaActivity activity;

	BackClickListener(MelvoTiaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onBackPressed();
	}
}
