/*
 * Checks that DexBroadcaster.sendStartBroadcast sends an Intent with the plug-in's start action.
 * get(0) works because nothing else is broadcast earlier in the test's fresh application.
 */
package com.melvotia.plugin.agent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DexBroadcasterTest {
	@Test
	public void sendStartBroadcastSendsTheStartAction() {
		DexBroadcaster.sendStartBroadcast(RuntimeEnvironment.getApplication());
		assertEquals("com.melvotia.plugin.service.start.melvotia",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}
}
