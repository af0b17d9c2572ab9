/*
 * A plain Dialog subclass whose constructor always applies the platform's translucent, title-less
 * theme.
 */
package com.melvotia.plugin.ui;

import android.app.Dialog;
import android.content.Context;

public final class TransparentDialog extends Dialog {
	public TransparentDialog(Context context, int theme) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);// 设置主题为无标题、透明
	}
}
