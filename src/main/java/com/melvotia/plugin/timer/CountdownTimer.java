/*
 * Counts down a given duration in 1000 ms ticks and logs the time left as mm:ss or hh:mm:ss on
 * each tick. It calls the TimeoutCallback once time runs out.
 */
package com.melvotia.plugin.timer;

import com.melvotia.plugin.util.Logger;

public final class CountdownTimer extends BaseTimer {
    private static String TAG = "MyDaoJiShi";
	private TimeoutCallback callback = null;

    /**
     * Constructs a CountdownTimer instance with startMillis and timeoutCallback.
     */
    public CountdownTimer(long startMillis, long interval, TimeoutCallback timeoutCallback) {
        // The interval argument is not passed on, so ticks are fixed at 1000 ms.
        super(startMillis, 1000);
		this.callback = timeoutCallback;
    }
    
    private static String formatTwoDigits(int n) {
        // Pads 0 to 9 with a leading zero, because the char '0' plus a String concatenates, so 5
        // gives "05". The values 10 and above, and negative values, are printed as they are.
        return (n >= 0) && (n < 10) ? ('0' + Integer.toString(n)) : (n) + "";
    }

    /**
     * This method logs the remaining countdown time.
     * @param millisUntilFinished
     */
	@Override
	public final void onTick(long millisUntilFinished)
	{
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
	            // For example, 3725000 ms gives 3725 s, which is 62 minutes, then 1 hour and 2
	            // minutes with 5 seconds left, so "01:02:05". From 100 hours up, the label is
	            // capped at "99:59:59".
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

	/* 
	@see com.melvotia.plugin.timer.BaseTimer#onFinish()
	 */
	@Override
	public final void onFinish()
	{
		callback.onTimeout();
		Logger.logInfo(TAG, "倒计时结束！");
	}
}
