/*
 * Shows that GuardedHandler keeps an exception thrown in handleMessage from leaving
 * dispatchMessage; the test passes only if dispatch returns normally.
 */
package com.melvotia.plugin.handler;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuardedHandlerTest {
	@Test
	public void anExceptionInHandleMessageDoesNotEscapeDispatch() {
		GuardedHandler handler = new GuardedHandler() {
			@Override
			public void handleMessage(Message msg) {
				throw new IllegalStateException("handler failed");
			}
		};
		handler.dispatchMessage(handler.obtainMessage(1));
	}
}
