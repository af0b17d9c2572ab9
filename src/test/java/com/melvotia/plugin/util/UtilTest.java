/*
 * Tests the util helpers: ReflectUtil writing a private field declared on a superclass,
 * NetworkUtil's check of the active network, MessageTable having a message for every MessageKey,
 * and ToastUtil reusing a single Toast.
 */
package com.melvotia.plugin.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	/**
	 * The private field is declared on Base, so setFieldValue on a Derived must search up the
	 * class chain to find it.
	 */
	static class Base {
		private String secret = "old";
	}

	static class Derived extends Base {
	}

	@Test
	public void setFieldValueSetsAPrivateFieldOfASuperclassAndRefusesAMissingOne() {
		Derived target = new Derived();
		ReflectUtil.setFieldValue(target, "secret", "new");
		// The cast to Base reaches the private field, which code in UtilTest may read because the
		// nested classes share one top-level class.
		assertEquals("new", ((Base) target).secret);
		// A name that no class in the chain declares gives IllegalArgumentException.
		assertThrows(IllegalArgumentException.class,
				() -> ReflectUtil.setFieldValue(target, "missing", "value"));
	}

	@Test
	public void theNetworkIsAvailableOnlyWithAnActiveConnectedNetwork() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active Wi-Fi network in the CONNECTED state counts as available; a null active
		// network does not.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		assertTrue(NetworkUtil.isNetworkAvailable(app));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(NetworkUtil.isNetworkAvailable(app));
	}

	@Test
	public void everyMessageKeyHasAMessage() {
		for (MessageKey key : MessageKey.values()) {
			assertNotNull(key.name(), MessageTable.getMessage(key));
		}
	}

	@Test
	public void showToastReusesOneToastWithTheNewText() {
		Application app = RuntimeEnvironment.getApplication();
		ToastUtil.getInstance().showToast(app, "first");
		Toast first = ShadowToast.getLatestToast();
		ToastUtil.getInstance().showToast(app, "second");
		// Both calls show the same Toast object, which now carries the second text.
		assertSame(first, ShadowToast.getLatestToast());
		assertEquals("second", ShadowToast.getTextOfLatestToast());
	}
}
