/*
 * Tests the payment plug-in end to end under Robolectric against a local GatewayStub. Each test
 * opens ProxyActivity with an order, drives the WebView, the lifecycle, the back key and the
 * buttons as a user would, and checks the result broadcast. A fresh gateway runs for every test,
 * and PayUrls.gatewayHost points at it before any activity opens. The helpers keep the controller,
 * the activity and its WebView in fields that each test uses.
 */
package com.melvotia.plugin;

import static com.melvotia.plugin.PayDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.melvotia.plugin.activity.ProxyActivity;
import com.melvotia.plugin.config.PayUrls;
import com.melvotia.plugin.util.MessageKey;
import com.melvotia.plugin.util.MessageTable;
import com.melvotia.plugin.util.PayPreferences;

import gateway.GatewayStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	private GatewayStub gateway;
	private ActivityController<ProxyActivity> controller;
	private ProxyActivity activity;
	private WebView webView;

	@Before
	public void startGateway() throws Exception {
		gateway = new GatewayStub(APP_ID, KEY);
		PayUrls.gatewayHost = gateway.url();
	}

	@After
	public void stopGateway() {
		gateway.stop();
	}

	/**
	 * setup creates, starts and resumes the activity. The order is signed with totalKey, so any
	 * key other than KEY makes the gateway refuse it.
	 */
	private void open(String totalKey) {
		controller = Robolectric.buildActivity(ProxyActivity.class, order(totalKey)).setup();
		activity = controller.get();
		webView = find(activity.getWindow().getDecorView(), WebView.class, null);
	}

	/** Opens a payment and waits until the WebView loads the PayUrl; gives the trade. */
	private String openLoaded() throws Exception {
		open(KEY);
		until(() -> shadowOf(webView).getLastLoadedUrl() != null);
		// The order saved in PayPreferences is JSON that holds the trade_no the gateway answered,
		// which links this activity to the gateway's records.
		return new JSONObject(PayPreferences.getOrder(activity)).getString("trade_no");
	}

	/** The gateway's page hands over to the pay client. */
	private String handOver() {
		String url = "weixin://wxpay/bizpayurl?pr=abc";
		// True means the client took over the URL, as it does for every scheme other than http and
		// https.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
		return url;
	}

	private View shown(String text) {
		View view = find(activity.getWindow().getDecorView(), TextView.class, text);
		// find ignores visibility, so isShown filters out views inside a hidden panel.
		return view != null && view.isShown() ? view : null;
	}

	/** The last pay client Intent the activity started. */
	private Intent lastViewStarted() {
		Intent started;
		// Takes the started Intents in order and stops at the first ACTION_VIEW, or returns null
		// when none is left.
		while ((started = shadowOf(activity).getNextStartedActivity()) != null
				&& !Intent.ACTION_VIEW.equals(started.getAction())) {
		}
		return started;
	}

	private void pressBack() {
		// Only the down event is sent; the plug-in acts on back through ProxyActivity.onKeyDown.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static void click(Dialog dialog, String text) {
		find(dialog.getWindow().getDecorView(), Button.class, text).performClick();
		// until(() -> true) idles the main looper once, so whatever the click posted runs before
		// the caller checks.
		until(() -> true);
	}

	private static Intent awaitResult(String code) {
		// Waits for any result broadcast, then checks the code of the latest one.
		until(() -> result() != null);
		assertEquals(code, result().getStringExtra("result_code"));
		return result();
	}

	// Opening a payment
	@Test
	public void openingAPaymentLoadsThePayUrlOfTheOrderTheGatewayAccepted() throws Exception {
		String trade = openLoaded();
		// The gateway builds the PayUrl from its own base URL plus /pay/cashier and the trade, so
		// this proves the page belongs to this very order.
		assertEquals(gateway.url() + "/pay/cashier?trade_no=" + trade,
				shadowOf(webView).getLastLoadedUrl());
		assertEquals("Green tea", gateway.order(trade).get("goods_name"));
		// Opening a payment also sends a broadcast with the UPDATE_DEX action.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "android.melvotia.UPDATE_DEX".equals(i.getAction())));
	}

	// Order requests, polling and the final check
	@Test
	public void aRefusedOrderReportsAFailure() {
		// With a wrong key the gateway answers 102 "wrong sign", and the plug-in reports err_code
		// 105 with the gateway's message.
		open("wrong-key");
		Intent refused = awaitResult("1");
		assertEquals("105", refused.getStringExtra("err_code"));
		assertEquals("wrong sign", refused.getStringExtra("err_mes"));
		assertTrue(activity.isFinishing());

		// Once the gateway is stopped the request fails; the plug-in still reports 105, now with
		// its own HftInitOrderFail text. The old broadcasts are cleared so result() sees only the
		// new one.
		gateway.stop();
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		open(KEY);
		Intent unreachable = awaitResult("1");
		assertEquals("105", unreachable.getStringExtra("err_code"));
		assertEquals(MessageTable.getMessage(MessageKey.HftInitOrderFail),
				unreachable.getStringExtra("err_mes"));
	}

	@Test
	public void backFromTheClientPollsUntilTheTradeIsPaid() throws Exception {
		String trade = openLoaded();
		// Pausing and then resuming stands for leaving to the pay client and coming back, which
		// starts polling.
		controller.pause().resume();
		until(() -> gateway.queries() > 0);
		// Six more seconds bring more queries, while the unpaid answers still give no result.
		runFor(6);
		assertTrue(gateway.queries() > 1);
		assertNull(result());

		// Once the trade is marked paid, the next query succeeds: the result is 0 and the saved
		// order is cleared.
		gateway.markPaid(trade);
		runFor(5);
		awaitResult("0");
		assertEquals("", PayPreferences.getOrder(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theEndOfThePollingWindowRunsTheFinalCheck() throws Exception {
		openLoaded();
		controller.pause().resume();
		// Twenty-one seconds outlasts polling; the final check still finds the trade unpaid and
		// reports 2, cancelled.
		runFor(21);
		awaitResult("2");

		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		openLoaded();
		controller.pause().resume();
		// This time the gateway stops during polling, so the final check cannot reach it and
		// reports 3, processing.
		runFor(16);
		gateway.stop();
		runFor(5);
		awaitResult("3");
	}

	@Test
	public void theTimeoutWithNoHandOverRunsTheFinalCheck() throws Exception {
		openLoaded();
		// With no hand-over and no return from a client, 41 seconds lets the timeout fire; it
		// posts EXIT_PAY and the final check reports 2.
		runFor(41);
		awaitResult("2");
	}

	// The pay screen
	@Test
	public void theHandOverStartsThePayClientAndShowsTheGoodsPanel() throws Exception {
		openLoaded();
		// An http URL stays in the WebView, and a long press is swallowed.
		assertFalse(shadowOf(webView).getWebViewClient()
				.shouldOverrideUrlLoading(webView, gateway.url() + "/pay/next"));
		assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
		String url = handOver();
		assertEquals(url, lastViewStarted().getDataString());
		assertNotNull(shown(MessageTable.getMessage(MessageKey.MelvoTiaGoing)));
		assertFalse(webView.isShown());
		// After a hand-over the timeout no longer ends the payment: 41 seconds later there is
		// still no result.
		runFor(41);
		assertNull(result());
	}

	@Test
	public void leavingGoesThroughTheExitDialog() throws Exception {
		openLoaded();
		pressBack();
		// Before a hand-over, back shows no exit dialog.
		assertNull(ShadowDialog.getLatestDialog());

		handOver();
		pressBack();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(find(dialog.getWindow().getDecorView(), TextView.class,
				MessageTable.getMessage(MessageKey.HftQuitPay)));
		// HftQuit dismisses the dialog without ending the payment. Tapping the parent of the
		// title, the back control, then shows the dialog again.
		click(dialog, MessageTable.getMessage(MessageKey.HftQuit));
		assertFalse(dialog.isShowing());
		((View) shown(MessageTable.getMessage(MessageKey.MelvoTiaTitle)).getParent()).performClick();
		assertTrue(dialog.isShowing());

		// HftConfirm posts EXIT_PAY, and the final check reports 2.
		click(dialog, MessageTable.getMessage(MessageKey.HftConfirm));
		awaitResult("2");
	}

	@Test
	public void theGoodsPanelButtonsReopenTheClientOrQuit() throws Exception {
		openLoaded();
		String url = handOver();
		// Clears the Intent from the hand-over, so the Intent found next comes from the button.
		shadowOf(activity).clearNextStartedActivities();
		// The MelvoTiaGoing text view is clickable and reopens the client at the same URL.
		shown(MessageTable.getMessage(MessageKey.MelvoTiaGoing)).performClick();
		assertEquals(url, lastViewStarted().getDataString());

		// HftQuitAndBack posts EXIT_PAY, and the final check reports 2.
		shown(MessageTable.getMessage(MessageKey.HftQuitAndBack)).performClick();
		awaitResult("2");
	}
}
