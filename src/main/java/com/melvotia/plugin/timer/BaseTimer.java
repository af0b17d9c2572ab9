package com.melvotia.plugin.timer;

import android.os.Handler;
import android.os.SystemClock;

public abstract class BaseTimer {
    private final long durationMs;
    final long intervalMs;
    boolean stopped = false; /* default value was false */
    
    /**
     * This field holds the time at which the count down
     * is supposed to finish.
     */
    long endTime;
    
    /**
     * This is the handler which performs
     * the count down logic. 
     */
    private Handler handler = new TimerHandler(this);
    
    /**
     * Constructs a BaseTimer instance with durationMs and intervalMs.
     */
    public BaseTimer(long durationMs, long intervalMs) {
        this.durationMs = durationMs;
        this.intervalMs = intervalMs;
    }
    
    /**
     * This method stops the count down.
     */
    public final void stop() {
        // Removing queued ticks and setting stopped together covers a tick that is already
        // running, because it checks stopped before rescheduling.
        handler.removeMessages(1);
        stopped = true;
    }

    /**
     * Called on every tick of the count down.
     * @param millisUntilFinished
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * This method starts the count down timer.
     * @return this timer
     */
    public final synchronized BaseTimer start() {
        // A non-positive duration finishes at once without scheduling ticks, and stopped is left
        // unchanged.
        if (durationMs <= 0) {
            onFinish();
        }
        else {
            // Elapsed realtime is used so that changes to wall-clock time do not move the end of
            // the countdown.
            endTime = SystemClock.elapsedRealtime() + durationMs;
            handler.sendMessage(handler.obtainMessage(1));
            stopped = false;
        }

        return this;
    }

    /**
     * Called when the count down has finished.
     */
    public abstract void onFinish();
}
