/*
 * The Activity that Android actually starts. It owns one MelvoTiaActivity, seen through
 * HftBaseActivity, and forwards each lifecycle step, back press and key-down event to it.
 */
package com.melvotia.plugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 宿主Activity：创建支付插件并转发生命周期
 */
public class ProxyActivity extends Activity {
	private final HftBaseActivity mPlugin = new MelvoTiaActivity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Intent's extras are passed in the plug-in's Bundle argument, so the merchant's order
		// fields reach the plug-in there.
		mPlugin.onCreate(this, getIntent().getExtras());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPlugin.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPlugin.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mPlugin.onRestart();
	}

	@Override
	protected void onDestroy() {
		// The plug-in is torn down before super.onDestroy; the other forwards call super first.
		mPlugin.onDestroy();
		super.onDestroy();
	}

	/**
	 * 不调用super：插件通过自己的退出对话框离开
	 */
	@Override
	public void onBackPressed() {
		mPlugin.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is not called; the plug-in's answer is returned as it is.
		return mPlugin.onKeyDown(keyCode, event);
	}
}
