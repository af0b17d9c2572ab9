package com.melvotia.plugin.timer;

public interface TimeoutCallback
{
	/**
	 * Called once when the countdown ends, or at once if it starts with a non-positive duration.
	 */
	void onTimeout();
}
