/*
 * Receives each PollingTimer tick and the end of its fixed 20 s run.
 */
package com.melvotia.plugin.timer;

public interface PollingCallback
{
	void onTick();

	void onFinish();
}
