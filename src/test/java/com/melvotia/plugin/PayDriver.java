package com.melvotia.plugin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.melvotia.plugin.activity.HftBaseActivity;
import com.melvotia.plugin.activity.ProxyActivity;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives ProxyActivity as a merchant app and a user would, for the tests and the example. */
public final class PayDriver {
	public static final String APP_ID = "10001";
	public static final String KEY = "merchant-key";

	/** The Intent a merchant app starts ProxyActivity with. */
	public static Intent order(String totalKey) {
		return new Intent(RuntimeEnvironment.getApplication(), ProxyActivity.class)
				.putExtra("pay_type", "2").putExtra("order_id", "ORDER-1")
				.putExtra("goods_name", "Green tea").putExtra("pay_amount", "0.01")
				.putExtra("goods_note", "one box").putExtra("app_id", APP_ID)
				.putExtra("hannels_id", "7").putExtra("total_key", totalKey)
				.putExtra("return_url", "http://localhost/return")
				.putExtra("notify_url", "http://localhost/notify");
	}

	/** Runs the main looper, without moving its clock, until done holds (10 s at most). */
	public static void until(BooleanSupplier done) {
		// 500 rounds with a 20 ms sleep give the 10 s limit; idle() runs due tasks without moving
		// the clock.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			// Real sleep lets gateway replies from other threads get posted before the next idle.
			sleep(20);
		}
		fail("timed out");
	}

	/** Moves the main looper's clock on a second at a time, giving requests real time to answer. */
	public static void runFor(int seconds) {
		for (int i = 0; i < seconds; i++) {
			// Runs tasks due within the next second and moves the clock; the 100 ms sleep gives
			// real time for the HTTP reply.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			sleep(100);
		}
		// Runs whatever the last sleep let in.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view of the type under root whose text is text (any text for null). */
	public static <T extends View> T find(View root, Class<T> type, String text) {
		// Depth-first, checking the root before its children; contentEquals compares the
		// CharSequence text directly.
		if (type.isInstance(root) && (text == null
				|| root instanceof TextView && text.contentEquals(((TextView) root).getText()))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The last result broadcast, or null. */
	public static Intent result() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication())
				.getBroadcastIntents();
		// Newest first, so only the latest result broadcast is returned.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (HftBaseActivity.ACTION_RESULT.equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		return null;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of dropping it.
			Thread.currentThread().interrupt();
		}
	}
}
