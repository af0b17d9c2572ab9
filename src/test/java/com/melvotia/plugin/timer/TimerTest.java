/*
 * Tests CountdownTimer and PollingTimer on Robolectric's main looper, whose clock runFor moves
 * forward without any real waiting.
 */
package com.melvotia.plugin.timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
	private static void runFor(int seconds) {
		// idleFor advances the main looper's clock by the whole span and runs every message that
		// falls due, so timers fire at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void aCountdownTimesOutOnceWhenItsTimeIsUpAndNeverAfterStop() {
		AtomicInteger timeouts = new AtomicInteger();
		// With 3000 ms in 1000 ms steps there is no timeout at 2 s, one by 4 s, and no further
		// timeout by 14 s.
		new CountdownTimer(3000, 1000, timeouts::incrementAndGet).start();
		runFor(2);
		assertEquals(0, timeouts.get());
		runFor(2);
		assertEquals(1, timeouts.get());
		runFor(10);
		assertEquals(1, timeouts.get());

		AtomicInteger stoppedTimeouts = new AtomicInteger();
		CountdownTimer stopped = new CountdownTimer(3000, 1000, stoppedTimeouts::incrementAndGet);
		stopped.start();
		runFor(1);
		// Stopping at 1 s means no timeout ever comes, even 10 s later.
		stopped.stop();
		runFor(10);
		assertEquals(0, stoppedTimeouts.get());
	}

	@Test
	public void aCountdownWithANonPositiveDurationTimesOutAtOnce() {
		AtomicInteger timeouts = new AtomicInteger();
		// A duration of 0 times out inside start, before any looper time passes.
		new CountdownTimer(0, 1000, timeouts::incrementAndGet).start();
		assertEquals(1, timeouts.get());
	}

	@Test
	public void aPollingTimerTicksFourTimesThenFinishes() {
		List<String> events = new ArrayList<>();
		// 20000 ms in 5000 ms steps gives 20000 / 5000 = 4 ticks and then one finish, all within
		// 25 s.
		new PollingTimer(20000, 5000, new PollingCallback() {
			@Override
			public void onTick() {
				events.add("tick");
			}

			@Override
			public void onFinish() {
				events.add("finish");
			}
		}).start();
		runFor(25);
		assertEquals(Arrays.asList("tick", "tick", "tick", "tick", "finish"), events);
	}
}
