package com.melvotia.plugin.util;

import android.os.Message;

import com.melvotia.plugin.handler.GuardedHandler;

/**
 * Receives NetworkUtil's message 0 when no network is found and passes the network-error text to
 * Logger.logDebug. Other what values are ignored.
 */
final class NetErrorHandler extends GuardedHandler {
	@Override
	public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
	        case 0:
				Logger.logDebug(NetworkUtil.TAG, MessageTable.getMessage(MessageKey.HftNetError));
				break;
            default:
            	break;
        }
    }
}
