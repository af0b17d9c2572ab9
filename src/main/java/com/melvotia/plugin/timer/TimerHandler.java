package com.melvotia.plugin.timer;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

final class TimerHandler extends Handler
{
	private BaseTimer timer;
	
	/**
	 * Constructs a TimerHandler instance with given BaseTimer timer.
	 * @param timer
	 */
	TimerHandler(BaseTimer timer)
	{
		super();
		this.timer = timer;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// The lock is the timer itself, the same one start holds, so a restart cannot interleave
		// with a tick.
		synchronized (timer)
		{
			/**
			 * Calculates the countdown time.
			 */
			long remainingTime = timer.endTime - SystemClock.elapsedRealtime();
			// If countdown has finished.
			if (remainingTime <= 0)
			{
				timer.onFinish();
			}
			/**
			 * If the countdown time is shorter
			 * than the timer interval.
			 */
			else if (remainingTime < timer.intervalMs)
			{
				// The last partial interval gets one delayed message that lands on the end time,
				// with no extra onTick.
				sendMessageDelayed(obtainMessage(1), remainingTime);
			}
			/**
			 * If OK, then get the passed time and update the
			 * countdown process.
			 */
			else
			{
				long lastTickStart = SystemClock.elapsedRealtime();
				timer.onTick(remainingTime);

				// The time onTick took is taken out of the next delay. If it overran, whole
				// intervals are added until the delay is non-negative, so skipped ticks are
				// dropped, not queued.
				long delay = lastTickStart + timer.intervalMs - SystemClock.elapsedRealtime();
				while (delay < 0)
				{
					delay += timer.intervalMs;
				}

				if (!timer.stopped) 
				{
					sendMessageDelayed(obtainMessage(1), delay);
				}
			}

		}// end of synchronized
	}// end of method
}
