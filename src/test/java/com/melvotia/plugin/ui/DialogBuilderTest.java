/*
 * Tests DialogBuilder's helpers: the MD5 hex digest, form encoding, how the built dialog hides
 * empty parts, and what the form POST returns when the connection fails.
 */
package com.melvotia.plugin.ui;

import static com.melvotia.plugin.PayDriver.find;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {
	@Test
	public void md5GivesTheKnownDigest() {
		// The standard MD5 test value for "abc", in lowercase hex with no separators.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", DialogBuilder.md5("abc"));
	}

	@Test
	public void buildQueryEncodesValuesAndLeavesNoTrailingAmpersand() {
		// A LinkedHashMap keeps insertion order, so the expected string can fix the order of the
		// pairs.
		Map<String, String> params = new LinkedHashMap<>();
		params.put("name", "green tea");
		params.put("city", "中文");
		params.put("note", "a&b");
		// A space becomes +, the UTF-8 bytes of the Chinese text are percent-encoded, and & inside
		// a value becomes %26, which keeps it from splitting pairs.
		assertEquals("name=green+tea&city=%E4%B8%AD%E6%96%87&note=a%26b",
				DialogBuilder.buildQuery(params));
	}

	@Test
	public void createHidesAnEmptyTitleAndButtonAndThePositiveButtonClosesTheDialog() {
		AtomicInteger clicks = new AtomicInteger();
		Dialog dialog = new DialogBuilder(RuntimeEnvironment.getApplication()).setTitle("")
				.setMessage("message").setPositiveButton("OK", (d, which) -> clicks.incrementAndGet())
				.setNegativeButton("", null).create();
		dialog.show();
		View root = dialog.getWindow().getDecorView();
		// find with "" picks the first view whose text is empty; the empty title and the empty
		// negative button are both GONE.
		assertEquals(View.GONE, find(root, TextView.class, "").getVisibility());
		assertEquals(View.GONE, find(root, Button.class, "").getVisibility());

		find(root, Button.class, "OK").performClick();
		assertEquals(1, clicks.get());
		// The positive click runs the listener once and also dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void postFormAnswersEmptyWhenTheServerIsNotThere() throws Exception {
		int port;
		// Binding port 0 and then closing the socket yields a port that was free, so nothing
		// should be listening there when postForm connects.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// postForm answers "" rather than throwing when the connection fails.
		assertEquals("", DialogBuilder.postForm("http://localhost:" + port + "/pay",
				Collections.singletonMap("a", "b")));
	}
}
