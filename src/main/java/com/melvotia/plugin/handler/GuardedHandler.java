package com.melvotia.plugin.handler;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that swallows exceptions from message handling, clears each message
 * after dispatch, and only accepts or dispatches messages while enabled.
 */
public abstract class GuardedHandler extends Handler {
    private static boolean debug = false;
    private boolean enabled = true;
    
    @Override
    public void dispatchMessage(Message msg) {
        if (this.enabled) {
            try {
				super.dispatchMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Clearing the fields after dispatch means a handler must copy anything it needs from
			// the message before returning, since what, arg1, arg2, obj and replyTo are zeroed
			// here.
			msg.what = 0;
			msg.arg1 = 0;
			msg.arg2 = 0;
			msg.obj = null;
			msg.replyTo = null;
			msg.setTarget(null);
        }
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // While disabled, the message is refused and false is returned, as if the looper had quit.
        return this.enabled ? super.sendMessageAtTime(msg, uptimeMillis) : false;
    }
}
