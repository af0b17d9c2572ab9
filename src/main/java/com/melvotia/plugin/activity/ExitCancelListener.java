/*
 * Clears isExitPayShown when the exit dialog's cancel button is pressed, so the next back press
 * can show the dialog again.
 */
package com.melvotia.plugin.activity;

import android.content.DialogInterface;

/**
 * 退出对话框的取消：下次返回时再显示
 */
final class ExitCancelListener implements DialogInterface.OnClickListener {
	private MelvoTiaActivity activity;

	ExitCancelListener(MelvoTiaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.isExitPayShown = false;
	}
}
