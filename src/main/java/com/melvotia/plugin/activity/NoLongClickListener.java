/*
 * Returning true consumes every long press, so the view's default long-press menu never appears.
 */
package com.melvotia.plugin.activity;

import android.view.View;

/**
 * 屏蔽网页长按菜单
 */
final class NoLongClickListener implements View.OnLongClickListener {
	private MelvoTiaActivity activity;

	NoLongClickListener(MelvoTiaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		return true;
	}
}
