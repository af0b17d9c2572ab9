/*
 * Handles taps on the positive button: it reads the builder's positiveListener at tap time, calls
 * it with BUTTON_POSITIVE when it is non-null, and then cancels the dialog in every case.
 */
package com.melvotia.plugin.ui;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {

	private DialogBuilder builder;
	private TransparentDialog dialog;

	PositiveClickListener(DialogBuilder builder, TransparentDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (builder.positiveListener != null) {
			builder.positiveListener
					.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		}
		dialog.cancel();
	}
}
