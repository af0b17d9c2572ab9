package com.melvotia.plugin.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
	public static ToastUtil getInstance() {
		return instance;
	}

	/**
	 * 避免多次弹出的情况
	 */
	public void showToast(Context context, CharSequence cs ){
		// One Toast is reused for the life of the singleton, so a new text replaces the one
		// showing instead of stacking. It holds the application context, so no Activity is kept;
		// later calls ignore their context.
		if (null == toast) {
			toast = Toast.makeText(context.getApplicationContext(), cs,Toast.LENGTH_SHORT);
		}
		else {
			toast.setText(cs);
		}
		toast.show();
	}
	
	private static ToastUtil instance = new ToastUtil();
	private Toast toast;
}
