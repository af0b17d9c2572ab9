/*
 * Handles taps on the dialog's negative button: it calls the builder's negativeListener, looked up
 * at tap time, with BUTTON_NEGATIVE if one is set, then cancels the dialog either way.
 */
package com.melvotia.plugin.ui;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
	private DialogBuilder builder;
	private TransparentDialog dialog;

	NegativeClickListener(DialogBuilder builder, TransparentDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (builder.negativeListener != null) {
			builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}
		dialog.cancel();
	}
}
