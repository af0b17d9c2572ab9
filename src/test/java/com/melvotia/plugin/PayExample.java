/*
 * Runs one payment the way a merchant app would: it starts ProxyActivity against a local
 * GatewayStub, hands the page over to a pay client, returns, lets polling and the final check run,
 * and prints the pay URL, the started Intents and the result extras.
 */
package com.melvotia.plugin;

import static com.melvotia.plugin.PayDriver.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.melvotia.plugin.activity.ProxyActivity;
import com.melvotia.plugin.config.PayUrls;

import gateway.GatewayStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** A merchant app paying through the plug-in: mvn -B test -Dtest=PayExample */
@RunWith(RobolectricTestRunner.class)
public class PayExample {
	@Test
	public void pay() throws Exception {
		GatewayStub gateway = new GatewayStub(APP_ID, KEY);
		// Set before the activity is built, so that the order goes to this gateway and not to the
		// default localhost:8080 address.
		PayUrls.gatewayHost = gateway.url();
		ActivityController<ProxyActivity> controller =
				Robolectric.buildActivity(ProxyActivity.class, order(KEY)).setup();
		ProxyActivity activity = controller.get();
		WebView webView = find(activity.getWindow().getDecorView(), WebView.class, null);
		ShadowWebView page = shadowOf(webView);
		// The PayUrl is loaded only after the gateway has accepted the order, so this waits out
		// the order request.
		until(() -> page.getLastLoadedUrl() != null);
		System.out.println("pay URL: " + page.getLastLoadedUrl());

		// A non-http URL stands for the gateway page handing over to a pay client;
		// PayWebViewClient starts the client for it.
		page.getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wxpay/bizpayurl?pr=example");
		Intent started;
		// Drains every Intent started so far, including the one that opens the pay client.
		while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
			System.out.println("pay client: " + started);
		}

		// Pausing and resuming stands for the user returning from the pay client, which starts
		// polling.
		controller.pause().resume();
		// Twenty-one seconds outlasts polling and its final check, so a result broadcast exists by
		// the time result() is read.
		runFor(21);
		Bundle extras = result().getExtras();
		for (String key : extras.keySet()) {
			System.out.println("result " + key + " = " + extras.get(key));
		}
		gateway.stop();
	}
}
