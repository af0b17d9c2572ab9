/*
 * Runs a fixed 20 s poll that notifies a PollingCallback on each 5 s tick and when time is up. It
 * logs the time left the same way CountdownTimer does.
 */
package com.melvotia.plugin.timer;

import com.melvotia.plugin.util.Logger;

public final class PollingTimer extends BaseTimer {
    private static String TAG = "MyPollingTimer";
	private PollingCallback callback = null;

    /**
     * Constructs a PollingTimer instance; the timing arguments are ignored
     * and a fixed 20s duration with 5s interval is used.
     */
    public PollingTimer(long startMillis, long intervalMillis, PollingCallback pollingCallback)
	{
        // With these values, TimerHandler ticks at about 20, 15 and 10 s left. At about 5 s it
        // ticks only if the time left is not below 5000 ms; otherwise it waits out the rest and
        // then runs onFinish.
        super(20000, 5000);
		this.callback = pollingCallback;
    }

    private static String formatTwoDigits(int n) {
        return (n >= 0) && (n < 10) ? ('0' + Integer.toString(n)) : (n) + "";
    }

    /**
     * Notifies the callback and logs the remaining time.
     * @param millisUntilFinished 
     */
	@Override
	public final void onTick(long millisUntilFinished)
	{
			// The callback runs before the label is built. It must be non-null, because onTick and
			// onFinish both call it unconditionally.
			callback.onTick();
			
			int seconds = (int)(millisUntilFinished / 1000);
	        String formattedTime;

	        if (seconds <= 0) {
	            formattedTime = "00:00";
	        }
	        else {
		        int minutes = seconds / 60;
		        if (minutes < 60) {
		            formattedTime = formatTwoDigits(minutes) + ':' + formatTwoDigits(seconds % 60);
		        } else {
		            int hours = minutes / 60;
		            if (hours > 99) {
		                formattedTime = "99:59:59";
		            }
		            else {
			            minutes = minutes % 60;
			            formattedTime = formatTwoDigits(hours) + ':' + formatTwoDigits(minutes) + ':' + formatTwoDigits(seconds - hours * 3600 - minutes * 60);
		            }
		        }
	        }

	        Logger.logInfo(TAG, "倒计时 " + formattedTime + "S");
	}

	@Override
	public final void onFinish()
	{
		callback.onFinish();
		Logger.logInfo(TAG, "倒计时结束！");
	}
}
