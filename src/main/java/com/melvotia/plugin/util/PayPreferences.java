package com.melvotia.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PayPreferences {
	/**
	 * 获取保存的main版本号
	 * @param context
	 * @return
	 */
	public static String getMainVersion(Context context) {
		SharedPreferences share = context.getSharedPreferences("melvotia_share", Context.MODE_PRIVATE);
		// This defaults to "1.0" when no version has been stored yet.
		String mainVersion = share.getString("main_version", "1.0");
		return mainVersion;
	}

	/**
	 * 设置是否请求网络检测新版dex
	 * @param context
	 * @param payUpdateNeed
	 */
	public static void setPayUpdateNeed(Context context, String payUpdateNeed) {
        SharedPreferences.Editor editor = context.getSharedPreferences("melvotia_share", Context.MODE_PRIVATE).edit();
        // The flag is stored as a string, so readers must compare the exact text.
        editor.putString("pay_update_need", payUpdateNeed);
        // commit writes synchronously and blocks the calling thread. The three setters all use the
        // same "melvotia_share" file.
        editor.commit();
	}
	
	/**
	 * 获取保存的order
	 * @param context
	 * @return
	 */
	public static String getOrder(Context context) {
		SharedPreferences share = context.getSharedPreferences("melvotia_share", Context.MODE_PRIVATE);
		// This defaults to an empty string when no order has been saved.
		String order = share.getString("order", "");
		return order;
	}
	
	/**
	 * 保存main版本号
	 * @param context
	 * @param mainVersion
	 */
	public static void setMainVersion(Context context, String mainVersion) {
        SharedPreferences.Editor editor = context.getSharedPreferences("melvotia_share", Context.MODE_PRIVATE).edit();
        editor.putString("main_version", mainVersion);
        editor.commit();
	}
	
	/**
	 * 保存order
	 * @param context
	 * @param order
	 */
	public static void setOrder(Context context, String order) {
        SharedPreferences.Editor editor = context.getSharedPreferences("melvotia_share", Context.MODE_PRIVATE).edit();
        editor.putString("order", order);
        editor.commit();
	}
	
    private static PayPreferences instance = new PayPreferences();
}
