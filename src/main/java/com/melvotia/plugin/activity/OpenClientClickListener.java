/*
 * Reopens the pay client at mStrFinalUrl, but only once PayWebViewClient has recorded a hand-over
 * and set mIsCanOpen.
 */
package com.melvotia.plugin.activity;

import android.view.View;

/**
 * 继续前往支付：再次打开支付客户端
 */
final class OpenClientClickListener implements View.OnClickListener {
	private MelvoTiaActivity activity;

	OpenClientClickListener(MelvoTiaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.mIsCanOpen) {
			activity.jumpToClient(activity.mStrFinalUrl);
		}
	}
}
